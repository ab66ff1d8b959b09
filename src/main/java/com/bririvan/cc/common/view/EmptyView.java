/*
 * Placeholder panel for empty, error or loading states, made of a message, an action button, a
 * network-settings link and an icon, all taken from child views declared in XML. The children are
 * bound in onFinishInflate, so the setters only work on an instance inflated from a layout that
 * contains those ids. A looping rotation on the icon serves as a loading indicator, and
 * mIsPlayAnimation lets it stop on detach and resume on reattach. Touches are swallowed until a
 * click listener is set.
 */
package com.bririvan.cc.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.cc.R;

public class EmptyView extends LinearLayout{

    private TextView mContentView;
    private TextView mButtonView;
    private TextView mSettingNet;
    private ImageView mIconView;
    /**
     * Created lazily by getRotateAnimation and reused each time the animation plays.
     */
    private Animation mRotateAnimation;
    /**
     * Records whether the loading rotation should be running, so window attach and detach can
     * restart or stop it.
     */
    private boolean mIsPlayAnimation = false;
    /**
     * True while no click listener is set; onTouchEvent then consumes every touch so it does not
     * reach views underneath.
     */
    private boolean mIsInterrupt = true;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here because the children declared in XML exist only once inflation
        // has finished.
        mContentView = findViewById(R.id.msg);
        mSettingNet = findViewById(R.id.settingNet);
        mButtonView = findViewById(R.id.btn);
        mIconView = findViewById(R.id.icon);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears the view's animation, so a view that is still loading restarts the
        // rotation when it comes back.
        if (mIsPlayAnimation) {
            playAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsPlayAnimation) {
            stopAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event as handled without calling super, so there is no click
        // feedback and nothing passes through to views below.
        if (mIsInterrupt) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 设置提示信息文字
     * @param msg
     */
    @SuppressWarnings("unused")
    public void setMessage(String msg) {
        mContentView.setText(msg);
        mContentView.setVisibility(View.VISIBLE);
    }
    /**
     * 设置提示信息文字
     * @param message
     */
    @SuppressWarnings("unused")
    public void setMessage(int message){
        mContentView.setText(message);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮文字
     * @param buttonText
     */
    @SuppressWarnings("unused")
    public void setButtonText(String buttonText) {
        mButtonView.setText(buttonText);
    }
    /**
     * 设置按钮文字
     * @param buttonText
     */
    @SuppressWarnings("unused")
    public void setButtonText(int buttonText){
        mButtonView.setText(buttonText);
    }

    /**
     * 设置按钮点击监听
     * @param listener
     */
    @SuppressWarnings("unused")
    public void setButtonClickListener(OnClickListener listener) {
        // Setting a listener also makes the button visible.
        mButtonView.setOnClickListener(listener);
        mButtonView.setVisibility(VISIBLE);
    }

    /**
     * 设置按钮是否见
     */
    @SuppressWarnings("unused")
    public void setButtonVisibility(int visibility) {
        mButtonView.setVisibility(visibility);
    }

    /**
     * 设置查看网络按钮
     * @param visibility
     */
    @SuppressWarnings("unused")
    public void setNetVisibility(int visibility){
        mSettingNet.setVisibility(visibility);
        // Only a visible link gets a click handler; any other visibility removes it.
        if(visibility == View.VISIBLE){
            mSettingNet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Above API 10 this opens the general settings screen. On older devices it
                    // names the wireless settings activity of the system settings package
                    // directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        intent.setClassName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                    }
                    getContext().startActivity(intent);
                }
            });
        }else{
            mSettingNet.setOnClickListener(null);
        }
    }

    public void setIcon(int resId) {
        mIconView.setImageResource(resId);
        mIconView.setVisibility(View.VISIBLE);
    }

    public void startIconAnimation() {
        mIsPlayAnimation = true;
        mIconView.setVisibility(View.VISIBLE);
        // The message stays hidden after loading until setMessage is called again, because
        // stopIconAnimation does not restore it.
        mContentView.setVisibility(View.GONE);
        playAnimation();
    }

    private void playAnimation() {
        mRotateAnimation = getRotateAnimation();
        mIconView.startAnimation(mRotateAnimation);
    }

    public void stopIconAnimation() {
        mIsPlayAnimation = false;
        mIconView.setVisibility(View.GONE);
        stopAnimation();
    }

    private void stopAnimation() {
        mIconView.clearAnimation();
        // mRotateAnimation is null if no animation was ever started.
        if(null != mRotateAnimation) {
            mRotateAnimation.cancel();
        }
    }

    private Animation getRotateAnimation() {
        if(null == mRotateAnimation) {
            // Rotates from 360 to 0 degrees about the icon's centre, so it turns
            // counter-clockwise. One turn takes 1500 ms at constant speed and repeats until
            // cancelled.
            mRotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1500);
            //设置运动
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            //设置重复
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        return mRotateAnimation;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Passing null brings back touch swallowing; any listener lets touches through to normal
        // click handling.
        mIsInterrupt = (l == null);
    }
}
