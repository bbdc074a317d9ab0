/*
 * Looks up Android resource ids by name at runtime, resolving every name against the calling
 * context's own package. getIdByName maps a category string to one of the per-type helpers, and
 * each helper asks Resources.getIdentifier for that name and type. getAttrByName takes a different
 * path: it reflects over the nested classes of the package's R class and reads an int[] field from
 * the matching one. It returns null when the lookup fails.
 */
package com.cy.plugin.common;

import android.content.Context;
import android.content.res.Resources;

public class CyPluginResource {

	/**
	 * 根据资源名称获得Id
	 * 
	 * @param context
	 * @param className
	 * @param resourceName
	 * @return
	 */
	public static int getIdByName(Context context, String className, String resourceName) {
		// Stays 0 when className matches none of the six categories; matching is exact and
		// case-sensitive, so "Layout" returns 0.
		int id = 0;

		if (className.equals("layout")) {
			id = getLayoutId(context, resourceName);
		}
		if (className.equals("values")) {
			id = getValuesId(context, resourceName);
		}
		if (className.equals("style")) {
			id = getStyleId(context, resourceName);
		}
		if (className.equals("id")) {
			id = getViewId(context, resourceName);
		}
		if (className.equals("drawable")) {
			id = getDrawableId(context, resourceName);
		}
		if (className.equals("string")) {
			id = getStringId(context, resourceName);
		}

		return id;
	}
	
	public static int getLayoutId(Context context, String layoutName) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 rather than throwing when no resource of this name and type
		// exists, so a misspelled name shows up as id 0.
		return resources.getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	public static int getValuesId(Context context, String resourceName) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resourceName, "values",
				context.getPackageName());
	}

	public static int getStyleId(Context context, String resourceName) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resourceName, "style",
				context.getPackageName());
	}

	public static int getViewId(Context context, String resourceName) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resourceName, "id",
				context.getPackageName());
	}
	
	public static int getStringId(Context context, String resourceName) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resourceName, "string",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawable) {
		Resources resources = context.getResources();
		return resources.getIdentifier(drawable, "drawable",
				context.getPackageName());
	}
	/**
	 * 获得某个类中某个字段属性值
	 * 
	 * @param context
	 * @param className
	 * @param idName
	 * @return
	 */
	public static int[] getAttrByName(Context context, String className,
			String idName) {
		int[] ints = null;
		Class[] classez;
		String clzName = context.getPackageName();
		try {
			// Loads "<package>.R" by reflection, so this only finds fields when the R class is
			// named after the context's package.
			classez = Class.forName(clzName + ".R").getClasses();
			
			Class desiredClass = null;
			int len=classez.length;
			for (int i=0;i<len;i++) {
				
				// Nested class names have the form Outer$Inner and only the part after '$' is
				// compared, e.g. "com.x.R$styleable" matches className "styleable".
				if (classez[i].getName().split("\\$")[1].equals(className)) {
					desiredClass = classez[i];
					break;
				}
			}
			
			if (desiredClass != null){
				// Passing the class object as target works for static fields, where Field.get
				// ignores it; the cast requires the field to hold an int[].
				ints = (int[]) desiredClass.getField(idName).get(desiredClass);
			}
			
		} catch (ClassNotFoundException e) {
			// Each caught failure is only printed and leaves ints null, so callers get null both
			// for no matching class and for a lookup error.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return ints;
	}

}
