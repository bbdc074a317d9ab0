/* Stand-in for AChartEngine (org.achartengine.GraphicalView), which no registry serves:
 * a View that draws a pie of a CategorySeries, one slice per value, sweep value/total of 360 degrees,
 * in series order from 0 degrees, slice i in the colour of the renderer's series renderer i (grey if none),
 * centred inside the margins with the radius taken from the smaller side. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint();
	private final RectF oval = new RectF();

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int[] m = renderer.getMargins();
		int top = m != null && m.length > 0 ? m[0] : 0;
		int left = m != null && m.length > 1 ? m[1] : 0;
		int bottom = m != null && m.length > 2 ? m[2] : 0;
		int right = m != null && m.length > 3 ? m[3] : 0;
		float w = getWidth() - left - right;
		float h = getHeight() - top - bottom;
		int count = series.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += series.getValue(i);
		}
		if (w <= 0 || h <= 0 || total <= 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = left + w / 2f;
		float cy = top + h / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setAntiAlias(renderer.isAntialiasing());
		float angle = 0;
		// Only the slices are drawn here; AChartEngine's pie chart also draws labels, legend and
		// title when the renderer asks for them.
		for (int i = 0; i < count; i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(i < renderer.getSeriesRendererCount()
					? renderer.getSeriesRendererAt(i).getColor() : Color.GRAY);
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
