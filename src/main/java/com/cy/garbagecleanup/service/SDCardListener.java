package com.cy.garbagecleanup.service;

import android.content.Context;
import android.os.FileObserver;

import com.cy.common.St;
import com.cy.garbagecleanup.bean.FileDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A FileObserver watches one directory only, so this class watches every directory under mpath,
 * each with its own SingleFileObserver, and sends all their events to onEvent here with a full
 * path. super.startWatching is never called, so the root is watched through its own
 * SingleFileObserver as well.
 */
public class SDCardListener extends FileObserver
{

	public static String apk_path;

	private int mMask;

	private String mpath;

	private List<SingleFileObserver> mObservers;

	private Context mContext;

	public SDCardListener(String path, Context context)
	{
		// mContext is set only by this constructor. With the (path, mask) constructor it stays
		// null, and onEvent passes it to St.shareSetString.
		this(path, ALL_EVENTS);
		mContext = context;
	}

	public SDCardListener(String path, int mask)
	{
		super(path, mask);
		mpath = path;
		mMask = mask;
	}

	@Override
	public synchronized void startWatching()
	{
		if (mObservers == null)
		{
			// Set the list now, so a second call starts no second walk
			final List<SingleFileObserver> observers = mObservers = new ArrayList<SingleFileObserver>();
			Thread walkThread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// Walk the directory tree and register one observer per directory
						Stack<String> stack = new Stack<String>();
						stack.push(mpath);
						while (!stack.isEmpty())
						{
							String parent = stack.pop();
							// stopWatching clears this same list while holding the lock, so adding
							// to it needs the lock too.
							synchronized (SDCardListener.this)
							{
								observers.add(new SingleFileObserver(parent, mMask));
							}
							File path = new File(parent);
							// A directory that cannot be listed still keeps the observer just
							// added; only its subdirectories are skipped.
							File[] paths = path.listFiles();
							if (paths == null)
							{
								continue;
							}
							for (File f : paths)
							{
								if (f.isDirectory())
								{
									if (!f.getName().equals(".") && !f.getName().equals(".."))
									{
										stack.push(f.getPath());
									}
								}
							}
						}
						synchronized (SDCardListener.this)
						{
							// Stopped during the walk: start none
							for (int i = 0; mObservers == observers && i < observers.size(); i++)
							{
								SingleFileObserver singleFileObserver = observers.get(i);
								singleFileObserver.startWatching();
							}
						}
					} catch (Exception e)
					{
					}
				}
			});
			if (!walkThread.isAlive())
			{
				walkThread.start();
			}
		}
	}

	@Override
	public synchronized void stopWatching()
	{
		if (mObservers == null)
		{
			return;
		}
		for (int i = 0; i < mObservers.size(); i++)
		{
			SingleFileObserver sfo = mObservers.get(i);
			sfo.stopWatching();
		}
		mObservers.clear();
		mObservers = null;
	}

	@Override
	public void onEvent(int event, String path)
	{
		switch (event)
		{
			case ACCESS:
				// Any name ending in the letters "apk" matches here, with or without a dot before
				// them.
				if (path.endsWith("apk"))
				{
					List<FileDataBean> dataBeans = FileSearchService.getApkData();
					FileDataBean bean = new FileDataBean(new File(path), "apk");
					if (!dataBeans.contains(bean))
					{
						dataBeans.add(bean);
					}

					 apk_path  = path;
					// Backslashes are escaped before quotes, so the backslashes added for quotes
					// are not doubled. a"b gives {"pkgpath":"a\"b"}.
					String msg = "{\"pkgpath\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
					St.shareSetString(mContext, "pkginfo", msg);

				}
				break;
			default:
				break;
		}
	}

	class SingleFileObserver extends FileObserver
	{

		String mpath;

		public SingleFileObserver(String path)
		{
			this(path, ALL_EVENTS);
			mpath = path;
		}

		public SingleFileObserver(String path, int mask)
		{
			super(path, mask);
			mpath = path;
		}

		@Override
		public void onEvent(int event, String path)
		{
			// Event names are relative to the watched directory. mpath /sdcard/Download with a.apk
			// gives /sdcard/Download/a.apk.
			String newpath = mpath + "/" + path;
			SDCardListener.this.onEvent(event, newpath);
		}

	}
}
