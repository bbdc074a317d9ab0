/*
 * Builds an AChartEngine DefaultRenderer for a storage pie chart. Each known category name in
 * comparteList gets its own fixed colour, placed at the same index as that name's entry. Zoom,
 * pan, legend and labels are switched off, and the background is transparent.
 */
package com.cy.garbagecleanup.control;

import android.graphics.Color;

import java.util.List;
import java.util.Map;

import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart {

	private List<Map<String, String>> comparteList;

	public PieChart(List<Map<String, String>> comparteList) {
		this.comparteList = comparteList; 
	}

	public DefaultRenderer getRenderer(String name) {
		DefaultRenderer renderer = new DefaultRenderer();
		// Four zero margins, so the pie fills the whole view.
		int[] magins=new int[4];
		renderer.setMargins(magins);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);
		renderer.setChartTitleTextSize(20);
		renderer.setChartTitle(name);
		SimpleSeriesRenderer yingyong = new SimpleSeriesRenderer();
		yingyong.setColor(Color.parseColor("#3d9be9"));
		SimpleSeriesRenderer pic = new SimpleSeriesRenderer();
		pic.setColor(Color.parseColor("#f5a623"));
		SimpleSeriesRenderer movie = new SimpleSeriesRenderer();
		movie.setColor(Color.parseColor("#e94b3c"));
		SimpleSeriesRenderer music = new SimpleSeriesRenderer();
		music.setColor(Color.parseColor("#7ed321"));
		SimpleSeriesRenderer other = new SimpleSeriesRenderer();
		other.setColor(Color.parseColor("#9b59b6"));
		SimpleSeriesRenderer free = new SimpleSeriesRenderer();
		free.setColor(Color.parseColor("#c8ccd2"));

		// Renderer index i matches the entry's position, so slices and colours line up only if the
		// data series uses the same order. A name outside the six known ones gets no renderer, a
		// repeated name shares one renderer object, and a null list leaves no series at all.
		if (comparteList != null) {
			for (int i = 0; i < comparteList.size(); i++) {
				if ("app".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, yingyong);
				} else if ("pic".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, pic);
				} else if ("movie".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, movie);
				} else if ("music".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, music);
				} else if ("other".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, other);
				} else if ("free".equals(comparteList.get(i).get("name"))) {
					renderer.addSeriesRenderer(i, free);
				}

			}
		}

		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setAntialiasing(true);

		// The transparent background below only takes effect because applying a background colour
		// is turned on here.
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setAxesColor(Color.BLACK);
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false);
		renderer.setShowLabels(false);
		return renderer;
	}
}
