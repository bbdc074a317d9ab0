/*
 * An expandable list of install packages. groupdata supplies one header per group, and itemdata
 * holds a parallel list of ApkBean rows per group, each bean's cb flag marking it as selected.
 * Group and child check boxes share one listener. A toggle sets the flags, then
 * myNotifyDataSetChanged totals the selected sizes, reports the total to the callback and
 * ApkManagerFragment.choseSize, and redraws. deleteData deletes the files of selected beans and
 * keeps only unselected ones. Both lists are held by reference, so the caller sees every change.
 */
package com.cy.garbagecleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.bean.ApkBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.fragment.ApkManagerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: ApkListAdapter</p>
 * <p>Description: 安装包适配器</p>
 */
public class ApkListAdapter extends BaseExpandableListAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	// 数据
	private List<List<ApkBean>> itemdata;
	private List<ApkBean> groupdata;
    private LayoutInflater inflater;
    private ExpandableListCallBack callback;

    public ApkListAdapter(Context context, List<List<ApkBean>> itemdata, List<ApkBean> groupdata,
                          ExpandableListCallBack callBack) {
        mContext = context;
        this.itemdata = itemdata;
        this.groupdata = groupdata;
        inflater = LayoutInflater.from(context);
        callback = callBack;
    }

    @Override
    public int getGroupCount() {
        return groupdata.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemdata.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupdata.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemdata.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Child ids are only unique within a group, since each one is just the child position.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Every call inflates a fresh view and ignores convertView, so no earlier listener is
        // attached when the check box is set below.
        View view = inflater.inflate(R.layout.apk_list_group_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.apk_group_icon_img);
        TextView name = (TextView) view.findViewById(R.id.apk_group_name_tv);
        TextView size = (TextView) view.findViewById(R.id.apk_group_size_tv);
        CheckBox group_cb = (CheckBox) view.findViewById(R.id.apk_group_cb);
        ApkBean apkBean = groupdata.get(groupPosition);
        icon.setImageDrawable(apkBean.getIcon());
        name.setText(apkBean.getGroupName());
        // Only checked children count toward the group's size; for example, checked sizes of 10 MB
        // and 4 MB plus an unchecked 5 MB give 14 MB.
        long groupSize = 0L;
        for (int i = 0; i < itemdata.get(groupPosition).size(); i++) {
            if (itemdata.get(groupPosition).get(i).isCb()) {
                groupSize = groupSize + itemdata.get(groupPosition).get(i).getAppSize();
            }
        }

        size.setText(St.getMB(groupSize) + "MB");
        // The group position is stored on the box so onCheckedChanged knows which children to
        // update.
        group_cb.setTag(groupPosition);
        // The box is checked only if every child is checked; one unchecked child clears it.
        boolean ischecked = true;
        for (int i = 0; i < itemdata.get(groupPosition).size(); i++) {
            if (!itemdata.get(groupPosition).get(i).isCb()) {
                ischecked = false;
            }
        }
        // An empty group stays unchecked even though the loop above found no unchecked child.
        if (itemdata.get(groupPosition).size() < 1) {
            ischecked = false;
        }
        // The state is set before the listener is attached, so drawing the row does not trigger
        // onCheckedChanged and change the data.
        group_cb.setChecked(ischecked);
        group_cb.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.apk_list_item_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.apk_item_icon_img);
        TextView name = (TextView) view.findViewById(R.id.apk_item_name_tv);
        TextView version = (TextView) view.findViewById(R.id.apk_item_version_tv);
        TextView size = (TextView) view.findViewById(R.id.apk_item_size_tv);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.apk_item_cb);
        ApkBean apkBean = itemdata.get(groupPosition).get(childPosition);
        icon.setImageDrawable(apkBean.getIcon());
        name.setText(apkBean.getAppName());
        version.setText(apkBean.getAppVersion());
        size.setText(St.getMB(apkBean.getAppSize()) + "MB");
        checkBox.setChecked(apkBean.isCb());
        // The tag carries both positions so the listener can find the exact bean.
        checkBox.setTag(new Itemdata(groupPosition, childPosition));
        checkBox.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // checkbox
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both box types share this listener, so the view id decides whether one child or a whole
        // group changes.
        switch (buttonView.getId()) {
            // 组checkbox
            case R.id.apk_group_cb:
                int groupPosition = (Integer) buttonView.getTag();
                // Checking or unchecking a group applies the same state to all its children; the
                // group row is then redrawn from those flags.
                for (int i = 0; i < itemdata.get(groupPosition).size(); i++) {
                    itemdata.get(groupPosition).get(i).setCb(isChecked);
                }
                myNotifyDataSetChanged();
                break;
            // 子item checkbox
            case R.id.apk_item_cb:
                Itemdata item = (Itemdata) buttonView.getTag();
                itemdata.get(item.groupPosition).get(item.itemPosition).setCb(isChecked);
                St.writeLog("item data " + itemdata.get(item.groupPosition).get(item.itemPosition).getAppName());
                myNotifyDataSetChanged();
                break;
        }
    }

    /**
     * Recomputes the selected total, reports it to the callback and the fragment's static field,
     * then redraws both levels.
     */
    public void myNotifyDataSetChanged() {
        long size = getChoseSize();
        callback.SizeUpdata(size);
        ApkManagerFragment.choseSize = size;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的文件大小
     * @return
     */
    public long getChoseSize() {
        long size = 0;
        for (int i = 0; i < itemdata.size(); i++) {
            for (int j = 0; j < itemdata.get(i).size(); j++) {
                if (itemdata.get(i).get(j).isCb()) {
                    size = size + itemdata.get(i).get(j).getAppSize();
                }
            }
        }
        return size;
    }

    /**
     * 获取ItemData
     * @return
     */
    public List<List<ApkBean>> getItemData() {
        return itemdata;
    }

    /**
     * Holds the group and child positions of one child row, used as its check box tag.
     */
    class Itemdata {
        public Itemdata(int groupPosition, int ItemPosition) {
            this.groupPosition = groupPosition;
            this.itemPosition = ItemPosition;
        }

        public int groupPosition;
        public int itemPosition;
    }

    /**
     * 数据删除
     */
    public void deleteData() {
        // Prepares exactly three lists, one per group position, so after deletion itemdata always
        // holds three groups.
        List<List<ApkBean>> keptItemData = new ArrayList<List<ApkBean>>();
        keptItemData.add(new ArrayList<ApkBean>());
        keptItemData.add(new ArrayList<ApkBean>());
        keptItemData.add(new ArrayList<ApkBean>());
        for (int i = 0; i < itemdata.size(); i++) {
            for (int j = 0; j < itemdata.get(i).size(); j++) {
                St.writeLog("itemdata的选中状态" + itemdata.get(i).get(j).getAppName() + "=========" + itemdata.get(i).get(j).isCb());
                // A selected bean has each of its files passed to delete and is not copied to the
                // kept lists.
                if (itemdata.get(i).get(j).isCb()) {
                    List<File> files = itemdata.get(i).get(j).getFiles();
                    for (int k = 0; k < files.size(); k++) {
                        St.writeLog("file.path=========" + files.get(k).getAbsolutePath());
                        files.get(k).delete();
                    }
                } else {
                    // Unselected beans keep their original group and order.
                    keptItemData.get(i).add(itemdata.get(i).get(j));
                }
            }
        }
        // Clearing and refilling the same list object keeps the caller's reference up to date.
        itemdata.clear();
        itemdata.addAll(keptItemData);
        // Every bean that remains is unchecked, so the reported selected size becomes 0.
        myNotifyDataSetChanged();
    }
}
