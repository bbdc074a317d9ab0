/*
 * Reports only transferred size and speed, plus failure and pause, without any DownloadInfo.
 */
package com.cy.plugin.download;

/**
 * 只更新 进度
 */
public interface DownloadProgressListener 
{  
    public void onDownloadSize(int size,int speed);
    
    public void onDownloadFailure();
    
    public void onDownloadPause();
}
