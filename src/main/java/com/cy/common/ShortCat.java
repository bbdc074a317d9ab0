/*
 * Puts a launcher shortcut to the given Activity on the home screen, at most once per stored flag.
 * addIfNotEexist skips the Xiaomi and Meizu brands. It then consumes the "isfirstrun" preference
 * through isNotCreateShortCut. When that flag was set, addShortCut sends the install broadcast
 * with the app name, icon and launch intent.
 */
package com.cy.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.cy.cleanup.R;

//快捷方式处理
public class ShortCat {
    private Activity context;
    private int iconId;

    public ShortCat(Activity context, int iconId) {
        this.context = context;
        this.iconId = iconId;
    }

    //添加快捷方式
    public void addShortCut() {
        // The launcher receives this broadcast; "duplicate" false asks it not to add a second copy
        // of the same shortcut.
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                context.getApplicationContext(), iconId); // 获取快捷键的图标(隐式意图)
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);//图标

        // 添加的快捷方式是否允许重复
        shortcut.putExtra("duplicate", false);
        // 快捷方式功能,点击快捷方式启动的程序activity
        Intent launcherApp = new Intent();
        launcherApp.setAction(Intent.ACTION_MAIN);
        launcherApp.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target is the runtime class of the Activity passed in, started as a main launcher
        // entry.
        launcherApp.setClass(context,
                context.getClass());
        Parcelable it = Intent.ShortcutIconResource.fromContext(
                context, iconId);
        // 触发点击事件的时候获取桌面快捷方式的真正图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, it);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherApp);
        context.sendBroadcast(shortcut);
    }

    //判断是否第一次启动（或重新启动使用的判断），以便创建快捷方式
    public boolean isNotCreateShortCut() {
        boolean needToCreate = false;
        // A true read is at once overwritten with false, so only the first call after the flag is
        // set returns true.
        boolean isFirstRun = St.shareGetBoolean(context, "isfirstrun");
        if (isFirstRun) {
            St.shareSetBoolean(context, "isfirstrun", false);
            needToCreate = true;
        }
        return needToCreate;
    }

    //不兼容魅族和小米
    public void addIfNotEexist() {
        String brand = Build.BRAND.toLowerCase();
        // A null or empty brand also passes, so the shortcut is tried on unknown brands.
        if (St.IsNullOrEmpty(brand) || !(brand.equals("xiaomi") || brand.equals("meizu"))) {
            if (isNotCreateShortCut())
                addShortCut();
        }
    }
}
