/*
 * Wraps an org.json JSONObject in getters and setters that catch JSONException, log it under one
 * tag and fall back to a default instead of throwing. Typed getters return 0, false, an empty
 * string, a new plain Object, an empty Json or an empty array when a key is missing or its value
 * cannot be converted. The array accessors apply the same fallback to a missing key or a bad
 * index. Setters write into the same object that get() returns.
 */
package com.cy.plugin.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
	/**
	 * Starts as an empty object, so a failed parse in init leaves a usable empty object rather
	 * than null.
	 */
	private JSONObject _json = new JSONObject();

	public Json() {
		init("{}");
	}

	public Json(String strJSon) {
		init(strJSon);
	}

	/**
	 * Keeps the caller's reference itself, so edits through this Json and through that JSONObject
	 * affect the same data.
	 */
	public Json(JSONObject json) {
		_json = json;
	}

	/**
	 * 通过字符串构造JSON
	 * 
	 * @param strJSon
	 *            如{"mKey1":"mValue1", "mKey2":"mValue2"}
	 */
	public void init(String strJSon) {
		try {
			// On malformed input the exception is logged and _json keeps its previous value, so
			// re-initializing an existing instance with bad text leaves its old content.
			_json = new JSONObject(strJSon);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
	}

	/**
	 * 获取内部JSONObject
	 */
	public JSONObject get() {
		return _json;
	}

	/**
	 * 获取JSON中KEY对应的值
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @return 返回与KEY对应的JSON中的值
	 */
	public Object get(String mKey) {
		// A missing key yields a fresh plain Object, not null, so absence cannot be detected with
		// a null check.
		Object returnObj = new Object();
		try {
			returnObj = _json.get(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnObj;
	}

	/**
	 * 添加key/value到JSON中
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @param value
	 *            KEY所对应的值的对象
	 */
	public void set(String mKey, Object value) {
		try {
			_json.put(mKey, value);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
	}

	/**
	 * 设置一个KEY值数组JSON到当前JSON节点
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @param mJSons
	 *            KEY对应的值的JSON数组
	 */
	public void setJSonArray(String mKey, Json[] mJSons) {
		JSONArray jsonArray = new JSONArray();
		for (Json json : mJSons) {
			// Each element contributes its wrapped JSONObject, e.g. two Json instances become a
			// two-element JSONArray stored under mKey.
			jsonArray.put(json.get());
		}
		// Unlike most setters here, a failure in this put is swallowed without logging.
		try {
			_json.put(mKey, jsonArray);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取布尔型格式的数据<br>
	 * 已包含异常处理
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @return KEY所对应的BOOLEAN值
	 */
	public boolean getBoolean(String mKey) {
		boolean returnBoolean = false;
		try {
			// org.json also accepts the strings "true" and "false" here; any other value or a
			// missing key gives false.
			returnBoolean = _json.getBoolean(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnBoolean;
	}

	/**
	 * 设置json中的boolean值
	 * 
	 * @param mKey
	 *            Key
	 * @param value
	 *            设置值
	 */
	public void setBoolean(String mKey, boolean value) {
		try {
			_json.put(mKey, value);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
	}

	/**
	 * 获取int型格式的数据<br>
	 * 已包含异常处理
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @return KEY所对应的INT值
	 */
	public int getInt(String mKey) {
		int returnInt = 0;
		try {
			// getInt converts numbers and numeric strings, so 3.9 becomes 3 and "7" becomes 7; a
			// missing key yields 0.
			returnInt = _json.getInt(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnInt;
	}

	public void setInt(String mKey, int value) {
		try {
			_json.put(mKey, value);
		} catch (JSONException e) {
		}
	}

	public double getDouble(String mKey) {
		double returnDouble = 0;
		try {
			returnDouble = _json.getDouble(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnDouble;
	}

	/**
	 * 获取string型格式的数据<br>
	 * 已包含异常处理
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @return KEY所对应的string值
	 */
	public String getString(String mKey) {
		String returnStr = "";
		try {
			// A non-string value is turned into its text, e.g. 5 becomes "5", so the empty-string
			// fallback mostly signals a missing key.
			returnStr = _json.getString(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnStr;
	}

	public void setString(String mKey, String value) {
		try {
			_json.put(mKey, value);
		} catch (Exception e) {
		}
	}

	public long getLong(String mKey) {
		long returnLong = 0;
		try {
			returnLong = _json.getLong(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnLong;
	}

	public void setLong(String mKey, long value) {
		try {
			_json.put(mKey, value);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
	}

	/**
	 * 获取当前json的子json节点<br>
	 * 已包含异常处理
	 * 
	 * @param mKey
	 *            JSON的KEY
	 * @return KEY所对应的JSON
	 */
	public Json getJSon(String mKey) {
		JSONObject returnObj = new JSONObject();
		try {
			// A missing key or a non-object value leaves the empty JSONObject, so the result is
			// never null and chained getters on it just return their defaults.
			returnObj = _json.getJSONObject(mKey);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return new Json(returnObj);
	}

	public Json[] getJSonArray(String mKey) {
		// Stays a zero-length array when the key is missing or its value is not an array.
		Json[] returnJSons = new Json[] {};
		try {
			JSONArray jsonLst = _json.getJSONArray(mKey);
			returnJSons = new Json[jsonLst.length()];
			for (int i = 0; i < jsonLst.length(); i++) {
				// Every element must be an object; when one is not, the catch returns the array as
				// filled so far, e.g. [{"a":1}, 3] gives length 2 with a null second slot.
				returnJSons[i] = new Json(jsonLst.getJSONObject(i));
			}
			return returnJSons;
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return returnJSons;
	}

	/**
	 * 输出JSON的内容
	 */
	@Override
	public String toString() {
		return this._json.toString();
	}

	/**
	 * 当发现一个[0,2,6,7]这种格式，可以将其视为数组 可以通过此通过角标获取
	 * 
	 * @param key
	 * @param index
	 * @return
	 */
	public int getArrayIntAt(String key, int index) {
		int jsonresult = 0;
		try {
			// The array is looked up again on every call; a missing key or an index outside
			// 0..length-1 is logged and gives 0.
			JSONArray jsonArry = _json.getJSONArray(key);
			jsonresult = jsonArry.getInt(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}

	public long getArrayLongAt(String key, int index) {
		long jsonresult = 0;
		try {
			JSONArray jsonArry = _json.getJSONArray(key);
			jsonresult = jsonArry.getLong(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}

	public String getArrayStringAt(String key, int index) {
		String jsonresult = "";
		try {
			JSONArray jsonArry = _json.getJSONArray(key);
			jsonresult = jsonArry.getString(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}

	public Boolean getArrayBoolAt(String key, int index) {
		// Boxed Boolean, but the fallback is false, never null.
		Boolean jsonresult = false;
		try {
			JSONArray jsonArry = _json.getJSONArray(key);
			jsonresult = jsonArry.getBoolean(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}

	public Object getArrayObjectAt(String key, int index) {
		// As in get(String), the fallback is a fresh plain Object rather than null.
		Object jsonresult = new Object();
		try {
			JSONArray jsonArry = _json.getJSONArray(key);
			jsonresult = jsonArry.get(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}

	public double getArrayDoubleAt(String key, int index) {
		double jsonresult = 0;
		try {
			JSONArray jsonArry = _json.getJSONArray(key);
			// Numeric strings are parsed here too, so "2.5" gives 2.5; any other non-number gives
			// 0.
			jsonresult = jsonArry.getDouble(index);
		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return jsonresult;
	}
}
