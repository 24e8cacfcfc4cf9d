/*
 * Mutable holder for the metadata read from a wallpaper package's info.json. Each field is a
 * String and stays null unless its key was present. author and description hold the text for the
 * one language chosen when parsing.
 */
package com.ixrivik.tools.selrorix;

public class WallpaperPackageInfo {
    
    private String id;
    private String author;
    private String description;
    private String preview;
    private String time;
    /**
     * Filled from the "engine_version" key.
     */
    private String engineVersion;
    private String version;
    private String packageName;
    private String icon;
    
    @Override
    public String toString() {
        // Writes key:value pairs separated by single spaces, with null fields printed as "null",
        // e.g. "id:7 author:null ..."; engineVersion appears under the label "engin_version", and
        // 1024 is only the starting capacity.
        StringBuilder builder = new StringBuilder(1024);
        builder.append("id").append(':').append(this.id).append(' ');
        builder.append("author").append(':').append(this.author).append(' ');
        builder.append("description").append(':').append(this.description).append(' ');
        builder.append("preview").append(':').append(this.preview).append(' ');
        builder.append("time").append(':').append(this.time).append(' ');
        builder.append("engin_version").append(':').append(this.engineVersion).append(' ');
        builder.append("version").append(':').append(this.version).append(' ');
        builder.append("package_name").append(':').append(this.packageName).append(' ');
        builder.append("icon").append(':').append(this.icon);
        return builder.toString();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Set from the "package_name" key; parseWallpaperInfo calls each setter at most once, and only
     * for keys it found.
     */
    public void setPackageName(String package_name) {
        this.packageName = package_name;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(String engin_version) {
        this.engineVersion = engin_version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
