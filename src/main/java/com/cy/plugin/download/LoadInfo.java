package com.cy.plugin.download;

/**
 * 下载任务的总体信息：文件大小、已完成大小、地址
 */
public class LoadInfo {
	private int fileSize;
	private long compeleteSize;
	private String url;

	public LoadInfo(int fileSize, long compeleteSize, String url) {
		this.fileSize = fileSize;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
