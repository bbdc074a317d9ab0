/*
 * Shows one legend entry made of a type name, a percentage, a size and a colored circle, all
 * inflated from a layout into this RelativeLayout. Each constructor first calls init so the child
 * views exist. The shown values then come either from XML attributes, read only by the
 * two-argument constructor, or later from a PhoneSpaceBean passed to setPhoneSpaceData.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.control.PhoneSpaceBean;

public class PieColorView extends RelativeLayout {

	private PhoneSpaceBean spaceBean;
	private TextView name; // 类型
	private TextView bfb; // 百分比
	private TextView size; // 容量大小
	private ImageView colorCircle; // 颜色圆球

	public PieColorView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Unlike the two-argument constructor, this one does not read the PieColorView styled
	 * attributes, so the entry keeps the layout's default content.
	 */
	public PieColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PieColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

		// Attributes are read after init because the setText calls below need the views that init
		// looks up.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PieColorView);
		String strName = ta.getString(R.styleable.PieColorView_name);
		String strSize = ta.getString(R.styleable.PieColorView_size);
		String strBfb = ta.getString(R.styleable.PieColorView_bfb);
		Drawable drawable = ta.getDrawable(R.styleable.PieColorView_colorcircle);
		ta.recycle();

		// A missing attribute leaves the inflated layout's text or image in place.
		if (strName != null) {
			this.name.setText(strName);
		}
		if (strSize != null) {
			this.size.setText(strSize);
		}
		if (strBfb != null) {
			this.bfb.setText(strBfb);
		}
		if (drawable != null) {
			this.colorCircle.setImageDrawable(drawable);
		}

	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pie_color_view, this);

		size = (TextView) findViewById(R.id.pie_size_tv);
		bfb = (TextView) findViewById(R.id.pie_bfb_tv);
		name = (TextView) findViewById(R.id.pie_name_tv);
		colorCircle = (ImageView) findViewById(R.id.pie_color_circle_img);
	}

	/**
	 * Only the values the bean provides are overwritten. A null string or a zero image resource
	 * leaves whatever was shown before, so repeated calls can show values from different beans.
	 */
	public void setPhoneSpaceData(PhoneSpaceBean spaceBean) {
		this.spaceBean = spaceBean;
		if (spaceBean.getDataType() != null) {
			this.name.setText(spaceBean.getDataType());
		}
		if (spaceBean.getBfb() != null) {
			this.bfb.setText(spaceBean.getBfb());
		}
		if (spaceBean.getSize() != null) {
			this.size.setText(spaceBean.getSize());
		}
		if (spaceBean.getImageResid() != 0) {
			this.colorCircle.setImageResource(spaceBean.getImageResid());
		}

	}

}
