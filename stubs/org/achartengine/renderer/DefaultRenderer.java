/* Stand-in for AChartEngine (org.achartengine.renderer.DefaultRenderer), which no registry serves:
 * keeps the settings PieChart gives it and the series renderers (renderer i colours value i).
 * Drawing uses margins, antialiasing and the background colour (when applied); the other settings draw nothing here. */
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
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}
}
