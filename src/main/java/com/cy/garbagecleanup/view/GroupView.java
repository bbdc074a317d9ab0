/*
 * Heading row of one cleanup group, showing its name, size and a check box. Its own check box
 * listener does nothing, so a tap changes only the box. clickCheckBox also keeps this group's
 * position in GroupListAdapter.checkBoxList, the list the child rows use. setDefaultCheckBox
 * changes the box only.
 */
package com.cy.garbagecleanup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.adapter.GroupListAdapter;

/**
 * 文件描述：拓展类
*/
public class GroupView extends GroupRootView implements CompoundButton.OnCheckedChangeListener {
	private int type;
	private int position;
	private TextView group_name;
	private TextView group_size;
	private ImageView group_state_img;
	private boolean state;
	private CheckBox group_cb;
	public GroupView(Context context,int position,int type) {
		super(context);
		this.type=type;
		this.position=position;
		LayoutInflater.from(context).inflate(R.layout.group_view, this);
		group_name=(TextView) findViewById(R.id.group_view_name_tv);
		group_size=(TextView) findViewById(R.id.group_view_size_tv);
		group_cb=(CheckBox) findViewById(R.id.group_view_cb);
		group_state_img=(ImageView) findViewById(R.id.group_view_state_img);
		// Stores the position on the check box, so handlers given only the button can find the
		// group.
		group_cb.setTag(position);
		
		group_cb.setOnCheckedChangeListener(this);
	}
	public GroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public int getType() {
		return type;
	}
	public int getPosition() {
		return position;
	}
	
	/**
	 * @param name 名字;
	 */
	public void setGroupName(String name) {
		group_name.setText(name);
	}

	/**
	 * @param size 大小/MB;
	 */
	public void setGroupSize(int size) {
		group_size.setText(size+"MB");
	}
	/**
	 * Left empty, so checking the group from GroupItemView or through setDefaultCheckBox does not
	 * change the child rows or checkBoxList.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	@SuppressLint("UseValueOf")
	public void clickCheckBox(boolean check) {
		// Same rules as the child rows: a position is added only if missing and removed only if
		// present, matched by value.
		if (check&&GroupListAdapter.checkBoxList.contains(new Integer(position))==false) {
			GroupListAdapter.checkBoxList.add(new Integer(position));
		} else if(!check&&GroupListAdapter.checkBoxList.contains(new Integer(position))) {
			GroupListAdapter.checkBoxList.remove(new Integer(position));
		}
		group_cb.setChecked(check);
	}
	
	/**只设置复选框状态，不修改勾选列表
	 * @param check
	 */
	public void setDefaultCheckBox(boolean check) {
		// Used to show a starting state without adding or removing this position in checkBoxList.
		group_cb.setChecked(check);
	}
}
