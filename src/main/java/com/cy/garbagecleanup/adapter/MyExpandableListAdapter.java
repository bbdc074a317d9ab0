/*
 * Backs a three-group expandable list of cleanup candidates. Each row is one AppInfoBean, and each
 * group header totals and mirrors the check states of its rows. Checkbox changes write straight
 * into the bean lists; myNotifyDataSetChanged then sums every checked size, reports it through the
 * callback and redraws. killProcesses acts on the checked entries: it kills the processes listed
 * in group 0 of the cache data, deletes the files of checked group-2 entries and drops both from
 * the displayed lists. The static inTime flag and inTimeNcData list outlive any one adapter, so
 * for five minutes after a cleanup new adapters show that list as group 0.
 */
package com.cy.garbagecleanup.adapter;

import android.app.ActivityManager;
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
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MyExpandableListAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set true by setInTime and at the end of killProcesses, and reset to false by timer tasks
     * 300000 ms (five minutes) later. While it is true, a new adapter shows inTimeNcData as group
     * 0.
     */
    public static boolean inTime;

    /**
     * Holds the group-0 entries that were left unchecked when killProcesses ran. The kill loop
     * skips these entries, and adapters built while inTime is true show them as group 0.
     */
    public static List<AppInfoBean> inTimeNcData = new ArrayList<AppInfoBean>();
    /**
     * Gathers the entries whose processes were killed so they can be removed from group 0
     * afterwards; it accumulates across calls on the same adapter.
     */
    private List<AppInfoBean> killProgressLocation = new ArrayList<AppInfoBean>();

    private Context context;
    /**
     * One list per group, indexed like groupData. getChildrenCount and getChild treat an empty
     * outer list as having no children.
     */
    private List<List<AppInfoBean>> itemData;
    /**
     * Read only by killProcesses: index 0 supplies the processes to kill and index 2 the entries
     * whose files are deleted.
     */
    private List<List<AppInfoBean>> cacheData;
    private List<AppInfoBean> groupData;
    private ExpandableListCallBack callBack;
    private Timer timer;

    public MyExpandableListAdapter(Context context, List<List<AppInfoBean>> itemData,
            List<AppInfoBean> groupData, List<List<AppInfoBean>> _cacheData, ExpandableListCallBack callBack) {
        this.context = context;
        this.itemData = itemData;
        this.cacheData = _cacheData;
        this.groupData = groupData;
        this.callBack = callBack;

        // Inside the window, group 0 is replaced by the shared inTimeNcData while groups 1 and 2
        // come from the given lists. itemData must therefore hold at least three groups here.
        if (inTime && null != inTimeNcData) {
            List<List<AppInfoBean>> intimedata = new ArrayList<List<AppInfoBean>>();
            intimedata.add(inTimeNcData);
            intimedata.add(itemData.get(1));
            intimedata.add(itemData.get(2));
            this.itemData = intimedata;
        }
        // Per-adapter timer that killProcesses uses to schedule resetting inTime.
        timer = new Timer();
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemData.size() < 1 ? 0 : itemData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemData.size() < 1 ? null : itemData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so the listener
        // set below always goes to a new checkbox.
        View view = LayoutInflater.from(context).inflate(R.layout.group_view, null);
        TextView groupName = (TextView) view.findViewById(R.id.group_view_name_tv);
        ImageView groupState = (ImageView) view.findViewById(R.id.group_view_state_img);
        TextView groupSize = (TextView) view.findViewById(R.id.group_view_size_tv);
        CheckBox groupcb = (CheckBox) view.findViewById(R.id.group_view_cb);
        AppInfoBean groupMap = groupData.get(groupPosition);
        groupName.setText(groupMap.getAppName());
        groupState.setImageResource(R.drawable.group_zu_state_down_sel);
        // Only checked children count toward the header total.
        long groupsize = 0;

        List<AppInfoBean> gitemdata = itemData.get(groupPosition);
        for (int i = 0; i < gitemdata.size(); i++) {
            if (gitemdata.get(i).isCb()) {
                groupsize = groupsize + gitemdata.get(i).getSize();
            }
        }

        // Group 2 totals are passed to St.getMB as they are and stored divided by 1024*1024. The
        // other groups are multiplied by 1024 before display and stored unscaled; for example, a
        // group-0 total of 2048 is passed on as 2097152.
        if (groupPosition == 2) {
            groupSize.setText(St.getMB(groupsize) + "MB");
            groupData.get(groupPosition).setSize(groupsize / (1024 * 1024));
        } else {
            groupData.get(groupPosition).setSize(groupsize);
            groupSize.setText(St.getMB(groupsize * 1024) + "MB");
        }

        // The header box is checked only when every child is checked. An empty group stays
        // unchecked, even though the loop would leave cbstate true.
        boolean cbstate = true;
        for (int i = 0; i < gitemdata.size(); i++) {
            if (!gitemdata.get(i).isCb()) {
                cbstate = false;
            }
        }
        if (gitemdata.size() < 1) {
            cbstate = false;
        }
        groupcb.setChecked(cbstate);
        // The tag carries the group index so onCheckedChanged knows which group's children to
        // toggle.
        groupcb.setTag(groupPosition);
        // The listener is attached after setChecked, so restoring the state above does not fire
        // onCheckedChanged.
        groupcb.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
        TextView itemName = (TextView) view.findViewById(R.id.group_item_name_tv);
        TextView itemSize = (TextView) view.findViewById(R.id.group_item_size_tv);
        TextView itemjy = (TextView) view.findViewById(R.id.group_item_jy_tv);
        ImageView itemIcon = (ImageView) view.findViewById(R.id.group_item_icon_img);
        CheckBox itemcb = (CheckBox) view.findViewById(R.id.group_item_cb);
        AppInfoBean itemMap = itemData.get(groupPosition).get(childPosition);

        if (itemData.get(groupPosition).size() > childPosition) {
            itemName.setText(itemMap.getAppName());

            // Builds the status label from jy_clear or jy_unclear according to isJy; group 2 rows
            // get an extra string appended after a hyphen.
            String jystr = "";
            if (itemMap.isJy()) {
                jystr = context.getResources().getString(R.string.jy_clear);
                if (groupPosition == 2) {
                    jystr = jystr + "-" + context.getResources().getString(R.string.azed);
                }
            } else {
                jystr = context.getResources().getString(R.string.jy_unclear);
                if (groupPosition == 2) {
                    jystr = jystr + "-" + context.getResources().getString(R.string.az);
                }
            }
            itemjy.setText(jystr);

            if (groupPosition == 1) {
                long hcsize = itemData.get(1).get(childPosition).getSize();
                itemSize.setText(St.getDot((hcsize / 100 + 1)) + "MB");
            }
            // Same scaling as the group header: group 2 sizes go straight to St.getMB, while all
            // other groups are multiplied by 1024 first.
            if (groupPosition == 2) {
                itemSize.setText(St.getMB(itemMap.getSize()) + "MB");
            } else {
                itemSize.setText(St.getMB(itemMap.getSize() * 1024) + "MB");
            }
            itemIcon.setImageDrawable(itemMap.getIcon());
            itemcb.setChecked(itemMap.isCb());
            // Child boxes are tagged with both indices so onCheckedChanged can update the exact
            // bean.
            itemcb.setTag(new itemCBData(childPosition, groupPosition));
            itemcb.setOnCheckedChangeListener(this);

            // Hides the separator under the last child of the last group.
            if (groupPosition == itemData.size() - 1 && childPosition == itemData.get(itemData.size() - 1).size() - 1) {
                view.findViewById(R.id.group_item_line).setVisibility(View.GONE);
            }

        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the view id to tell a child box from a group header box.
        switch (buttonView.getId()) {
            case R.id.group_item_cb:
                itemCBData cbData = (itemCBData) buttonView.getTag();
                // The bean itself is updated, so the new state survives view rebuilds and is seen
                // by killProcesses.
                itemData.get(cbData.groupPosition).get(cbData.itemPosition).setCb(isChecked);
                myNotifyDataSetChanged(2);
                break;
            case R.id.group_view_cb:
                int groupPosition = (Integer) buttonView.getTag();
                List<AppInfoBean> itemBeans = itemData.get(groupPosition);
                // Toggling a header sets every child in that group to the same state.
                for (int i = 0; i < itemBeans.size(); i++) {
                    itemBeans.get(i).setCb(isChecked);
                }
                myNotifyDataSetChanged(1);
                break;
            default:
                break;
        }
    }

    /**
     * Sums the sizes of all checked entries across every group and hands the total to the callback
     * before redrawing. When there are no groups, the callback is skipped but the list still
     * redraws.
     */
    public void myNotifyDataSetChanged(int clickType) {
        if (itemData.size() > 0) {
            int size = 0;
            for (int i = 0; i < itemData.size(); i++) {
                for (int j = 0; j < itemData.get(i).size(); j++) {
                    if (itemData.get(i).get(j).isCb()) {
                        if (i == 2) {
                            // Group-2 sizes are divided by 1024 with integer division to match the
                            // other groups; for example, 1023 adds 0 and 3072 adds 3.
                            size = (int) (size + itemData.get(i).get(j).getSize() / 1024);
                        } else {
                            size = (int) (size + itemData.get(i).get(j).getSize());
                        }
                    }
                }
            }
            callBack.SizeUpdata(size);
        }

        this.notifyDataSetChanged();
    }

    public List<String> getClearPath() {
        return null;
    }

    class itemCBData {

        public itemCBData(int item, int group) {
            this.itemPosition = item;
            this.groupPosition = group;

        }

        public int itemPosition;
        public int groupPosition;
    }

    /**
     * Opens the five-minute window: inTime turns true now, and a new Timer resets it after 300000
     * ms.
     */
    public static void setInTime() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                inTime = false;
            }
        }, 300000);
        inTime = true;
    }

    /**
     * The order of steps matters. The group-0 selection is first folded into inTimeNcData so the
     * kill loop can skip the unchecked entries; then processes are killed and files deleted; only
     * then are the handled entries removed from itemData. With empty cache data, only inTime and
     * the clear time are set.
     */
    public void killProcesses() {
        if (cacheData.size() > 0 && cacheData.get(0).size() > 0) {
            // A reset is scheduled only when no window is open; inTime itself is set true at the
            // end of the method.
            if (!inTime) {
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        inTime = false;
                    }
                }, 300000);
            }
            // Checked entries are removed from the shared list, and unchecked ones are marked
            // checked and added to it, so after this loop every group-0 row is checked.
            for (int i = 0; i < itemData.get(0).size(); i++) {
                if (itemData.get(0).get(i).isCb()) {
                    inTimeNcData.remove(itemData.get(0).get(i));
                } else {
                    itemData.get(0).get(i).setCb(true);
                    inTimeNcData.add(itemData.get(0).get(i));
                }
                // Deduplicating after each step keeps repeated adds of an equal bean from piling
                // up.
                inTimeNcData = removeDuplicateWithOrder(inTimeNcData);
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String mypackageName = context.getPackageName();
            for (int i = 0; i < cacheData.get(0).size(); i++) {
                // An entry is killed only if it is checked and not held in inTimeNcData. contains
                // compares with equals, so the exclusion applies only when cacheData and itemData
                // hold equal beans.
                if (cacheData.get(0).get(i).isCb() && !inTimeNcData.contains(cacheData.get(0).get(i))) {
                    killProgressLocation.add(cacheData.get(0).get(i));
                    String processName = cacheData.get(0).get(i).getPackageName();
                    // Skips this app's own package and any package name that starts with
                    // com.android.
                    if (!processName.equals(mypackageName) && processName.indexOf("com.android.") != 0) {
                        am.killBackgroundProcesses(processName);
                    }
                }
            }
            List<AppInfoBean> deleteApk = new ArrayList<AppInfoBean>();
            for (int i = 0; i < cacheData.get(2).size(); i++) {
                if (cacheData.get(2).get(i).isCb()) {
                    List<File> files = cacheData.get(2).get(i).getFiles();
                    for (int j = 0; j < files.size(); j++) {
                        // Deletes each file of a checked group-2 entry; the entry is recorded for
                        // removal whatever delete returns.
                        files.get(j).delete();
                    }
                    deleteApk.add(cacheData.get(2).get(i));
                }
            }
            // removeAll drops from the displayed groups every bean equal to one that was killed or
            // deleted.
            itemData.get(0).removeAll(killProgressLocation);
            itemData.get(2).removeAll(deleteApk);
        }
        inTime = true;
        St.setClearTime(context);
    }

    // 去除列表中的重复数据，保持原有顺序
    public static List removeDuplicateWithOrder(List list) {
        // HashSet.add returns false for an element already seen, so only first occurrences are
        // kept; for example, [a, b, a, c] becomes [a, b, c]. A new list is returned and the input
        // is left as it is.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    public List<AppInfoBean> getGroupData() {
        return groupData;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up in the adapter.
     */
    public List<List<AppInfoBean>> getItemData() {
        return itemData;
    }

}
