/*
 * Downloads one URL into a local file through a "<localfile>.temp" file, resuming from that file's
 * current length, and reports progress to a Handler. The constructor fetches the content length on
 * a background thread. getDownloaderInfors builds the single DownloadInfo segment, and download
 * starts one MyThread per segment. The worker writes at the resume offset and replaces infos with
 * the new offset after each chunk. It posts messages (what 1 progress, 2 paused, 3 failed), stops
 * when the shared state field becomes PAUSE, and on completion renames the temp file to localfile.
 */
package com.cy.plugin.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader
{
	private String urlstr;
	private String localfile;
	int threadcount = 1;
	private int fileSize;
	private long compeleteSize;
	private List<DownloadInfo> infos;
	private Handler mHandler;
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/**
	 * state moves from INIT to DOWNLOADING in download, to PAUSE through pause or a failed
	 * transfer, and back to INIT through reset.
	 */
	private int state = INIT;
	private int downloadSpeed=0;
	private long startTime;
	private long curTime;
	private int usedTime=0;
	private int tempTime=0;
	
	private File saveFile=null;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) 
	{
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount=threadcount;
		this.mHandler = mHandler;
		this.state = INIT;
		this.compeleteSize = 0;
		this.infos=new ArrayList<DownloadInfo>();
		// fileSize is filled asynchronously and stays 0 until this request returns.
		new Thread()
		{
			@Override
			public void run() 
			{

				getFileSize();
			}
		}
		.start();
	}

	public boolean isdownloading() 
	{
		
		return this.state == DOWNLOADING;
	}
	
	public boolean isPause() 
	{		
		return this.state == PAUSE;
	}
	
	public LoadInfo getDownloaderInfors() 
	{
		getFileSize();
		// compeleteSize starts at 0, so the first call takes the init branch, which reads the
		// resume offset from the temp file.
		if (compeleteSize!=0)
		{
			for(DownloadInfo info:infos)
			{
				compeleteSize=(int)info.getCompeleteSize();
			}			
			return new LoadInfo(fileSize, compeleteSize, urlstr);
		}
		else
		{
			init();
			return new LoadInfo(fileSize, 0, urlstr);
		}		
	}

	private void init() 
	{
		// The resume offset is the temp file's length; for example, a 4096-byte temp file gives a
		// segment from 4096 to fileSize-1.
		saveFile = new File(localfile+".temp");
		
		if(!saveFile.exists())
		{
			try 
			{
				saveFile.createNewFile();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			compeleteSize=0;
		}
		else{
			compeleteSize=saveFile.length();
		}	
		DownloadInfo info = new DownloadInfo(0, compeleteSize, fileSize-1,compeleteSize, urlstr);	
		infos.clear();
		infos.add(info);
		
	}

	/**
	 * getContentLength gives -1 when the length is unknown; on an exception fileSize keeps its
	 * previous value.
	 */
	private void getFileSize() {
		try 
		{
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			// 根据响应获取文件大小
			fileSize = conn.getContentLength();
			conn.disconnect();			
		} 
		catch (Exception e) 
		{
		
			e.printStackTrace();
		}
	}

	public void download() 
	{
		if (this.state == DOWNLOADING)
		{
			return;
		}else
		{
			this.state = DOWNLOADING;
		}

		// startTime is set when a worker begins streaming, so a call within one second of that
		// only records the time and leaves state PAUSE without starting threads. While startTime
		// is still 0, the call always starts threads.
		if (System.currentTimeMillis()-startTime<1000){
			
			startTime=System.currentTimeMillis();
			this.state = PAUSE;// 传输开始后一秒内不再开线程：仍为暂停，可再点继续
		}
		else
		{
			for (DownloadInfo info:infos){
				
				new MyThread(info.getThreadId(), info.getStartPos(), info.getEndPos(),info.getCompeleteSize(), info.getUrl()).start();				
			}
		}
	}
	

	/**
	 * The worker sees this only after its current read returns, so one more chunk of up to 1024
	 * bytes may be written.
	 */
	public void pause() 
	{
		this.state = PAUSE;		
	}
	
	public void reset(){
		this.state=INIT;
	}
	
	public class MyThread extends Thread 
	{

		private long startPos;
		private int endPos;
		private long compeleteSize;
		private String urlstr;
		public MyThread(int threadId, long startPos, int endPos, long compeleteSize, String urlstr) 
		{

			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			
		}

		@Override
		public void run()
		{
			HttpURLConnection http = null;
			RandomAccessFile randOut = null;
			InputStream inStream = null;
			try 
			{
				// The offsets passed to the constructor are overridden: the request covers
				// compeleteSize to the last byte, e.g. fileSize 10000 and 4096 done gives
				// "bytes=4096-9999".
				startPos =this.compeleteSize;
				endPos=fileSize-1;
				URL url = new URL(urlstr);
				http = (HttpURLConnection)url.openConnection();
				http.setConnectTimeout(15 * 1000);
				http.setRequestMethod("GET");
				http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				http.connect();
				// 服务器不支持断点续传、返回整个文件时从头写
				if (startPos > 0 && http.getResponseCode() == HttpURLConnection.HTTP_OK)
					startPos = compeleteSize = 0;
				
				// "rwd" makes each write reach storage synchronously, so the temp file length
				// matches the bytes received.
				randOut = new RandomAccessFile(saveFile,"rwd");
				randOut.seek(startPos);
				inStream = http.getInputStream();
				
				byte[] buffer = new byte[1024];
				int len = 0;
				startTime=System.currentTimeMillis();
				tempTime=0;
				while ((len = inStream.read(buffer)) != -1) 
				{
					randOut.write(buffer, 0, len);			    
				    compeleteSize += len;
					if (compeleteSize>fileSize)
				    	compeleteSize = fileSize;
				    

					// infos is replaced after every chunk so a later download() resumes from the
					// latest offset.
					DownloadInfo info = new DownloadInfo(0, compeleteSize, fileSize-1,compeleteSize, urlstr);
					infos.clear();
					infos.add(info);		
	       	        				
					// For example, 4096 of 10000 bytes gives 40.
					int per=(int)(((float)compeleteSize / fileSize) * 100);
					curTime=System.currentTimeMillis();
					usedTime=(int)((curTime-startTime)/1000);
					if (usedTime==0)
						usedTime=1;
					if (usedTime-tempTime>=1){
						// Average KB/s since streaming began, recomputed at most once per whole
						// second; 204800 new bytes over 2 seconds gives 100.
						downloadSpeed=(int)((compeleteSize-startPos)/usedTime/1024);
						tempTime=usedTime;
					}
					

					Message message = Message.obtain();
					message.what = 1;
					message.obj = urlstr;
					message.getData().putString("localfile",localfile);
					message.getData().putInt("percent", per);
					message.getData().putLong("length", compeleteSize);
					message.getData().putInt("speed", downloadSpeed);
					mHandler.sendMessage(message);
					
					if (state==PAUSE)
					{
						infos.clear();
						infos.add(new DownloadInfo(0, compeleteSize, fileSize-1,compeleteSize, urlstr));	

						Message pauseMessage = Message.obtain();
						pauseMessage.what = 2;
						pauseMessage.obj = urlstr;
						mHandler.sendMessage(pauseMessage);		
						return;						
					}
				}  

				// Reached only when the stream ends without a pause.
				saveFile.renameTo(new File(localfile));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// 下载失败：置为暂停以便重试，并通知
				state = PAUSE;
				// state was set to PAUSE so that download() can be called again to retry.
				Message failMessage = Message.obtain();
				failMessage.what = 3;
				failMessage.obj = urlstr;
				mHandler.sendMessage(failMessage);
			}
			finally
			{
				try {
					if (inStream != null)
						inStream.close();
					if (randOut != null)
						randOut.close();
					if (http != null)
						http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
