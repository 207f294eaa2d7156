/*
 * Runs a three-second countdown with a ripple animation, then opens TrackerActivity. A Timer ticks
 * every second on its own thread and posts a TIME message to a main-thread handler. The handler
 * lowers the visible count, and on the tick after it reaches 1 it stops the timer, starts tracking
 * and closes this screen. Three wave images play the same endless scale-and-fade effect, started
 * 600 ms apart. Back is ignored, and onDestroy stops the timer, drops queued messages and clears
 * the animations.
 */
package com.seldeno.mls.run.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.activity.base.BaseActivity;
import com.seldeno.mls.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

//倒计时,播放动画
public class CountdownActivity extends BaseActivity {

    /**
     * Message code for a timer tick, kept apart from the wave codes 2 and 3.
     */
    private static final int TIME = 4;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    /**
     * Delay in milliseconds between wave starts: wave 2 starts at 600 ms and wave 3 at 1200 ms.
     */
    private static final int OFFSET = 600;

    private TextView mNormal;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    /**
     * Goes 3 → 2 → 1 on the first two ticks; the third tick, about 3 s after start, opens the
     * tracker.
     */
    private int countdown =3; //倒计时3秒开始跑步
    private String fontPath = "fonts/Alternate_Gothic_No.2_BT.TTF";
    private Typeface tf;
    private AnimationSet mAnimationSet1;
    private AnimationSet mAnimationSet2;
    private AnimationSet mAnimationSet3;
    private Timer timer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_count_down);
        initView();
        showWaveAnimation();
        // The timer is created in initView, so that call must come first. The first tick fires
        // after 1000 ms and then every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }


    //初始化控件
    private void initView() {
        tf = Typeface.createFromAsset(getAssets(), fontPath);
        mNormal = (TextView) findViewById(R.id.normal);
        mWave1 = (ImageView) findViewById(R.id.wave1);
        mWave2 = (ImageView) findViewById(R.id.wave2);
        mWave3 = (ImageView) findViewById(R.id.wave3);
        mNormal.setTypeface(tf);

        mAnimationSet1 = initAnimationSet();
        mAnimationSet2 = initAnimationSet();
        mAnimationSet3 = initAnimationSet();
        timer = new Timer();


    }
    //初始化波纹效果
    private AnimationSet initAnimationSet() {
        // Each wave gets its own set so the three can run out of step. Each set grows to 2.3 times
        // its size around the centre and fades to 0.1 alpha, over 1800 ms, repeating forever.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1f, 2.3f, 1f, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(1800);
        sa.setRepeatCount(Animation.INFINITE);

        AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
        aa.setDuration(1800);
        aa.setRepeatCount(Animation.INFINITE);

        as.addAnimation(sa);
        as.addAnimation(aa);

        return as;
    }
    //播放波纹效果
    private void showWaveAnimation() {
        mWave1.startAnimation(mAnimationSet1);

        mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);
    }
    //清除波纹效果
    private void clearWaveAnimation() {
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new ticks. Removing all handler messages drops pending wave
        // starts and ticks that are already queued, so none reach the views after the screen is
        // destroyed.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        clearWaveAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For Back, the super call is skipped, so the default back handling does not run and the
        // countdown cannot be left. Other keys go through as normal.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("跑步倒计时页面"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑步倒计时页面");
        MobclickAgent.onPause(this);
    }


    /**
     * Runs on the Timer thread, so it only posts a message and leaves the views to the handler.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            Message msg = mHandler.obtainMessage();
            msg.what = TIME;
            mHandler.sendMessage(msg);

        }

    };
    /**
     * Created without a Looper argument while the activity is being built, so messages are handled
     * on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    mWave2.startAnimation(mAnimationSet2);
                    break;
                case MSG_WAVE3_ANIMATION:
                    mWave3.startAnimation(mAnimationSet3);
                    break;
                case TIME:

                    if(countdown ==1){
                        // Cancelling first stops further ticks before the tracker screen is
                        // started and this one closes.
                        timer.cancel();
                        // 跳转到跑步页面
                        Intent intent = new Intent(CountdownActivity.this,TrackerActivity.class);
                        ViewUtil.startActivity(CountdownActivity.this, intent);
                        finish();
                    }else {
                        countdown--;
                        mNormal.setText(countdown+"");
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
