/*
 * Drives the empty-data page: initEmpty binds the message, button, network-settings and icon
 * views, and the full showEmpty fills them in one pass and makes the page visible. The icon can
 * also spin; the rotation object is created once and reused across starts and stops. Most setters
 * use the bound views directly, so initEmpty must first have been given a non-null view.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.Utils;

/**
 * Description : 用于管理空数据页面
 */
public class BririVanEmptyPageManager {
    private Context mContext;

    /**
     * 是否正在播放动画
     */
    private boolean mIsPlayAnimation;

    /**
     * 动画效果
     */
    private Animation mRotateAnimation;

    /**
     * 空数据界面中提示文字
     */
    private TextView mContentView;
    /**
     * 空数据界面中按钮的文字
     */
    private TextView mButtonView;
    /**
     * 空数据界面中显示设置网络按钮
     */
    private TextView mSettingNet;
    /**
     * 空数据界面
     */
    private View mEmpty;
    /**
     * 空数据界面中的图标
     */
    private ImageView mIconView;

    public BririVanEmptyPageManager(Context context) {
        this.mContext = context;
    }

    /**
     * 空数据界面初始化
     *
     * @param view
     */
    public void initEmpty(View view) {
        // A null view leaves mEmpty unset, which makes showEmpty and hideEmpty do nothing. The
        // setters below still need the bound views.
        if (!Utils.isNull(view)) {
            mEmpty = view;
            mContentView = mEmpty.findViewById(R.id.msg);
            mSettingNet = mEmpty.findViewById(R.id.settingNet);
            mButtonView = mEmpty.findViewById(R.id.btn);
            mIconView = mEmpty.findViewById(R.id.icon);
        }
    }

    /**
     * 显示空数据
     *
     * @param message
     * @param btn_text
     * @param clickListener
     */
    public void showEmpty(String message, String btn_text,
                          View.OnClickListener clickListener) {
        if (!Utils.isNull(mEmpty)) {
            // Uses the default base_ic_empty icon and never shows the network settings button.
            showEmpty(R.mipmap.base_ic_empty, message, btn_text, clickListener,
                    false);
        }
    }

    /**
     * 隐藏空数据
     */
    public void hideEmpty() {
        if (!Utils.isNull(mEmpty))
            mEmpty.setVisibility(View.GONE);
    }

    /**
     * 设置空数据的提示文字
     *
     * @param message
     */
    public void setMessage(String message) {
        mContentView.setText(message);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置空数据的提示文字
     *
     * @param id
     */
    public void setMessage(int id) {
        mContentView.setText(id);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮的文字
     *
     * @param content
     */
    public void setButtonText(String content) {
        // Setting text from a String also makes the button visible, unlike the resource-id
        // overload, which only changes the text.
        mButtonView.setText(content);
        mButtonView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮的文字
     *
     * @param id
     */
    public void setButtonText(int id) {
        mButtonView.setText(id);
    }

    /**
     * 设置按钮的点击事件
     *
     * @param clickListener
     */
    public void setButtonClickListener(View.OnClickListener clickListener) {
        mButtonView.setOnClickListener(clickListener);
        mButtonView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮是否可见
     *
     * @param visibility
     */
    public void setButtonVisibility(int visibility) {
        mButtonView.setVisibility(visibility);
    }

    /**
     * 设置网络按钮是否显示
     *
     * @param visibility
     */
    public void setNetVisibility(int visibility) {
        mSettingNet.setVisibility(visibility);
        // The settings listener is attached only while the button is visible and is removed
        // otherwise, so a hidden button carries no click action.
        if (visibility == View.VISIBLE) {
            mSettingNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Devices above API level 10 open the general system settings screen. Older
                    // ones target the settings app's wireless settings activity by explicit class
                    // name.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        intent.setClassName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                    }
                    mContext.startActivity(intent);
                }
            });
        } else mSettingNet.setOnClickListener(null);
    }

    /**
     * 设置空数据界面的内容图标
     *
     * @param drawableId
     */
    public void setIcon(int drawableId) {
        if (mIconView != null) {
            mIconView.setImageResource(drawableId);
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始动画
     */
    public void startIconAnimation() {
        // The message is hidden while the icon spins, so the icon stands alone on the page.
        mIsPlayAnimation = true;
        mIconView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        playAnimation();
    }

    /**
     * 播放动画
     */
    private void playAnimation() {
        mRotateAnimation = getRotateAnimation();
        mIconView.startAnimation(mRotateAnimation);
    }

    /**
     * 停止图标动画
     */
    public void stopIconAnimation() {
        // The flag is cleared even when no icon view is bound. When one is bound, the icon is
        // hidden as well as stopped.
        mIsPlayAnimation = false;
        if (mIconView != null) {
            mIconView.setVisibility(View.GONE);
            stopAnimation();
        }
    }

    /**
     * 停止图标中的动画
     */
    private void stopAnimation() {
        mIconView.clearAnimation();
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
    }

    private Animation getRotateAnimation() {
        if (mRotateAnimation == null) {
            // Rotates from 360 to 0 degrees about the icon's centre: one counter-clockwise turn
            // every 1500 ms at constant speed, repeating until cancelled.
            mRotateAnimation = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mRotateAnimation.setDuration(1500); // 旋转周期
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        return mRotateAnimation;
    }

    /**
     * 显示空数据界面
     *
     * @param resId    图片ID
     * @param msg      提示文字
     * @param btnStr   按钮文字
     * @param listener 按钮事件
     * @param setting  是否显示设置网络的按钮
     */
    public void showEmpty(int resId, String msg, String btnStr,
                          View.OnClickListener listener, boolean setting) {
        if (mEmpty != null) {
            mEmpty.setVisibility(View.VISIBLE);
            setIcon(resId); // 设置显示的图片
            setMessage(msg); // 设置提示的文字
            // setButtonText shows the button, and the next step hides it again when no listener is
            // given, so the button appears only if it has a click action. For example,
            // showEmpty(msg) passes null text and a null listener and ends with the button gone.
            setButtonText(btnStr); // 设置按钮中的文字
            if (listener == null)
                setButtonVisibility(View.GONE); // 设置按钮的不可见
            else
                setButtonClickListener(listener); // 设置按钮的点击事件
            setNetVisibility(setting ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示空数据
     *
     * @param msg
     */
    public void showEmpty(String msg) {
        showEmpty(R.mipmap.base_ic_empty, msg, null, null, false);
    }

    /**
     * Remove the views from empty page
     */
    public void removeAllViews() {
        // The cast requires the empty view to be a ViewGroup. Afterwards, the bound child views
        // are no longer part of the page.
        if (mEmpty != null)
            ((ViewGroup) mEmpty).removeAllViews();
    }

    /**
     * 是否正在显示空数据页面
     */
    public boolean isShowEmpty() {
        boolean isShow = false;
        if (mEmpty != null) {
            isShow = mEmpty.getVisibility() == View.VISIBLE ? true : false;
        }
        return isShow;
    }
}
