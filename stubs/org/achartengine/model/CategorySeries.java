/* Stand-in for AChartEngine (org.achartengine.model.CategorySeries), which no registry serves:
 * the series' values, in the order they were added (the pie draws them; titles and categories are not drawn). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	/**
	 * Category ignored here; AChartEngine keeps it.
	 */
	public synchronized void add(String category, double value) {
		values.add(value);
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized double getValue(int index) {
		return values.get(index);
	}
}
