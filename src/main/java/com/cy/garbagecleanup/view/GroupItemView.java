/*
 * One child row of the cleanup list, with icon, name, advice text, size and a check box. setBlone
 * adds the row to one of three static lists in GroupListAdapter. Every check change records this
 * row's position in GroupListAdapter.checkBoxList. When all rows of a list are checked, it checks
 * the list's group row; unchecking one row unchecks that group row.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.adapter.GroupListAdapter;

import java.util.List;

/**
 * 
 * 文件描述：拓展类
*/
public class GroupItemView extends GroupRootView implements CompoundButton.OnCheckedChangeListener {
	private int position;
	private ImageView item_icon;// 图标
	private TextView item_name;// 名字
	private TextView item_yj;// 建议（清理）
	private TextView item_size;// 大小 
	private CheckBox item_cb;// 复选框
	private RelativeLayout rlt;// 单击的rlt
	/**
	 * 1, 2 or 3 picks ncManager, hcManager or apkManager; any other value puts the row in no list.
	 */
	private int belone;//归属二级列表管理器 1：普通清理 2：卸载残余  3：安装包
	
	private boolean showState=true;//显示状态
	private GroupListAdapter adapter;
	
	public GroupItemView(Context context, int position,GroupListAdapter adapter) {// 内容填充
		super(context);
		this.adapter=adapter;
		this.position = position;
		LayoutInflater.from(context).inflate(R.layout.group_item_view, this);
		rlt = (RelativeLayout) findViewById(R.id.group_item_Rlt);
		item_icon = (ImageView) findViewById(R.id.group_item_icon_img);
		item_name = (TextView) findViewById(R.id.group_item_name_tv);
		item_yj = (TextView) findViewById(R.id.group_item_jy_tv);
		item_size = (TextView) findViewById(R.id.group_item_size_tv);
		item_cb = (CheckBox) findViewById(R.id.group_item_cb);
		item_cb.setOnCheckedChangeListener(this);
	}

	public GroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static int GROUPITEMVIEW_TYPE_NORMAL=2;
	
	
	/**设置归属管理器
	 * @param belone
	 */
	public void setBlone(int belone) {
		// Each call adds the row again, so calling it twice for the same row puts it in the list
		// twice.
		this.belone = belone;
		
		if (belone==1) {
			GroupListAdapter.ncManager.add(this);
		}else if (belone==2) {
			GroupListAdapter.hcManager.add(this);
		}else if (belone==3) {
			GroupListAdapter.apkManager.add(this);
		}
	}


	public boolean isShowState() {
		return showState;
	}


	public void setShowState(boolean showState) {
		this.showState = showState;
	}


	/**隐藏
	 * 
	 */
	public void hide(){
		rlt.setVisibility(View.GONE);
	}

	public void setItemIcon(int resId) {
		item_icon.setImageResource(resId);
	}

	public void setItemName(String name) {
		item_name.setText(name);
	}
 
	/**建议  
	 * @param Yj
	 */
	public void setItemYj(boolean Yj) {
		if (Yj) {
			item_yj.setText(getResources().getString(R.string.jy_clear));
		}else {
			item_yj.setText(getResources().getString(R.string.jy_unclear));
		}
	}

	public void setItemSize(int size) {
		item_size.setText(size+"MB");
	}

	/**勾选复选框
	 * @param check
	 */
	public void clickCheckBox(boolean check) {
		// The contains checks keep a position in checkBoxList at most once; passing an Integer
		// matches the entry by value, not by index.
		if (check && GroupListAdapter.checkBoxList.contains(new Integer(position)) == false) {
			GroupListAdapter.checkBoxList.add(new Integer(position));
		} else if (!check && GroupListAdapter.checkBoxList.contains(new Integer(position))) {
			GroupListAdapter.checkBoxList.remove(new Integer(position));
		}
		// setChecked calls onCheckedChanged only if the state really changes, which then repeats
		// the list update and may update the group row too.
		item_cb.setChecked(check);
	}

	/**获得该复选框的状态
	 * @return
	 */
	public boolean getCheckBoxState() {
		return item_cb.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// If the box is unchecked in the same list the group view uses, the row's position and the
		// group's position are stored together in one list.
		if (isChecked) {
			if (GroupListAdapter.checkBoxList.contains(new Integer(position)) == false)
				GroupListAdapter.checkBoxList.add(new Integer(position));
			//如果下面的都勾了，判读上面的
			List<GroupItemView> list = null;
			if (belone==1) {
				list = GroupListAdapter.ncManager;
			}else if (belone==2) {
				list = GroupListAdapter.hcManager;
			}else if (belone==3) {
				list = GroupListAdapter.apkManager;
			}
			// Any unchecked row stops the group from being checked; if the list is empty or belone
			// is outside 1–3, nothing happens to the group row.
			if (list!=null && list.size()>0) {
				boolean allChecked = true;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCheckBoxState()==false) {
						allChecked=false;
					}
				}
				// GroupView.clickCheckBox does not call back here, so this does not loop.
				if (allChecked) {
					//判断上面的state
					adapter.getGroupLeader(belone).clickCheckBox(true);
				}
			}
		}else {
			// Unchecking one row always unchecks the group row, even if other rows are still
			// checked.
			GroupListAdapter.checkBoxList.remove(new Integer(position));
			adapter.getGroupLeader(belone).clickCheckBox(false);
		}
	}
}
