/* Stand-in for AChartEngine (org.achartengine.renderer.DefaultRenderer), which no registry serves:
 * keeps the settings PieChart gives it and the series renderers (renderer i colours value i).
 * Drawing uses margins, antialiasing and the background colour (when applied); the rest is only kept. */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int[] margins = new int[] { 20, 30, 10, 20 }; // 上、左、下、右
	private boolean antialiasing = true;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int axesColor = Color.LTGRAY;
	private boolean showLegend = true;
	private boolean showLabels = true;
	private boolean zoomButtonsVisible;
	private boolean zoomEnabled = true;
	private boolean panEnabled = true;

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/** index 超出当前个数时追加到末尾 */
	public synchronized void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
		renderers.add(Math.max(0, Math.min(index, renderers.size())), renderer);
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public void setZoomButtonsVisible(boolean visible) {
		this.zoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		this.panEnabled = enabled;
	}
}
