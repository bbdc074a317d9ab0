/*
 * Shows the result screen after a cleanup. It records the cleared time, shows the freed amount
 * taken from the "freememory" extra, and plays the CircleView animation. When the animation ends,
 * its callback posts a message whose handler flips rightView around the Y axis in two halves,
 * swapping in a check drawable at the midpoint. The button finishes both this screen and the
 * static parent.
 */
package com.cy.garbagecleanup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.callback.ViewAnimationCallBack;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.CircleView;

public class CleanUpCompleteActivity extends RootActivity implements ViewAnimationCallBack {

    private Context context;
    private AQuery aq;
    /**
     * Set outside this class; eventCancle finishes it together with this screen.
     */
    public static Activity parent;
    /**
     * Made on the UI thread, so any message sent here runs getRotationAnimation on the UI thread,
     * whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getRotationAnimation();
        }
    };
    private TextView rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_up_complete);
        aq = new AQuery(this);
        this.context = this;
        WindowManagerService.setClearedTime(this);
        init();
        CircleView view = (CircleView) findViewById(R.id.clean_complete_circleciew);
        view.setAnimationCallBack(this);
        view.setSpeed(1);
        view.setAnimationSpeed(1);
        view.startAnimation(-90, 361);
        // Assigned after startAnimation; it is used only once AnimationEnd posts through the
        // handler, which runs after onCreate returns.
        rightView = (TextView) findViewById(R.id.clean_complete_right_tv);
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        aq.id(R.id.cleanup_complete_txt).animate(
                R.anim.cleanup_complete_image_show);
        // A missing extra gives 0, while -1 shows the best-state text directly.
        float cleared_memory = getIntent().getFloatExtra("freememory", 0);
        if (cleared_memory != -1) {
            String danwei = "MB";
            float size = St.toFloat(St.getMB(cleared_memory));
            // Values over 1024 MB switch to GB: 2048 becomes 2048 / 1024 = 2 before St.getDot,
            // then labelled GB.
            if (size > 1024) {
                danwei = "GB";
                size = St.toFloat(St.getDot(size / 1024));
            }
            String msg = St.replaceSourceString(getString(R.string.cleanup_complete_success), 0, size + danwei);
            // The raw extra, not the converted size, is compared against 1048576 to pick the
            // best-state text over the amount.
            if (cleared_memory < 1048576) {
                aq.id(R.id.cleanup_complete_txt).text(R.string.phone_state_best);
            } else {
                aq.id(R.id.cleanup_complete_txt).text(msg);
            }

        } else {
            aq.id(R.id.cleanup_complete_txt).text(getResources().getString(R.string.phone_state_best));
        }
        findViewById(R.id.cleanup_complete_btn).setOnTouchListener(touchEvent);
    }

    private void initEvent() {
        // AQuery finds the handler by name, so eventCancle must stay public and keep that name.
        aq.id(R.id.cleanup_complete_btn).clicked(this,
                "eventCancle");
    }

    public void eventCancle() {
        if (parent != null) {
            parent.finish();
        }
        this.finish();

    }

    private View.OnTouchListener touchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.cleanup_complete_btn:
                        aq.id(R.id.cleanup_complete_btn)
                                .background(R.drawable.btn_bottomclean_press);
                        break;
                    default:
                        break;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.cleanup_complete_btn:
                        aq.id(R.id.cleanup_complete_btn)
                                .background(R.drawable.index_btn_clean_sel);
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the click handler still fire after the background swap.
            return false;
        }
    };

    @Override
    public void AnimationEnd() {

        handler.sendEmptyMessage(1);
    }

    @SuppressLint("NewApi")
    public void getRotationAnimation() {
        // The first array turns the view from face-on to edge-on, and the second from edge-on back
        // to face-on.
        final float[] rotationY = new float[]{0f, 30f, 60f, 90f};
        final float[] rotationY2 = new float[]{-90f, -60f, -30f, 0f};
        // Below Honeycomb, ObjectAnimator is unavailable, so no flip runs.
        if (St.IsLowVersion(Build.VERSION_CODES.HONEYCOMB)) {
        } else {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Swapped while the view is edge-on at 90°, so the change is not seen; each
                    // half takes 150 ms, 300 ms in all.
                    rightView.setText("");
                    rightView.setBackgroundResource(R.drawable.right);
                    ObjectAnimator objectAnimator2 = ObjectAnimator
                            .ofFloat(rightView, "rotationY",
                                    rotationY2);
                    objectAnimator2.setDuration(150).start();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            objectAnimator.setTarget(rightView);
            objectAnimator.setPropertyName("rotationY");
            objectAnimator.setFloatValues(rotationY);
            objectAnimator.setDuration(150).start();
        }
    }
}
