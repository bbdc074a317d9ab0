package com.cy.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.cleanup.R;
import com.cy.plugin.common.AppProvider;
import com.cy.plugin.common.ICallBack;
import com.cy.plugin.common.Json;
import com.cy.plugin.common.UpdateApp;
import com.cy.plugin.common.Utils;
import com.cy.plugin.common.WebClient;
import com.cy.plugin.download.AppInfo;
import com.cy.plugin.download.DownloadInfo;
import com.cy.plugin.download.Downloader;
import com.cy.plugin.request.CyPluginAjaxDao;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 应用墙：服务器推荐的应用列表，未安装的可下载，旧版本的可更新，已安装的可打开
 */
public class CyPluginActivity extends Activity {

	/** 未安装：下载 */
	public static final int TYPE_DOWNLOAD = 1;
	/** 已安装旧版本：更新 */
	public static final int TYPE_UPDATE = 2;
	/** 已安装：打开 */
	public static final int TYPE_OPEN = 3;

	/** 正在显示的应用墙，下载进度由它刷新 */
	private static CyPluginActivity shown;

	private ListView listView;
	private View noNetView;
	private View loadingBar;
	private View loadingText;
	private final List<DownloadInfo> apps = new ArrayList<DownloadInfo>();
	private final AppAdapter adapter = new AppAdapter();
	private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	/** Downloader 的消息：1 进度，2 已暂停，3 失败（已置为暂停，可继续） */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be the download url, the key used in map_down; messages for unknown
			// keys are ignored.
			DownloadInfo info = Utils.map_down.get(msg.obj);
			if (info == null) {
				return;
			}
			if (msg.what == 1) {
				int percent = msg.getData().getInt("percent");
				if (percent >= 100 && !new File(info.getLocalfile()).exists()) {
					// 最后一块已写完，临时文件尚未改名，稍后再处理（最多等5秒）
					Message again = Message.obtain(msg);
					// arg1 counts re-sends: up to 49, 100 ms apart, about 5 s. After that the
					// message is dropped and percent stays below 100.
					if (++again.arg1 < 50) {
						sendMessageDelayed(again, 100);
					}
					return;
				}
				// Decided before setPercent, so the installer opens only when percent first
				// reaches 100, not on repeats.
				boolean finished = percent >= 100 && info.getPercent() < 100;
				info.setPercent(percent);
				if (finished) {
					UpdateApp.install(getApplicationContext(), info.getLocalfile());
				}
			}
			// The download may have been started by an earlier wall; refresh whichever wall is
			// showing now.
			if (shown != null) {
				shown.adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cy_plugin_main);
		shown = this;
		// map_down is static and outlives this screen, so earlier downloads keep their progress.
		if (Utils.map_down == null) {
			Utils.map_down = new HashMap<String, DownloadInfo>();
		}
		listView = (ListView) findViewById(R.id.cy_plugin_xListView);
		noNetView = findViewById(R.id.cy_plugin_imrl);
		loadingBar = findViewById(R.id.cy_plugin_prononet);
		loadingText = findViewById(R.id.cy_plugin_tvpro);
		listView.setAdapter(adapter);
		findViewById(R.id.cy_plugin_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadApps();
			}
		});
		loadApps();
	}

	@Override
	protected void onDestroy() {
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	/** 无网络 / 加载中 / 列表 */
	private void showState(boolean noNet, boolean loading) {
		noNetView.setVisibility(noNet ? View.VISIBLE : View.GONE);
		loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		loadingText.setVisibility(loading ? View.VISIBLE : View.GONE);
		listView.setVisibility(noNet || loading ? View.GONE : View.VISIBLE);
	}

	private void loadApps() {
		if (!Utils.isNetworkConnected(this)) {
			showState(true, false);
			return;
		}
		showState(false, true);
		CyPluginAjaxDao.getApks(new ICallBack() {
			@Override
			public void result(Json json) {
				// The reply arrives later on the main thread; it is skipped if the user has
				// already left.
				if (!isFinishing()) {
					showApps(json.getJSonArray("data"));
				}
			}
		}, new ICallBack() {
			@Override
			public void result(Json json) {
				if (!isFinishing()) {
					showState(true, false);
				}
			}
		});
	}

	private void showApps(Json[] items) {
		PackageManager pm = getPackageManager();
		// Cleared first, so a retry after no network does not duplicate rows.
		apps.clear();
		for (Json item : items) {
			AppInfo app = new AppInfo();
			app.setId(item.getString("id"));
			app.setPackageName(item.getString("apppackage"));
			app.setName(item.getString("appname"));
			app.setVersioncode(item.getInt("versioncode"));
			app.setSort(item.getString("sort"));
			app.setIconurl(item.getString("iconurl"));
			app.setSize(item.getString("size"));
			app.setDescription(item.getString("description"));
			app.setDownurl(item.getString("downurl"));
			apps.add(new DownloadInfo(app, getAppType(pm, app)));
		}
		Collections.sort(apps, new ComparatorDownType());
		showState(false, false);
		adapter.notifyDataSetChanged();
	}

	/** 已安装且版本不低于服务器：打开；已安装旧版本：更新；未安装：下载 */
	public static int getAppType(PackageManager pm, AppInfo app) {
		if (!AppProvider.IsInstallPackageName(app.getPackageName(), pm)) {
			return TYPE_DOWNLOAD;
		}
		if (AppProvider.IsHaveNewVersion(pm, app.getPackageName(), app.getVersioncode())) {
			return TYPE_UPDATE;
		}
		return TYPE_OPEN;
	}

	/** 行按钮：打开已安装的应用，或下载（再点暂停/继续），下载完成后安装 */
	private void onItemButton(DownloadInfo info) {
		AppInfo app = info.getApp();
		if (info.getApp_type() == TYPE_OPEN) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (intent != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.cy_plugin_noinstalltip, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Tapping an existing download installs it at 100, pauses it while downloading, and
		// resumes it when paused.
		DownloadInfo down = Utils.map_down.get(app.getDownurl());
		if (down != null) {
			Downloader downloader = down.getDownloader();
			if (down.getPercent() >= 100) {
				UpdateApp.install(this, down.getLocalfile());
			} else if (downloader.isdownloading()) {
				downloader.pause();
			} else if (downloader.isPause()) {
				downloader.download();
			}
			adapter.notifyDataSetChanged();
			return;
		}
		// 记录点击
		WebClient.ajax(CyPluginAjaxDao.getClickPath(app.getPackageName(), app.getId()), null, null);
		File dir = new File(Utils.getSingleSdcardPath(this), "cy_plugin");
		dir.mkdirs();
		// e.g. package com.example.app with versioncode 12 gives cy_plugin/com.example.app_12.apk;
		// UpdateApp.download uses the same folder and scheme.
		String localfile = new File(dir, app.getPackageName() + "_" + app.getVersioncode() + ".apk").getPath();
		// The downloader renames its temporary file only when done, so an existing file is
		// complete and goes straight to install.
		if (new File(localfile).exists()) {
			UpdateApp.install(this, localfile);
			return;
		}
		final Downloader downloader = new Downloader(app.getDownurl(), localfile, 1, this, handler);
		info.setDownloader(downloader);
		info.setLocalfile(localfile);
		// Put in the map before the thread starts, so a second tap finds this entry instead of
		// starting another download.
		Utils.map_down.put(app.getDownurl(), info);
		new Thread() {
			@Override
			public void run() {
				downloader.getDownloaderInfors();
				downloader.download();
			}
		}.start();
		adapter.notifyDataSetChanged();
	}

	/** 在工作线程中取图标 */
	private void loadIcon(final ImageView view, final String url) {
		// Tag set first, so a recycled row only takes the bitmap for its latest url.
		view.setTag(url);
		if (icons.get(url) != null) {
			view.setImageBitmap(icons.get(url));
			return;
		}
		view.setImageResource(R.drawable.cy_plugin_ic_launcher);
		if (Utils.IsNullOrEmpty(url) || icons.containsKey(url)) {
			return;
		}
		// A null entry marks a fetch in progress or failed; other rows with this url do not fetch
		// again, and a failure is not retried.
		icons.put(url, null);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							icons.put(url, bitmap);
							if (bitmap != null && url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.cy_plugin_list_item, parent, false);
			final DownloadInfo info = apps.get(position);
			AppInfo app = info.getApp();
			loadIcon((ImageView) view.findViewById(R.id.cy_plugin_item_logo), app.getIconurl());
			((TextView) view.findViewById(R.id.cy_plugin_item_appname)).setText(app.getName());
			((TextView) view.findViewById(R.id.cy_plugin_item_appsize)).setText(app.getSize());
			((TextView) view.findViewById(R.id.cy_plugin_item_description)).setText(app.getDescription());
			ImageView image = (ImageView) view.findViewById(R.id.cy_plugin_item_typeimage);
			TextView text = (TextView) view.findViewById(R.id.cy_plugin_item_typepercent);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.cy_plugin_pb);
			// Progress comes from the shared map by url, so it survives a reload of the list.
			DownloadInfo down = Utils.map_down.get(app.getDownurl());
			// Rows are recycled, so the bar stays hidden unless this state needs it.
			bar.setVisibility(View.GONE);
			if (info.getApp_type() == TYPE_OPEN) {
				image.setImageResource(R.drawable.cy_plugin_down_open);
				text.setText(R.string.cy_plugin_open);
			} else if (down == null) {
				boolean update = info.getApp_type() == TYPE_UPDATE;
				image.setImageResource(update ? R.drawable.cy_plugin_down_update : R.drawable.cy_plugin_down_free);
				text.setText(update ? R.string.cy_plugin_update : R.string.cy_plugin_download);
			} else if (down.getPercent() >= 100) {
				image.setImageResource(R.drawable.cy_plugin_down_install);
				text.setText(R.string.cy_plugin_install);
			} else {
				bar.setVisibility(View.VISIBLE);
				// A negative percent means waiting; the bar then shows 0.
				bar.setProgress(Math.max(down.getPercent(), 0));
				// Paused is checked before waiting, so a paused download shows Continue even
				// before any progress.
				if (down.getDownloader().isPause()) {
					image.setImageResource(R.drawable.cy_plugin_downcontinue);
					text.setText(R.string.cy_plugin_continue);
				} else if (down.getPercent() < 0) {
					image.setImageResource(R.drawable.cy_plugin_down_pause);
					text.setText(R.string.cy_plugin_wait);
				} else {
					image.setImageResource(R.drawable.cy_plugin_down_pause);
					text.setText(down.getPercent() + "%");
				}
			}
			// Set on every bind, so a recycled row acts on its current app.
			view.findViewById(R.id.cy_plugin_item_download).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemButton(info);
				}
			});
			return view;
		}
	}
}
