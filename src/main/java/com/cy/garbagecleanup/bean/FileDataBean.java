package com.cy.garbagecleanup.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 查找到的文件及其类型
 */
public class FileDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private File file;
	private String fileType;

	public FileDataBean(File file, String fileType) {
		this.file = file;
		this.fileType = fileType;
	}

	public File getFile() {
		return file;
	}

	public String getFileType() {
		return fileType;
	}

	/** 同一路径即同一文件 */
	@Override
	public boolean equals(Object o) {
		return o instanceof FileDataBean && file.getPath().equals(((FileDataBean) o).file.getPath());
	}

	@Override
	public int hashCode() {
		return file.getPath().hashCode();
	}
}
