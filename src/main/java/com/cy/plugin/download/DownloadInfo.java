package com.cy.plugin.download;

/**
 * 下载信息：
 * 1. Downloader 的一个下载分段（线程id、起止位置、已完成大小、地址）
 * 2. 应用墙上的一项（应用、类型、下载器、进度），保存在 Utils.map_down 中
 */
public class DownloadInfo {
	private int threadId;
	private long startPos;
	private int endPos;
	private long compeleteSize;
	private String url;

	/** 应用墙：应用 */
	private AppInfo app;
	/** 应用墙：类型（CyPluginActivity.TYPE_*） */
	private int app_type;
	/** 应用墙：该应用的下载器 */
	private Downloader downloader;
	/** 应用墙：apk保存路径 */
	private String localfile;
	/** 应用墙：下载百分比，-1 未开始 */
	private int percent = -1;

	public DownloadInfo(int threadId, long startPos, int endPos, long compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public DownloadInfo(AppInfo app, int app_type) {
		this.app = app;
		this.app_type = app_type;
		this.url = app.getDownurl();
	}

	public int getThreadId() {
		return threadId;
	}

	public long getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public AppInfo getApp() {
		return app;
	}

	public int getApp_type() {
		return app_type;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public String getLocalfile() {
		return localfile;
	}

	public void setLocalfile(String localfile) {
		this.localfile = localfile;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
