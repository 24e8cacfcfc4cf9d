package com.selrorix.plugin.module.tools;

/**
 * What a wallpaper package (software/info.json in its zip) says about itself.
 */
public class WallpaperInfo {

	private String id;
	private String author;
	private String description;
	private String preview;
	private String time;
	private String engin_version;
	private String version;
	private String package_name;
	private String icon;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPreview() { return preview; }
	public void setPreview(String preview) { this.preview = preview; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getEngin_version() { return engin_version; }
	public void setEngin_version(String engin_version) { this.engin_version = engin_version; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getPackage_name() { return package_name; }
	public void setPackage_name(String package_name) { this.package_name = package_name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
