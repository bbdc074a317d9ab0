/*
 * Shows hardware information rows from maps keyed by "type": 1 is a section bar, 3 the CPU row, 4
 * the memory row, and any other value a name and value row. The constructor starts a background
 * thread that posts message 1 every two seconds. The handler then samples CPU usage from
 * /proc/stat and updates the bar and both labels kept from the last CPU row built. stopRefresh
 * must be called when the screen goes away, to end the thread and drop queued messages. Rows are
 * inflated fresh on every getView call.
 */
package com.cy.garbagecleanup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.cleanup.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class HardinfoAdapter extends BaseAdapter {

	private List<Map<String, Object>> mData;
	private Context mContext;
	private SeekBar seekBar;
	private TextView cpu_zy_tv, cpu_kx_tv;
	private Handler mHandler;
	private Thread mThread;

	@SuppressLint("HandlerLeak")
	public HardinfoAdapter(Context context, List<Map<String, Object>> data) {
		this.mData = data;
		this.mContext = context;
		// The no-argument Handler binds to the looper of the thread running the constructor. The
		// adapter must therefore be created on a looper thread such as the main thread, so the
		// view updates run there.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int cpuUsage = (int) readUsage();
				if (seekBar != null) {
					seekBar.setProgress(cpuUsage);
				}
				if (cpu_zy_tv != null)
					cpu_zy_tv.setText(mContext.getResources().getString(R.string.hardinfo_item_cpu_zy) + "  " + cpuUsage
							+ mContext.getResources().getString(R.string.percent_sign));
				if (cpu_kx_tv != null)
					cpu_kx_tv.setText(mContext.getResources().getString(R.string.hardinfo_item_cpu_kx) + "  "
							+ (100 - cpuUsage) + mContext.getResources().getString(R.string.percent_sign));
			}

		};
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// sleep throws InterruptedException once stopRefresh interrupts the thread, and
				// that return is the only way out of this loop.
				while (true) {
					try {
						Thread.sleep(2000);
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						// 界面关闭，停止刷新
						return;
					}
				}

			}
		});
		mThread.start();
	}

	/**
	 * 停止每2秒刷新CPU的线程（界面销毁时调用）
	 */
	public void stopRefresh() {
		mThread.interrupt();
		// Removing message 1 drops a tick already queued, so the handler does not update views
		// after shutdown.
		mHandler.removeMessages(1);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each "type" value is turned into text and parsed, so it works whether the map holds an
	 * Integer or a numeric String.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 判断是条目还是项
		if (Integer.valueOf("" + mData.get(position).get("type")) == 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_hardinfo_bar, null);
			TextView bar_tv = (TextView) view.findViewById(R.id.hardinfo_item_name_tv);
			bar_tv.setText("" + mData.get(position).get("name"));
		} else {
			if (Integer.valueOf("" + mData.get(position).get("type")) == 3
					|| Integer.valueOf("" + mData.get(position).get("type")) == 4) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_hardinfo_cpu, null);
				TextView zyTv = (TextView) view.findViewById(R.id.item_hardinfo_cpu_zy_tv);
				TextView kxTv = (TextView) view.findViewById(R.id.item_hardinfo_cpu_kx_tv);
				ImageView icon = (ImageView) view.findViewById(R.id.item_hardinfo_cpu_icon_img);
				if (Integer.valueOf("" + mData.get(position).get("type")) == 3) {
					icon.setImageResource(R.drawable.info_icon_cpu);
					// Keeping these views in fields lets the timer handler refresh the CPU row in
					// place. A CPU row built later replaces them.
					cpu_zy_tv = (TextView) view.findViewById(R.id.item_hardinfo_cpu_zy_tv);
					cpu_kx_tv = (TextView) view.findViewById(R.id.item_hardinfo_cpu_kx_tv);
					seekBar = (SeekBar) view.findViewById(R.id.item_hardinfo_seek);
					// This sample also moves the stored baseline, so the next timer tick measures
					// from this moment rather than from the previous tick.
					int cpuUsage = (int) readUsage();
					cpu_zy_tv.setText(mContext.getResources().getString(R.string.hardinfo_item_cpu_zy) + "  "
							+ cpuUsage + mContext.getResources().getString(R.string.percent_sign));
					kxTv.setText(mContext.getResources().getString(R.string.hardinfo_item_cpu_kx) + "  "
							+ (100 - cpuUsage) + mContext.getResources().getString(R.string.percent_sign));
				}

				if (Integer.valueOf("" + mData.get(position).get("type")) == 4) {
					icon.setImageResource(R.drawable.info_icon_ram);
					SeekBar seekBar = (SeekBar) view.findViewById(R.id.item_hardinfo_seek);
					zyTv.setText("" + mData.get(position).get("yync"));
					kxTv.setText("" + mData.get(position).get("kxnc"));
					// "seek" holds the memory bar progress as a number, while "yync" and "kxnc"
					// are shown as given.
					seekBar.setProgress(Integer.valueOf("" + mData.get(position).get("seek")));
				}

			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_hardinfo_item, null);
				if (mData.get(position) != null && view != null) {
					TextView item_name_tv = (TextView) view.findViewById(R.id.item_hardinfo_item_name_tv);
					TextView item_values_tv = (TextView) view.findViewById(R.id.item_hardinfo_item_info_tv);
					String name = (String) mData.get(position).get("name");
					if (name != null && name.length() >= 1) {
						item_name_tv.setText(name);
					}
					// A missing or empty name or value leaves that text view with its layout
					// default.
					String str = (String) mData.get(position).get("vaules");
					if (str != null && str.length() >= 1) {
						item_values_tv.setText(str);
					}
				}
			}
		}
		return view;
	}

	/**
	 * Totals from the previous sample. Starting at 0 makes the first reading the average since
	 * boot.
	 */
	long total = 0;
	long idle = 0;

	/**
	 * Reads the first /proc/stat line, which starts with "cpu" and two spaces, so splitting on
	 * single spaces leaves an empty token at index 1. User, nice and system ticks are tokens 2 to
	 * 4, and idle is token 5. Usage is the busy delta over busy plus idle delta. Going from busy
	 * 1000 and idle 4000 to busy 1100 and idle 4300 gives 100*100/400 = 25.
	 */
	public float readUsage() {
		float usage = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			String[] toks = load.split(" ");
			long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]);
			long currIdle = Long.parseLong(toks[5]);

			// If no ticks passed between samples this is 0/0, NaN as a float, which the callers'
			// int cast turns into 0.
			usage = (float) (currTotal - total) * 100 / (float) ((currTotal - total) + (currIdle - idle));
			total = currTotal;
			idle = currIdle;
		} catch (IOException ex) {
			// On a read error 0 is returned and the baseline is left unchanged.
			ex.printStackTrace();
		}
		return usage;
	}

}
