package com.cy.garbagecleanup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.R;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PieChartActivityTest {

	/**
	 * Bytes per MB, used by file() to set file lengths.
	 */
	private static final long MB = 1024 * 1024;

	/** 媒体库：content://media/external/{images,audio,video}/media 的 _data 行 */
	public static class MediaRows extends ContentProvider {
		/**
		 * Static and keyed by URI path, so it is cleared before every test.
		 */
		static final Map<String, List<String>> ROWS = new HashMap<String, List<String>>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow needs exactly one value per column, so the queried projection
			// must have a single column.
			MatrixCursor cursor = new MatrixCursor(projection);
			List<String> paths = ROWS.get(uri.getPath());
			// An unknown path returns an empty cursor, not null.
			for (int i = 0; paths != null && i < paths.size(); i++) {
				cursor.addRow(new Object[] { paths.get(i) });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		MediaRows.ROWS.clear();
		Robolectric.buildContentProvider(MediaRows.class).create("media");
		// 本应用自己的 apk 2MB
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.publicSourceDir =
				file("app/cleanup.apk", 2);
	}

	@Test
	public void cardScreenShowsTheTotalThePieAndEachPartsSizeAndShareOfTheTotal() throws IOException {
		// 8000 MB card with 3000 MB free. Free is 3000/1024 = 2.9GB and 3000/8000 = 37.5%.
		card(8000, 3000);
		media("images", file("DCIM/a.jpg", 3), file("DCIM/b.jpg", 5));
		media("audio", file("Music/a.mp3", 6), file("Music/b.mp3", 9));
		media("video", file("Movies/a.mp4", 700));
		// 398 MB plus the app's own 2 MB apk gives Apps 400 MB, which is 5.0% of 8000.
		game(398);
		PieChartActivity activity = Robolectric.buildActivity(PieChartActivity.class).setup().get();

		assertEquals(View.GONE, activity.findViewById(R.id.pie_nosd_rlt).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pie_progress_llt).getVisibility());
		// 8000/1024 = 7.8125, shown with one decimal.
		assertEquals("Total: 7.8GB", ((TextView) activity.findViewById(R.id.pie_zj_tv)).getText().toString());
		// 其他 = 8000 - 3000 空闲 - 400 应用 - 8 图片 - 700 视频 - 15 音乐 = 3877MB；每份占总量 8000MB 的百分比
		assertArrayEquals(new String[] { "Apps 400.0MB 5.0%", "Pictures 8.0MB 0.1%", "Movies 700.0MB 8.75%",
				"Music 15.0MB 0.19%", "Other 3.8GB 48.46%", "Free 2.9GB 37.5%" }, legend(activity));
		ViewGroup pie = (ViewGroup) activity.findViewById(R.id.pie_view_rlt);
		assertEquals(GraphicalView.class, pie.getChildAt(0).getClass());

		activity.findViewById(R.id.topbar_left_rlt).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutACardOnlyTheNoCardViewShows() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PieChartActivity activity = Robolectric.buildActivity(PieChartActivity.class).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.pie_nosd_rlt).getVisibility());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.pie_view_rlt)).getChildCount());
		assertNull(((GridView) activity.findViewById(R.id.pie_round_llt)).getAdapter());
	}

	@Test
	public void otherFallsBackTo10MbWhenTheCountedFilesExceedTheUsedSpace() throws IOException {
		// 已用 100MB，应用 2MB + 视频 200MB 超过了它
		card(1000, 900);
		media("video", file("Movies/a.mp4", 200));
		PieChartActivity activity = Robolectric.buildActivity(PieChartActivity.class).setup().get();

		// Index 4 is Other. The fallback 10 MB is 10/1000 = 1.0% of the card.
		assertEquals("Other 10.0MB 1.0%", legend(activity)[4]);
	}

	@Test
	public void pieSlicesRunFromTheSmallestPartUpEachInTheColourOfItsLegendDot() throws IOException {
		// 应用 50、图片 100、音乐 120、其他 180、空闲 250、视频 300（MB，总 1000）
		card(1000, 250);
		// 48 plus the app's own 2 MB gives the 50 MB Apps part.
		game(48);
		media("images", file("DCIM/a.jpg", 100));
		media("audio", file("Music/a.mp3", 120));
		media("video", file("Movies/a.mp4", 300));
		PieChartActivity activity = Robolectric.buildActivity(PieChartActivity.class).setup().get();
		// Pie order is ascending by size, not legend order. shares are percent of the 1000 MB
		// total.
		String[] names = { "Apps", "Pictures", "Music", "Other", "Free", "Movies" };
		int[] shares = { 5, 10, 12, 18, 25, 30 };

		// 图例圆点图片（res/drawable 下的 PNG）的颜色
		GridView grid = (GridView) activity.findViewById(R.id.pie_round_llt);
		Map<String, Integer> dotColour = new HashMap<String, Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			ImageView dot = (ImageView) row.findViewById(R.id.pie_color_circle_img);
			String image = activity.getResources().getResourceEntryName(shadowOf(dot.getDrawable()).getCreatedFromResId());
			// The colour is the top-left pixel of the dot's PNG, read from the source tree
			// relative to the working directory.
			dotColour.put(text(row, R.id.pie_name_tv), ImageIO.read(new File("src/main/res/drawable/" + image + ".png")).getRGB(0, 0));
		}
		// 饼图画出的扇形：起始角、扫过的角和颜色
		final List<float[]> arcs = new ArrayList<float[]>();
		final List<Integer> colours = new ArrayList<Integer>();
		((ViewGroup) activity.findViewById(R.id.pie_view_rlt)).getChildAt(0).draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				arcs.add(new float[] { start, sweep });
				colours.add(paint.getColor());
			}
		});

		assertEquals(names.length, arcs.size());
		float start = 0;
		for (int i = 0; i < names.length; i++) {
			// Each slice starts where the previous one ended, counted from 0.
			assertEquals(names[i], start, arcs.get(i)[0], 0.1);
			// 1% is 3.6 degrees, so Apps at 5% sweeps 18.
			assertEquals(names[i], shares[i] * 3.6, arcs.get(i)[1], 0.1);
			// Compared as hex strings, so a mismatch prints readable colours.
			assertEquals(names[i], Integer.toHexString(dotColour.get(names[i])), Integer.toHexString(colours.get(i)));
			start += shares[i] * 3.6f;
		}
	}

	/** 挂上 SD 卡，总量和空闲（MB） */
	private static void card(int totalMb, int freeMb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Phone storage stays fixed at 16000 MB. Only the card figures vary.
		Device.setStorage(16000, totalMb, freeMb);
	}

	/** 卡上一个 mb 大小的文件，返回路径 */
	private static String file(String path, long mb) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// Creates the nested directories such as DCIM or Music first.
		f.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// Sets the length without writing data, so the file's size reads as mb megabytes.
		raf.setLength(mb * MB);
		raf.close();
		return f.getPath();
	}

	private static void media(String type, String... paths) {
		List<String> rows = new ArrayList<String>();
		for (String p : paths) {
			rows.add(p);
		}
		// The key must match uri.getPath() as seen by MediaRows.query.
		MediaRows.ROWS.put("/external/" + type + "/media", rows);
	}

	/** 再装一个 apk 为 mb 大小的应用 */
	private void game(long mb) throws IOException {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		// The size is taken from the apk file at publicSourceDir, so it is written as a real file
		// on the card.
		game.applicationInfo.publicSourceDir = file("app/game.apk", mb);
		shadowOf(app.getPackageManager()).installPackage(game);
	}

	/** 图例每一格："名称 大小 百分比" */
	private static String[] legend(PieChartActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.pie_round_llt);
		String[] rows = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			rows[i] = text(row, R.id.pie_name_tv) + " " + text(row, R.id.pie_size_tv) + " " + text(row, R.id.pie_bfb_tv);
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
