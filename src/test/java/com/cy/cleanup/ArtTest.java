package com.cy.cleanup;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** 占位图：每张都看得见，同一个控件的各个状态（和动画的各帧、各个数字）颜色不同 */
@RunWith(RobolectricTestRunner.class)
public class ArtTest {

	@Test
	public void everyImageShowsAndEachStateHasItsOwnColour() throws Exception {
		// Relative path: the test must run from the module root.
		for (File file : new File("src/main/res/drawable").listFiles()) {
			// Cut at the first dot, so "bg.9.png" gives "bg", the resource name.
			String name = file.getName().substring(0, file.getName().indexOf('.'));
			if (file.getName().endsWith(".png")) {
				// Alpha of the top-left pixel only; 255 is fully opaque.
				assertEquals(name, 255, ImageIO.read(file).getRGB(0, 0) >>> 24);
			} else if (drawable(name) instanceof GradientDrawable) {
				assertEquals(name, 255, Color.alpha(colour(name)));
			}
		}
		// States of one control; all must be shapes, and equal set and group sizes mean no two
		// share a colour.
		String[][] states = { { "wm_btn_deta", "wm_btn_deta_off" }, { "wm_btn_light", "wm_btn_light_off" },
				{ "wm_btn_roll", "wm_btn_roll_off" }, { "wm_btn_ring", "wm_btn_shake", "wm_btn_ring_off" },
				{ "btn_wifi_on", "btn_wifi" }, { "btn_gps_on", "btn_gps" }, { "btn_dete_on", "btn_dete" },
				{ "btn_light_on", "btn_light" }, { "index_btn_clean_sel", "btn_bottomclean_press", "apk_clear_btn_false" },
				{ "scan_icon_loading", "scan_icon_over" }, { "desk_left_btn", "desk_right_btn" },
				{ "rocket1", "rocket2", "rocket3" }, { "dizuo1", "dizuo2" },
				{ "cy_plugin_recommend_default", "cy_plugin_recomment_press" },
				{ "cy_plugin_down_open", "cy_plugin_down_update", "cy_plugin_down_free", "cy_plugin_down_install",
						"cy_plugin_down_pause", "cy_plugin_downcontinue" },
				{ "n0", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9" } };
		for (String[] group : states) {
			Set<Integer> colours = new HashSet<Integer>();
			for (String name : group) {
				colours.add(colour(name));
			}
			assertEquals(String.join(", ", group), group.length, colours.size());
		}
	}

	private static Drawable drawable(String name) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		return res.getDrawable(res.getIdentifier(name, "drawable", "com.cy.cleanup"));
	}

	private static int colour(String name) {
		return ((GradientDrawable) drawable(name)).getColor().getDefaultColor();
	}
}
