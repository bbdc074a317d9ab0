package com.cy.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject so that reads never throw. A missing key, wrong type or bad index is logged,
 * and a default comes back: 0, "", false, an empty array or a new plain Object.
 */
public class Json {

	private JSONObject _json = new JSONObject();

	/**
	 * null parameter construct
	 */
	public Json() {
		init("{}");
	}

	/**
	 * constuct by json string - recommend to use
	 * 
	 * @param json
	 */
	public Json(String json) {
		init(json);
	}

	/**
	 * initial the _json
	 * 
	 * @param json
	 */
	public void init(String json) {
		// On unparsable input the error is logged and _json keeps its previous value. Called from
		// a constructor, that value is an empty object.
		try {
			_json = new JSONObject(json);

		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}

	}

	/**
	 * construct by another json
	 * 
	 * @param json
	 */
	public Json(JSONObject json) {
		// Keeps the given instance, so changes made through either reference show in both.
		_json = json;
	}

	/**
	 * get the oridinal JSONObject
	 * 
	 * @return
	 */
	public JSONObject get() {
		// Returns the live object, not a copy, so edits to it change this Json.
		return _json;
	}

	/**
	 * to get object from json by name
	 * 
	 * @param name
	 * @return
	 */
	public Object get(String name) {
		// A missing key gives a new plain Object rather than null.
		Object obj = new Object();
		try {
			obj = _json.get(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return obj;
	}

	/**
	 * for set object to json
	 * 
	 * @param name
	 * @param value
	 * @throws JSONException
	 */
	public void set(String name, Object value) throws JSONException {
		try {
			// Errors such as a NaN or infinite number are logged here and not passed to the
			// caller.
			_json.put(name, value);
		} catch (JSONException e) {


			Log.e("com.cy.common.json", e.toString());
		}
	}

	public void setJSonArray(String name, Json[] value) {
		JSONArray jsonarray = new JSONArray();
		// value must not be null. Each element's underlying object is added as it is.
		for (Json json : value) {
			jsonarray.put(json.get());
		}
		try {
			_json.put(name, jsonarray);
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * @param name
	 * @return boolVal
	 * @throws JSONException
	 */
	public boolean getBoolean(String name) throws JSONException {
		boolean returnBoolean = false;
		try {
			returnBoolean = _json.getBoolean(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnBoolean;
	}

	/**
	 * for set the boolean to json
	 * 
	 * @param name
	 * @param value
	 * @throws JSONException
	 */
	public void setBoolean(String name, boolean value) throws JSONException {
		// Unlike set, a failure here reaches the caller.
		_json.put(name, value);
	}

	/**
	 * for get an int from json
	 * 
	 * @param name
	 * @return intValue
	 */
	public int getInt(String name) {
		int returnInt = 0;
		try {
			returnInt = _json.getInt(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnInt;
	}

	public void setInt(String name, int value) {
		try {
			_json.put(name, value);
		} catch (JSONException e) {

		}
	}

	/**
	 * to get an double from the json
	 * 
	 * @param name
	 * @return doubleVal
	 */
	public double getDouble(String name) {
		double returnDouble = 0;
		try {
			returnDouble = _json.getDouble(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnDouble;
	}

	/**
	 * to get an string from the json
	 * 
	 * @param name
	 * @return strVal
	 */
	public String getString(String name) {
		String returnStr = "";
		try {
			// A stored number comes back in its text form.
			returnStr = _json.getString(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnStr;
	}

	/**
	 * to set string to json
	 * 
	 * @param name
	 * @param value
	 */
	public void setString(String name, String value) {
		try {
			_json.put(name, value);
		} catch (Exception e) {

		}
	}

	public long getLong(String name) {
		long returnLong = 0;
		try {
			returnLong = _json.getLong(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnLong;
	}

	public void setLong(String name, long value) throws JSONException {
		_json.put(name, value);
	}

	public Json getJSon(String name) {
		JSONObject returnObj = new JSONObject();
		try {
			returnObj = _json.getJSONObject(name);
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return new Json(returnObj);
	}

	public Json[] getJSonArray(String name) {

		Json[] returnJSons = new Json[0];
		try {
			JSONArray array = _json.getJSONArray(name);
			// If an element is not an object, the array keeps its full length and the slots from
			// that element on stay null.
			returnJSons = new Json[array.length()];
			for (int i = 0; i < array.length(); i++) {
				returnJSons[i] = new Json(array.getJSONObject(i));
			}
		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return returnJSons;

	}

	/**
	 * to string
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return _json.toString();
	}

	public int getArrayIntAt(String name, int index) {
		int intval = 0;
		try {

			JSONArray array = _json.getJSONArray(name);
			// An index outside the array throws inside the try and gives the default.
			intval = array.getInt(index);

		} catch (JSONException e) {

			Log.e("com.cy.common.json", e.toString());
		}
		return intval;

	}

	public long getArrayLongAt(String name, int index) {
		long longval = 0;
		try {

			JSONArray array = _json.getJSONArray(name);
			longval = array.getLong(index);

		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return longval;

	}

	public String getArrayStringAt(String name, int index) {
		String strval = "";
		try {

			JSONArray array = _json.getJSONArray(name);
			strval = array.getString(index);

		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return strval;

	}

	public Boolean getArrayBoolAt(String name, int index) {
		Boolean boolVal = false;
		try {

			JSONArray array = _json.getJSONArray(name);
			boolVal = array.getBoolean(index);

		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return boolVal;

	}

	public Object getArrayObjectAt(String name, int index) {
		Object objVal = new Object();
		try {

			JSONArray array = _json.getJSONArray(name);
			objVal = array.get(index);

		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return objVal;

	}

	public double getArrayDoubleAt(String name, int index) {
		double dblVal = 0.00;
		try {

			JSONArray array = _json.getJSONArray(name);
			dblVal = array.getDouble(index);

		} catch (JSONException e) {
			Log.e("com.cy.common.json", e.toString());
		}
		return dblVal;

	}

}
