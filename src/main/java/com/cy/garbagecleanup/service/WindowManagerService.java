package com.cy.garbagecleanup.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.cleanup.R;
import com.cy.common.MyMemoryInfo;
import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.reciver.PhoneStateReciver;
import com.cy.garbagecleanup.reciver.StartReciver;
import com.cy.garbagecleanup.view.TopBar;

import java.util.List;

/**
 * Shows a draggable memory ball, a base image and a full-screen rocket view as overlay windows.
 * The views and params are static so that the static upDataWm and updataColor can reach them.
 */
public class WindowManagerService extends Service
{

    public static boolean showState = true;

    private ActivityManager am;

    private static WindowManager wm;

    private static View view;

    private static TextView memory_tv;

    private static WindowManager.LayoutParams params;

    public static int paramsx, paramsy;

    private boolean isadded;

    public static ImageView dzImg;

    private View animationView;

    private ImageView animation_rocket, animation_dizuo;

    private static boolean isMoving;

    public static int openCount;

    private boolean isRocketReady;

    private static boolean isRocketStyleReady;

    private volatile boolean isDestroyed;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initZM();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // The StartReciver.mainService broadcast is sent only while the float is meant to be
        // shown.
        if (showState)
        {
            sendBroadcast(new Intent(StartReciver.mainService));
        }
        // 停止轮询线程，移除浮窗
        isDestroyed = true;
        wm.removeView(view);
        wm.removeView(animationView);
        wm.removeView(dzImg);
        super.onDestroy();
        isadded = false;
    }

    private void initZM()
    {
        view = LayoutInflater.from(WindowManagerService.this).inflate(R.layout.wm_ball_layout, null);

        animationView = LayoutInflater.from(WindowManagerService.this).inflate(R.layout.wm_animation_layout, null);

        animation_rocket = (ImageView) animationView.findViewById(R.id.wm_animation_rocket_img);
        animation_dizuo = (ImageView) animationView.findViewById(R.id.wm_animation_dz_img);

        memory_tv = (TextView) view.findViewById(R.id.wm_tv);
        updataColor(WindowManagerService.this);

        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // All three windows share this one params object. Each addView and updateViewLayout call
        // gets whatever size, alpha and position it holds at that moment, so the order of the
        // assignments below matters.
        params = new WindowManager.LayoutParams();
        params.alpha = 1.0f;
        // TYPE_SYSTEM_ALERT draws over other apps and needs the SYSTEM_ALERT_WINDOW permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The ball never takes key focus, and touches outside it go to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;

        dzImg = (ImageView) LayoutInflater.from(WindowManagerService.this).inflate(R.layout.wm_dizuo_view_layout, null);

        // 添加底座
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = TopBar.dip2px(WindowManagerService.this, 169);
        params.x = 0;
        params.y = wm.getDefaultDisplay().getHeight() / 2;
        wm.addView(dzImg, params);// 添加

        // 添加粒子背景
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        animationView.setVisibility(View.GONE);
        wm.addView(animationView, params);

        // 添加主窗口
        params.alpha = 0.89f;
        dzImg.setVisibility(View.GONE);
        params.width = (int) getResources().getDimension(R.dimen.wm_desk_wight);
        params.height = (int) getResources().getDimension(R.dimen.wm_desk_height);
        // x is used as an offset from the screen centre, so width/2 puts the ball at an edge. With
        // nothing saved, the ball starts at x = width/2, y = 0.
        params.x = St.shareGetInt(this, "zmx", wm.getDefaultDisplay().getWidth() / 2);
        params.y = St.shareGetInt(this, "zmy", 0);
        // A positive x uses desk_left_btn with the text padded 28dp from the left. A smaller x
        // uses desk_right_btn padded from the right.
        if (params.x > 0)
        {// 左边
            setViewBackGround(R.drawable.desk_left_btn);
            memory_tv.setPadding(TopBar.dip2px(WindowManagerService.this, 28), 0, 0, 0);
        } else
        {
            if (params.x < wm.getDefaultDisplay().getWidth() / 2)
            {// 右边
                setViewBackGround(R.drawable.desk_right_btn);
                memory_tv.setPadding(0, 0, TopBar.dip2px(WindowManagerService.this, 28), 0);
            } else
            {// 左边
                setViewBackGround(R.drawable.desk_left_btn);
                memory_tv.setPadding(TopBar.dip2px(WindowManagerService.this, 28), 0, 0, 0);
            }
        }

        view.setOnTouchListener(viewOnTouchListener);
        wm.addView(view, params);// 添加
        isadded = true;
        // This Thread object is created once per service instance and cannot be started twice.
        if (!checkShowThread.isAlive())
        {
            checkShowThread.start();
        }
    }

    /**
     * Every 500 ms, while MainService.isLockScreen is set, this posts 0 or 1 only when the
     * launcher moves to or from the front, and 2 every round. The handler does the view work on
     * the main thread.
     */
    private Thread checkShowThread = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            while (!isDestroyed)
            {
                if (MainService.isLockScreen)
                {
                    if (ishome())
                    {
                        if (!isadded)
                        {
                            handler.sendEmptyMessage(0);
                            isadded = true;
                        }
                    } else
                    {
                        if (isadded)
                        {
                            handler.sendEmptyMessage(1);
                            isadded = false;
                        }
                    }
                    handler.sendEmptyMessage(2);// 刷新内存
                    St.sleep(500);
                } else
                {
                    St.sleep(500);
                }
            }
        }
    });

    private int lastX;

    private int lastY;

    private View.OnTouchListener viewOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // MOVE positions the window as start position plus total drag, so the start
                    // values recorded here must not change during the drag.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramsx = params.x;
                    paramsy = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    params.x = paramsx + dx;
                    // Inside the click space the drag follows the finger. Beyond it the ball
                    // becomes the rocket, drawn 40dp higher, and myOnClick adds those 40dp back.
                    if (getClickSpace(event, lastX, lastY, v))
                    {
                        params.y = paramsy + dy;
                    } else
                    {
                        params.y = paramsy + dy - TopBar.dip2px(WindowManagerService.this, 40);
                        isMoving = true;
                        if (!isRocketStyleReady)
                        {
                            updataStyle2Rocket();
                            isRocketStyleReady = true;
                        }
                    }
                    wm.updateViewLayout(view, params);
                    // isRocketReady makes the base animation switch only when the zone changes,
                    // not on every move event.
                    if (isRockeReady())
                    {
                        if (!isRocketReady)
                        {
                            rocketReady();
                            isRocketReady = true;
                        }
                    } else
                    {
                        if (isRocketReady)
                        {
                            rocketNotReady();
                            isRocketReady = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    // Cleared so that updataColor writes the percentage again.
                    isRocketStyleReady = false;
                    boolean isAnimation = false;
                    if (isRockeReady())
                    {
                        isAnimation = true;
                        if (ishome())
                        {
                            playWmAnimation();
                        }
                    }
                    if (getClickSpace(event, lastX, lastY, v))
                    {
                        // A release is a click only if this gesture never entered rocket mode.
                        // fcAlinBorder resets isMoving afterwards.
                        if (!isMoving)
                        {
                            try
                            {
                                WindowManagerService.view.setVisibility(View.GONE);
                                WmActivity.isClickEnable = true;
                                myOnClick();
                            } catch (Exception e)
                            {
                            }
                        }
                    }
                    // If released in the launch zone, the ball goes back to its drag start
                    // (paramsx, paramsy). Otherwise the current x snaps to an edge. The result is
                    // saved as zmx and zmy for initZM.
                    fcAlinBorder(WindowManagerService.this, isAnimation, paramsx, paramsy);
                    St.shareSetInt(WindowManagerService.this, "zmx", params.x);
                    St.shareSetInt(WindowManagerService.this, "zmy", params.y);
                    wm.updateViewLayout(WindowManagerService.view, params);
                }
                break;
            }
            return true;
        }

    };

    /**
     * True while the finger stays within half the view's width and half its height of the down
     * point. Both sides go through the same dip2px.
     */
    private boolean getClickSpace(MotionEvent event, int lastX, int lastY, View v)
    {
        return TopBar.dip2px(WindowManagerService.this, Math.abs(event.getRawX() - lastX)) < TopBar.dip2px(WindowManagerService.this, (v.getWidth() / 2))
                && TopBar.dip2px(WindowManagerService.this, Math.abs(event.getRawY() - lastY)) < TopBar.dip2px(WindowManagerService.this, (v.getHeight() / 2));
    }

    public static void setClearedTime(Context context)
    {
        // Starts a 120-second mark on "memorypercent", which getClearedPercent reads.
        St.shareSetToTimeSecond(context, "memorypercent", 120);
    }

    public static int getClearedPercent(Context context)
    {

        // getClearedP scales usage by this. While it is 80, 60% real usage shows as 48%.
        return (St.shareIsToTime(context, "memorypercent") ? 80 : 100);
    }

    private void myOnClick()
    {
        if (isMoving)
        {
            params.y += TopBar.dip2px(WindowManagerService.this, 40);
        }
        openCount++;
        // Only the click that raises openCount from 0 to 1 opens WmActivity.
        if (openCount < 2)
        {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context.
            Intent it = new Intent(WindowManagerService.this, WmActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(it);
        }
        St.onEvent(WindowManagerService.this, "悬浮窗", "点击", "点击时内存", (long) St.getMemoryPercent(WindowManagerService.this));
    }

    private boolean ishome()
    {
        if (am == null)
        {
            am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
        String pname = St.getLauncherPackageName(this);
        return (pname.contains(runningtaskinfo.get(0).topActivity.getPackageName()));
    }

    private static boolean ishome(Context context)
    {
        ActivityManager am = null;
        if (am == null)
        {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
        String pname = St.getLauncherPackageName(context);
        return (pname.contains(runningtaskinfo.get(0).topActivity.getPackageName()));
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                case 1:
                    upDataWm(WindowManagerService.this);
                    break;
                case 2:
                    updataColor(WindowManagerService.this);
                    break;
                // Sent by the process-killing thread after clearSize is set. clearSize is
                // formatted into the toast.
                case 1024:
                    String clearStr = "";
                    if (St.isClearInTime(WindowManagerService.this))
                    {
                        clearStr = getResources().getString(R.string.appwidget_toast);
                        clearStr = String.format(clearStr, clearSize);
                    } else
                    {
                        clearStr = getResources().getString(R.string.notification_more_toast_again);
                    }
                    Toast.makeText(WindowManagerService.this, clearStr, Toast.LENGTH_SHORT).show();
                    St.setClearTime(WindowManagerService.this);
                    break;
                default:
                    break;
            }
        }
    };

    public static void upDataWm(Context context)
    {
        if (context != null)
        {
            showState = MainService.isShowFloat(context);
            if (view == null)
            {// 浮窗服务未启动时，打开开关由广播开启
                if (showState)
                {
                    context.sendBroadcast(new Intent(PhoneStateReciver.openWm));
                }
                return;
            }
            boolean ishome = ishome(context);

            if (showState && ishome)
            {
                view.setVisibility(View.VISIBLE);
            } else
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void updataColor(Context context)
    {
        if (memory_tv != null)
        {
            if (!isRocketStyleReady)
            {
                memory_tv.setText(getClearedP(context) + "%");
            }
        }
    }

    public void setViewBackGround(int resid)
    {
        // The cast needs rocket_animation to be an animation-list. The text is cleared so that
        // only the animation shows.
        if (resid == R.drawable.rocket_animation)
        {
            memory_tv.setBackgroundResource(resid);
            AnimationDrawable animationDrawable = (AnimationDrawable) memory_tv.getBackground();
            animationDrawable.start();
            memory_tv.setText("");
        } else
        {
            memory_tv.setBackgroundResource(resid);
            // Any background other than the rocket hides the base.
            if (dzImg != null && dzImg.isShown())
            {
                dzImg.setVisibility(View.GONE);
            }
        }
    }

    public void fcAlinBorder(Context context, boolean type, int x, int y)
    {

        isMoving = false;
        params.width = (int) context.getResources().getDimension(R.dimen.wm_desk_wight);
        params.height = (int) context.getResources().getDimension(R.dimen.wm_desk_height);
        // Restores the drag start position before snapping.
        if (type)
        {
            params.x = x;
            params.y = y;
        }
        int width = wm.getDefaultDisplay().getWidth();
        // On a display 1080 wide, a positive x snaps to 540 with the left style, and x ≤ 0 snaps
        // to -540 with the right style.
        if (params.x > 0)
        {
            params.x = width / 2;
            setViewBackGround(R.drawable.desk_left_btn);
            memory_tv.setPadding(TopBar.dip2px(context, 28), 0, 0, 0);
        } else if (params.x < width / 2)
        {
            params.x = -(width / 2);
            setViewBackGround(R.drawable.desk_right_btn);
            memory_tv.setPadding(0, 0, TopBar.dip2px(context, 28), 0);
        } else
        {
            params.x = width / 2;
            setViewBackGround(R.drawable.desk_left_btn);
            memory_tv.setPadding(TopBar.dip2px(context, 28), 0, 0, 0);
        }
        wm.updateViewLayout(view, params);
    }

    private void playWmAnimation()
    {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        view.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        // The same params serve both windows: alpha 1.0 for the animation view, then 0.89 for the
        // hidden ball.
        params.alpha = 1.0f;
        wm.updateViewLayout(animationView, params);
        params.alpha = 0.89f;
        wm.updateViewLayout(view, params);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        // The rocket rises one full display height in 1 s while the base fades over the same time.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -wm.getDefaultDisplay().getHeight());
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
                animation_dizuo.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                animationView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                wm.updateViewLayout(animationView, params);
                wm.updateViewLayout(view, params);
            }
        });
        animation_rocket.startAnimation(animation);

        // killProcesses runs off the main thread. Its result comes back through clearSize and
        // message 1024.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                if (myMemoryInfo == null)
                {
                    myMemoryInfo = new MyMemoryInfo(WindowManagerService.this);
                }
                clearSize = myMemoryInfo.killProcesses();
                handler.sendEmptyMessage(1024);
            }
        }).start();
    }

    private MyMemoryInfo myMemoryInfo;

    private int clearSize;

    private void rocketReady()
    {
        if (!dzImg.isShown())
        {
            dzImg.setVisibility(View.VISIBLE);
        }
        dzImg.setBackgroundResource(R.drawable.wm_dizuo_fast_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) dzImg.getBackground();
        animationDrawable.start();
    }

    private void rocketNotReady()
    {
        if (!dzImg.isShown())
        {
            dzImg.setVisibility(View.VISIBLE);
        }
        dzImg.setBackgroundResource(R.drawable.wm_dizuo_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) dzImg.getBackground();
        animationDrawable.start();
    }

    private void updataStyle2Rocket()
    {
        params.width = TopBar.dip2px(WindowManagerService.this, 120);
        params.height = TopBar.dip2px(WindowManagerService.this, 120);
        params.alpha = 1.0f;
        setViewBackGround(R.drawable.rocket_animation);
        St.writeLog("updataStyle2Rocket");
        rocketNotReady();
    }

    private boolean isRockeReady()
    {
        // Launch zone: below the centre by more than height/2 minus 139dp, and more than 40dp from
        // either side edge. If dip2px(139) gives 417 on a display 1920 high, y must exceed 543.
        return (params.y > ((wm.getDefaultDisplay().getHeight() / 2) - TopBar.dip2px(WindowManagerService.this, 139)))
                && params.x > ((-(wm.getDefaultDisplay().getWidth() / 2) + TopBar.dip2px(WindowManagerService.this, 40)))
                && params.x < ((wm.getDefaultDisplay().getWidth() / 2) - TopBar.dip2px(WindowManagerService.this, 40));
    }

    public static int getClearedP(Context context)
    {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // Used fraction is 1 - availMem/total, times 100, times getClearedPercent, then divided by
        // 100 and truncated. With availMem a quarter of St.getTotalMemory() and 100, this gives
        // 7500 / 100 = 75. With 80 it gives 60.
        int usedMem = (int) (((1 - ((float) mi.availMem / St.getTotalMemory())) * 100) * getClearedPercent(context));
        return (usedMem / 100);
    }
}
