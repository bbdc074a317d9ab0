/*
 * Runs a junk-scan screen. A GroupListSearchActivity helper is given mHandler and reports progress
 * and finished results as numbered messages. handleMessage appends each finished group's item
 * lists and summary bean in the order 0, 1, 2. When message 5 adds the third group, adapterThread
 * builds the MyExpandableListAdapter off the UI thread and sends message 6. That message either
 * shows the expanded list with a total or opens CleanUpCompleteActivity. headerSize holds the
 * displayed total and is shared by SizeUpdata, message 2 and the onClick countdown thread.
 */
package com.cy.garbagecleanup;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.MyExpandableListAdapter;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.control.PhoneControl;
import com.cy.garbagecleanup.view.MySeekBarView;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "SdCardPath" })
public class GroupListActivity extends RootActivity implements
		ExpandableListCallBack, OnClickListener {

	private TopBar topBar;// 自定义titleBar
	private ExpandableListView listView;
	private MyExpandableListAdapter adapter;
	// Counts type-1 progress messages. It is the seek bar position, whose maximum initView sets to
	// the number of running app processes.
	private int seekcount;
	// groupData, itemdata and cachedata share one index per group: 0 is added by message 3, 1 by
	// message 4 and 2 by message 5. Code further down reads indexes 1 and 2 directly, so all three
	// must be present.
	private List<AppInfoBean> groupData = new ArrayList<AppInfoBean>();
	private List<List<AppInfoBean>> itemdata = new ArrayList<List<AppInfoBean>>();
	private List<List<AppInfoBean>> cachedata = new ArrayList<List<AppInfoBean>>();

	private TextView rubishSize;
	public static final float nc_fd_xishu = 1.5f;
	private GroupListSearchActivity groupListSearchActivity;
	private Handler mHandler;
	private ImageView ncProcess;
	private ImageView hcImageView;
	private ImageView apkImageView;;
	private MySeekBarView alwaystv;
	private AdView adViewBottom;
	private TextView sizeTv;

	private PhoneControl phoneControl; // 获取所有进程包名
	private Button clearLayout;
	private LinearLayout processLLT;
	// Set to false in message 6. onClick calls adapter.killProcesses only while it is false.
	private boolean activityState;

	// 读取adapter子线程
	private Thread adapterThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// A Thread can be started only once, so case 5 starts it only while adapter is null
			// and the thread is not alive. Sending message 6 hands the finished adapter back to
			// the handler's thread.
			adapter = new MyExpandableListAdapter(GroupListActivity.this,
					itemdata, groupData, cachedata, GroupListActivity.this);
			mHandler.sendEmptyMessage(6);
		}
	});

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		initView();
		// 判断当前语言是不是aradic,如果是就调整方向
		if (LanguageControl.getCurrentLanguageCode(this).equals("ar")) {
			// Arabic gets orientation -1 and every other language gets 1. Message 6 later switches
			// it to 0.
			alwaystv.setTextViewOrientation(-1);
		} else {
			alwaystv.setTextViewOrientation(1);
		}
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				obtainMessage();
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Each progress message advances the bar by one and appends msg.obj to the
					// scanning label.
					seekcount++;
					alwaystv.updataSeekBar(seekcount);// 更新seekbar进度
					alwaystv.updataText(getResources().getString(
							R.string.clear_activity_saoming)
							+ msg.obj); // 更新进度项字符
					break;
				case 2:
					// msg.obj must be a Double, which both SizeUpdata and the countdown thread
					// send. Example: if the string from St.getMB parses back to 1536, St.getDot
					// receives 1.5 and the unit shows GB.
					double headerSize = (Double) msg.obj;
					GroupListActivity.this.headerSize = headerSize;
					String str = St.getMB(headerSize * 1024);

					double sizeR = St.toDouble(str);
					if (sizeR >= 1024) {
						str = St.getDot(sizeR / 1024);
						rubishSize.setText(str);
						sizeTv.setText("GB");
					} else {
						rubishSize.setText(str);
						sizeTv.setText("MB");
					}
					break;
				case 3:
					ncProcess.clearAnimation();
					ncProcess.setImageResource(R.drawable.scan_icon_over);
					// The cache-group thread is started only after group 0 is recorded, which
					// keeps group 0 first in all three lists.
					itemdata.add(groupListSearchActivity.getNcbeans(1));
					cachedata.add(groupListSearchActivity.getNcbeans(0));
					groupData.add(getNcGroupData());
					if (!groupListSearchActivity.getHcThread().isAlive())
						groupListSearchActivity.getHcThread().start();
					break;
				case 4:
					hcImageView.clearAnimation();
					hcImageView.setImageResource(R.drawable.scan_icon_over);
					itemdata.add(groupListSearchActivity.getHcbeans());
					cachedata.add(groupListSearchActivity.getHcbeans());
					groupData.add(getHcGroupData());
					break;
				case 5:
					apkImageView.clearAnimation();
					apkImageView.setImageResource(R.drawable.scan_icon_over);
					itemdata.add(groupListSearchActivity.getApkbeans());
					cachedata.add(groupListSearchActivity.getApkbeans());
					groupData.add(getApkGroupData());
					// Group 2 is the last to arrive, so the adapter is built only now, once every
					// list holds three entries.
					if (adapter == null) {
						if (!adapterThread.isAlive()) {
							adapterThread.start();
						}
					}
					break;
				case 6:

					// The list is shown unless inTime is set and inTimeNcData is empty. In that
					// case nothing was found, and the else branch skips to the completion screen.
					if (!MyExpandableListAdapter.inTime
							|| MyExpandableListAdapter.inTimeNcData.size() >= 1) {
						alwaystv.setTextViewOrientation(0);
						clearLayout.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								adViewBottom.setVisibility(View.GONE);
							}
						}, 1000);

						activityState = false;
						listView.setAdapter(adapter);
						// Expanding groups 0 to 2 assumes that messages 3, 4 and 5 have each added
						// exactly one group.
						listView.expandGroup(0);
						listView.expandGroup(1);
						listView.expandGroup(2);
						long size = 0;
						// With inTime, the live inTimeNcData sizes replace group 0's stored size.
						// Groups 1 and 2 always use their summary beans.
						if (MyExpandableListAdapter.inTime) {
							for (int i = 0; i < MyExpandableListAdapter.inTimeNcData
									.size(); i++) {
								size += MyExpandableListAdapter.inTimeNcData
										.get(i).getSize();
							}
							size += groupData.get(1).getSize();
							size += groupData.get(2).getSize();
						} else {
							for (int i = 0; i < groupData.size(); i++) {
								size += groupData.get(i).getSize();
							}
						}

						GroupListActivity.this.headerSize = size;
						String sizeStr = St.getMB(size * 1024);
						double sizeMB = St.toDouble(sizeStr);
						if (sizeMB >= 1024) {
							sizeStr = St.getDot(sizeMB / 1024);
							rubishSize.setText(sizeStr);
							sizeTv.setText("GB");
						} else {
							rubishSize.setText(sizeStr);
							sizeTv.setText("MB");
						}
						updataAlwaysItem();
						processLLT.setVisibility(View.GONE);

					} else {
						// getRunningTasks(1) returns the foreground task. The completion screen
						// opens with freememory -1 only if this activity is on top, so a scan that
						// finishes in the background does not pop it up.
						RunningTaskInfo task = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
								.getRunningTasks(1).get(0);
						String currentClassName = task.topActivity
								.getClassName();
						if (currentClassName
								.equals("com.cy.garbagecleanup.GroupListActivity")) {
							Intent intent = new Intent(GroupListActivity.this,
									CleanUpCompleteActivity.class);
							intent.putExtra("freememory", -1f);
							startActivity(intent);
							finish();
						}
					}
					break;
				default:
					break;
				}
			};
		};

		adViewBottom = (AdView) findViewById(R.id.adViewbottom);
		adViewBottom.loadAd(new AdRequest.Builder().build());
		groupListSearchActivity = new GroupListSearchActivity(this, mHandler);
		groupListSearchActivity.MyOnCreate();
	}

	private void initView() {
		initTopBar();
		ncProcess = (ImageView) findViewById(R.id.clear_neicun_progress_img);
		hcImageView = (ImageView) findViewById(R.id.clear_huancun_progress_img);
		apkImageView = (ImageView) findViewById(R.id.clear_apk_progress_img);
		rubishSize = (TextView) findViewById(R.id.expandlist_rubshsize_tv);
		listView = (ExpandableListView) findViewById(R.id.group_list_expandablelistview);
		listView.setGroupIndicator(null);
		alwaystv = (MySeekBarView) findViewById(R.id.group_list_always_rlt);
		phoneControl = PhoneControl.getInstance(this);
		alwaystv.setSeekbarMax(phoneControl.getRunningAppProcessInfos().size());
		clearLayout = (Button) findViewById(R.id.group_list_clear_btn);
		clearLayout.setOnClickListener(this);
		clearLayout.setText(getResources().getString(R.string.clear_rubish));
		clearLayout.setVisibility(View.GONE);
		processLLT = (LinearLayout) findViewById(R.id.group_list_progress_llt);
		sizeTv = (TextView) findViewById(R.id.group_list_MB_tv);
	}

	// Builds the label from cachedata, not itemdata, summing every entry whether checked or not.
	// Group 2 entries are divided by 1024 one item at a time. It reads cachedata indexes 1 and 2,
	// so it needs all three groups. When reached through SizeUpdata, it runs on the caller's
	// thread.
	private void updataAlwaysItem() {
		long alwaysSize = 0;
		if (!MyExpandableListAdapter.inTime) {
			for (int i = 0; i < groupData.size(); i++) {
				for (int j = 0; j < cachedata.get(i).size(); j++) {
					if (i == 2)
						alwaysSize += cachedata.get(i).get(j).getSize() / 1024;
					else
						alwaysSize += cachedata.get(i).get(j).getSize();
				}
			}
		} else {
			for (int i = 0; i < MyExpandableListAdapter.inTimeNcData.size(); i++) {
				alwaysSize += MyExpandableListAdapter.inTimeNcData.get(i)
						.getSize();
			}
			for (int i = 0; i < cachedata.get(1).size(); i++) {
				alwaysSize += cachedata.get(1).get(i).getSize();
			}
			for (int i = 0; i < cachedata.get(2).size(); i++) {
				alwaysSize += cachedata.get(2).get(i).getSize() / 1024;
			}
		}
		if (alwaystv != null) {
			String aSize = St.getMB(alwaysSize * 1024);
			String danwei = "MB";
			double afsize = St.toDouble(aSize);
			if (afsize >= 1024) {
				aSize = St.getDot(afsize / 1024);
				danwei = "GB";
			}
			alwaystv.updataText(getResources().getString(
					R.string.expandlist_always_item_str) + aSize + danwei);
		}
	}

	private void initTopBar() {
		topBar = (TopBar) findViewById(R.id.expandlist_topBar);
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				// The left top-bar button only closes the screen. The right button does nothing.
				finish();
			}
		});
	}

	/**
	 * 获取内存组的数据
	 */
	private AppInfoBean getNcGroupData() {
		// Group 0's total counts only checked items. It is called right after the matching
		// cachedata.add, so index 0 already exists, and the isEmpty check only matters for an
		// earlier call.
		AppInfoBean ncMap = new AppInfoBean();
		int ncsize = 0;
		ncMap.setAppName(getResources().getString(
				R.string.clear_activity_neicun_jiasu));
		ncMap.setState(true);
		ncMap.setCb(true);
		if (!cachedata.isEmpty()) {
			for (AppInfoBean item : cachedata.get(0)) {
				if (item.isCb())
					ncsize += item.getSize();
			}
		}
		ncMap.setSize(ncsize);
		return ncMap;
	}

	/**
	 * 获取缓存组的数据
	 */
	private AppInfoBean getHcGroupData() {
		AppInfoBean hcMap = new AppInfoBean();
		int hcsize = 0;
		hcMap.setAppName(getResources()
				.getString(R.string.clear_activity_huancun));
		hcMap.setState(true);
		hcMap.setCb(true);
		// The size check avoids an index error if this runs before group 1 is added to cachedata.
		if (cachedata.size() > 1) {
			for (AppInfoBean item : cachedata.get(1)) {
				if (item.isCb())
					hcsize += item.getSize();
			}
		}
		hcMap.setSize(hcsize);
		return hcMap;
	}

	/**
	 * 获取apk数据
	 */
	private AppInfoBean getApkGroupData() {
		AppInfoBean apkMap = new AppInfoBean();
		int apksize = 0;
		apkMap.setAppName(getResources().getString(R.string.clear_activity_apk));
		apkMap.setState(true);
		apkMap.setCb(true);
		if (cachedata.size() > 2) {
			for (AppInfoBean item : cachedata.get(2)) {
				if (item.isCb())
					apksize += item.getSize();
			}
		}
		// The sum is divided by 1024 once, matching the per-item division of group 2 in
		// updataAlwaysItem.
		apkMap.setSize(apksize / 1024);
		return apkMap;
	}

	// The displayed total, written by SizeUpdata, by message 2, by message 6 and by the countdown
	// thread in onClick.
	private double headerSize;

	/**
	 * 更新垃圾大小
	 * 
	 * @param size
	 */
	@Override
	public void SizeUpdata(long size) {
		// The label update is posted as message 2 instead of set directly, so the view changes on
		// the handler's thread. It is skipped if the views are not yet bound.
		St.writeLog("SizeUpdata====" + size);
		if (rubishSize != null) {
			headerSize = size;
			Message m = mHandler.obtainMessage();
			m.what = 2;
			m.obj = St.toDouble(size + "");
			mHandler.sendMessage(m);
		}
		updataAlwaysItem();

	}

	@Override
	public void onClick(View v) {
		// 倒计时只开一次
		clearLayout.setClickable(false);
		if (!activityState) {
			adapter.killProcesses();
		}
		// The starting total is captured once, so each step removes a fixed fiftieth of it.
		final double size = headerSize;
		new Thread(new Runnable() {

			@Override
			public void run() {
				St.writeLog("headerSize" + headerSize);
				// Example: size 200 gives steps of 4, so about 50 messages 10 ms apart, roughly
				// half a second. The clamp to 0 stops the loop when floating-point rounding leaves
				// a remainder smaller than one step.
				while (headerSize != 0) {
					if (headerSize < (size / 50)) {
						headerSize = 0;
					} else {
						headerSize = headerSize - (size / 50);
					}
					Message m = mHandler.obtainMessage();
					m.what = 2;
					m.obj = headerSize;
					mHandler.sendMessage(m);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 跳转到完成页面
				Intent intent = new Intent(GroupListActivity.this,
						CleanUpCompleteActivity.class);
				// The starting total is passed on multiplied by 1024. The -1f from message 6 marks
				// the case where no list was shown.
				intent.putExtra("freememory", (float) (size * 1024));
				startActivity(intent);
				finish();
			}
		}).start();
		// Reports the analytics event: group 0's formatted size and how many group 2 items are
		// checked in the adapter's own lists.
		List<AppInfoBean> adapterGroupdata = adapter.getGroupData();
		String ncsize = St.getMB(adapterGroupdata.get(0).getSize() * 1024)
				+ "MB";

		int apkCount = 0;
		List<List<AppInfoBean>> adapterItemData = adapter.getItemData();
		for (int i = 0; i < adapterItemData.get(2).size(); i++) {
			if (adapterItemData.get(2).get(i).isCb()) {
				apkCount++;
			}
		}
		Map<String, String> oneventMap = new HashMap<String, String>();
		oneventMap.put("内存", ncsize);
		oneventMap.put("apk数量", apkCount + "");
		St.onEvent(this, oneventMap, "");
	}
}
