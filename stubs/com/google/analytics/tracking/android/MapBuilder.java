/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves:
 * builds the map of one event hit (category, action, label, value; absent ones are left out). */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		b.map.put("&t", "event");
		b.put("&ec", category);
		b.put("&ea", action);
		b.put("&el", label);
		b.put("&ev", value == null ? null : value.toString());
		return b;
	}

	private void put(String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
