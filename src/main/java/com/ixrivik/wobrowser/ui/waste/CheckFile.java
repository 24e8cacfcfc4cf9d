package com.ixrivik.wobrowser.ui.waste;

import java.io.File;

/**
 * A file found by the junk scan: type 0 is a leftover, type 1 a big file.
 */
public class CheckFile {
	private int type;
	private File file;
	private boolean check;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
}
