/*
 * Declares the events a listener receives for one download, described by DownloadInfo, as it
 * waits, is added, starts, reports progress, fails, pauses, succeeds or finishes.
 */
package com.cy.plugin.download;

/**
 * down callback
 */
public interface DownLoadCallback
{
	void onWait(DownloadInfo info);
	
	/**
	 * The flag is a boxed Boolean, so implementations may receive null.
	 */
	void onAdd(DownloadInfo info, Boolean allowCellularDownload);
	
	void onStart(DownloadInfo info);
	
	void onSuccess(DownloadInfo info);

	void onLoading(DownloadInfo info, int progress, int speed);
	
	void onFailure(DownloadInfo info, String msg);
	
	void onPause(DownloadInfo info);

	void onFinish(DownloadInfo info);
}
