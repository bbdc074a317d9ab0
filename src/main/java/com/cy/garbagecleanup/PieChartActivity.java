/*
 * Storage breakdown screen. When external storage is mounted, it asks PhoneSpaceControl for the
 * total, free and per-category sizes and takes "other" as the remainder. It sorts the six
 * categories by size and draws an AChartEngine pie in that order, with a legend grid giving each
 * category's size and share. Every share comes from getBfb, which divides by allsize, so allsize
 * must be filled before showView runs. Without mounted storage only the no-SD layout is shown and
 * no sizes are queried.
 */
package com.cy.garbagecleanup;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.control.PhoneSpaceControl;
import com.cy.garbagecleanup.control.PieChart;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;

public class PieChartActivity extends RootActivity {
	/**
	 * Set once in onCreate from hasSDCard. It decides between the chart path and the no-SD layout.
	 */
	private boolean issd;// 判断是否有sdcard
	private RelativeLayout nosd_rlt;
	private LinearLayout processLayout;
	private PhoneSpaceControl phoneSpaceControl;
	private TopBar topBar;
	/**
	 * Divisor for every percentage that getBfb returns.
	 */
	private double allsize;// 总的 内容空间
	private double appsize;// 应用程序apk大小
	private double picSize;// 图片大小
	private double musicSize;// 音频大小
	private double movieSize;// 视频大小
	private double otherSize;// 其他类型文件大小
	private double wbkx;// 未被应用的空间

	/**
	 * One decimal with no forced leading zero, so 0.5 formats as ".5". getMBString adds the
	 * missing zero.
	 */
	DecimalFormat df = new DecimalFormat(".0");

	/**
	 * Each entry holds a "name" (app, pic, movie, music, other or free) and its "size" as the
	 * string form of a double. After sorting, the list order sets the slice order of the pie.
	 */
	private List<Map<String, String>> comparateList = new ArrayList<Map<String, String>>();// 用来比较大小的list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		issd = hasSDCard();
		setContentView(R.layout.pie_acitivty);
		nosd_rlt = (RelativeLayout) this.findViewById(R.id.pie_nosd_rlt);
		initTopBar();
		if (issd) {
			nosd_rlt.setVisibility(View.GONE);
			processLayout = (LinearLayout) findViewById(R.id.pie_progress_llt);
			processLayout.setVisibility(View.VISIBLE);
			phoneSpaceControl = new PhoneSpaceControl(this);
			allsize = phoneSpaceControl.getTotalExternalMemorySize();// 总空间
			appsize = phoneSpaceControl.getAppSize();// 应用大小
			picSize = phoneSpaceControl.getPicSize();// 图片大小
			musicSize = phoneSpaceControl.getMusicSize();// 音乐大小
			movieSize = phoneSpaceControl.getMoviceSize();// 视频大小
			wbkx = phoneSpaceControl.getAvailableExternalMemorySize();// 未被填充的大小
			// The remainder is what is used but not counted in any category. For example, 100 − 40
			// free − 20 − 10 − 5 − 5 leaves 20.
			otherSize = allsize - wbkx - appsize - movieSize - musicSize
					- picSize;// 其他大小
			// A negative remainder means the category sizes add up to more than the used space. It
			// is replaced by the fixed 10 × 1024 × 1024 so the slice stays positive.
			if(otherSize<0){
				St.writeLog("otherSize<0了");
				otherSize=1024*1024*10;//10m
			}
			Map<String, String> mp = new HashMap<String, String>();
			mp.put("name", "app");
			mp.put("size", appsize + "");
			comparateList.add(mp);
			Map<String, String> mp1 = new HashMap<String, String>();
			mp1.put("name", "pic");
			mp1.put("size", picSize + "");
			comparateList.add(mp1);
			Map<String, String> mp2 = new HashMap<String, String>();
			mp2.put("name", "movie");
			mp2.put("size", movieSize + "");
			comparateList.add(mp2);
			Map<String, String> mp3 = new HashMap<String, String>();
			mp3.put("name", "music");
			mp3.put("size", musicSize + "");
			comparateList.add(mp3);
			Map<String, String> mp4 = new HashMap<String, String>();
			mp4.put("name", "other");
			mp4.put("size", otherSize + "");
			comparateList.add(mp4);
			Map<String, String> mp5 = new HashMap<String, String>();
			mp5.put("name", "free");
			mp5.put("size", wbkx + "");
			comparateList.add(mp5);
			// Sorts by size, smallest first. Subtracting floats and casting to int makes sizes
			// less than 1 apart compare as equal, and Java saturates differences beyond the int
			// range at its limits.
			Collections.sort(comparateList,
					new Comparator<Map<String, String>>() {

						@Override
						public int compare(Map<String, String> lhs,
								Map<String, String> rhs) {
							return (int) (St.toFloat(lhs.get("size")) - Float
									.valueOf(rhs.get("size")));
						}
					});
			St.writeLog("排序后的map" + comparateList);
			// showView is called only here, after all size fields are set and the list is sorted.
			showView();
		} else {
			nosd_rlt.setVisibility(View.VISIBLE);
		}
	}

	private void showView() {
		processLayout.setVisibility(View.GONE);//加载条消失
		PieChart piemc = new PieChart(comparateList);
		GraphicalView mChartView = null;
		if (mChartView == null) {
			mChartView = ChartFactory.getPieChartView(this, getPieChartData(),
					piemc.getRenderer(""));
		}
		RelativeLayout ll = (RelativeLayout) this
				.findViewById(R.id.pie_view_rlt);
		ll.removeAllViews();
		ll.addView(mChartView);
		// The chart is forced to full width and 511 dip height, centred in its container.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,TopBar.dip2px(this, 511));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mChartView.setLayoutParams(params);

		TextView zj = (TextView) this.findViewById(R.id.pie_zj_tv);
		float total;
		String unit = "MB";
		// A megabyte figure over 1024 switches the headline to GB, computed from allsize / 1024.
		// Smaller totals stay in MB.
		if (St.toFloat(St.getMB(allsize)) > 1024) {// 改为G为单位
			total = St.toFloat(St.getMB(allsize / 1024));
			unit = "GB";
		} else {
			total = St.toFloat(St.getMB(allsize));
		}
		zj.setText(getResources().getString(R.string.pie_zj) + df.format(total)
				+ unit);
		// Legend rows use a fixed order (app, picture, movie, music, other, free), unlike the
		// sorted pie. SimpleAdapter binds the keys icon, name, size and bfb to the four row views
		// in that order.
		final List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.space_icon_circel1);
		map1.put("name", getResources().getString(R.string.app));
		map1.put("size", getMBString(St.toFloat(St.getMB(appsize))));
		map1.put("bfb", getBfb(appsize) + "%");
		mylist.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.space_icon_circel2);
		map2.put("name", getResources().getString(R.string.picture));
		map2.put("size", getMBString(St.toFloat(St.getMB(picSize))));
		map2.put("bfb", getBfb(picSize) + "%");
		mylist.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.space_icon_circel3);
		map3.put("name", getResources().getString(R.string.movie));
		map3.put("size", getMBString(St.toFloat(St.getMB(movieSize))));
		map3.put("bfb", getBfb(movieSize) + "%");
		mylist.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("icon", R.drawable.space_icon_circel4);
		map4.put("name", getResources().getString(R.string.music));
		map4.put("size", getMBString(St.toFloat(St.getMB(musicSize))));
		map4.put("bfb", getBfb(musicSize) + "%");
		mylist.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("icon", R.drawable.space_icon_circel5);
		map5.put("name", getResources().getString(R.string.other));
		map5.put("size", getMBString(St.toFloat(St.getMB(otherSize))));
		map5.put("bfb", getBfb(otherSize) + "%");
		mylist.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("icon", R.drawable.space_icon_circel6);
		map6.put("name", getResources().getString(R.string.free));
		map6.put("size", getMBString(St.toFloat(St.getMB(wbkx))));
		map6.put("bfb", getBfb(wbkx) + "%");
		mylist.add(map6);
		GridView gv = (GridView) this.findViewById(R.id.pie_round_llt);
		SimpleAdapter sa = new SimpleAdapter(this, mylist,
				R.layout.pie_color_view, new String[] { "icon", "name", "size",
						"bfb" }, new int[] { R.id.pie_color_circle_img,
						R.id.pie_name_tv, R.id.pie_size_tv, R.id.pie_bfb_tv });
		gv.setAdapter(sa);
	}

	private void initTopBar() {
		topBar = (TopBar) this.findViewById(R.id.pie_topbar);
		topBar.setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
	}

	/**
	 * Walks the sorted list and adds one slice per known name, valued at its getBfb percentage.
	 * The slices therefore run from smallest to largest. Unknown names are skipped.
	 */
	private CategorySeries getPieChartData() {
		CategorySeries categorySeries = new CategorySeries("aaa");
		if (comparateList != null) {
			for (int i = 0; i < comparateList.size(); i++) {
				if ("app".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(
							getResources().getString(R.string.app),
							getBfb(appsize));
				} else if ("pic".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(getResources().getString(
							R.string.picture), getBfb(picSize));
				} else if ("movie".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(getResources().getString(
							R.string.movie), getBfb(movieSize));
				} else if ("music".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(getResources().getString(
							R.string.music), getBfb(musicSize));
				} else if ("other".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(getResources().getString(
							R.string.other), getBfb(otherSize));
				} else if ("free".equals(comparateList.get(i).get("name"))) {
					categorySeries.add(getResources().getString(
							R.string.free), getBfb(wbkx));
				}
			}
			return categorySeries;
		} else {
			return categorySeries;
		}
	}

	/**
	 * Zero or negative sizes give 0. Otherwise the share is rounded to two decimals by formatting
	 * and then parsed back, so 25 of 200 gives "12.50" and then 12.5.
	 */
	private float getBfb(double size) {
		if (size <= 0) {
			return 0;
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("####.00");
			return St.toFloat(decimalFormat.format(size / allsize * 100));
		}
	}

	/**
	 * Values over 1024 are divided and labelled GB, so 1536 becomes "1.5GB". Values under 1 get a
	 * leading zero, so 0.4 becomes "0.4MB" rather than ".4MB".
	 */
	private String getMBString(float f) {
		String unit = "MB";
		if (f > 1024) {// 改为G为单位
			f = f / 1024;
			unit = "GB";
		}
		String string = df.format(f);
		if (string.startsWith(".")) {
			string = "0" + string;
		}
		return string+unit;
	}

	/**
	 * Returns true only for the exact MEDIA_MOUNTED state. Any other state, including a read-only
	 * mount, counts as no card.
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return false;
		}
		return true;
	}

}
