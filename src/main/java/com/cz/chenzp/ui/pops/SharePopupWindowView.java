/*
 * Builds and controls a share menu shown in a popup, and reports which share target the user
 * tapped. The constructor inflates the menu layout, wires each icon to this object's onClick and
 * creates the popup at the given size. Callers then show it either dimmed at a location or as a
 * drop-down. onClick reports the chosen Platform to the callback before dismissing. Dismissal, by
 * any route, resets the activity window's alpha and re-enables the view passed to showAsDropDown.
 */
package com.cz.chenzp.ui.pops;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.cc.common.view.views.pop.BririVanPopupWindow;
import com.cz.chenzp.R;

/**
 * 分享菜单
 */
public class SharePopupWindowView implements View.OnClickListener {
    private BririVanPopupWindow popupWindow;
    private View              convertView;
    private Context           mContext;
    /**
     * Measured content height from getPop; getHeight reports the popup's own height instead.
     */
    private int               mPopHeight;
    private ItemClickCallBack callBack;
    private View              clickView;//pop显示的view
    private int width;
    private int height;

    /**
     * Needs the layout to be built first, which the constructor ensures.
     */
    public void hideLink(boolean hidden) {
        if (hidden) {
            convertView.findViewById(R.id.share_h5).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.share_h5).setVisibility(View.VISIBLE);
        }
    }

    public SharePopupWindowView(Context context,int width,int height) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        initPopupWindow();
    }

    public void setCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * When called from the constructor the popup is still null, so this always builds it through
     * getPop.
     */
    private void initPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            getPop();
        }
    }

    private void getPop() {
        convertView = View.inflate(mContext, R.layout.layout_pop_share, null);
        initView();
        popupWindow = new BririVanPopupWindow(convertView,  width, height, true);
        // Measuring with two zero (unspecified) specs gives the content's wrap-content height
        // before the popup is shown.
        popupWindow.getContentView().measure(0, 0);
        mPopHeight = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Whatever closes the popup, this undoes the dimming from showAtLocation and re-enables
        // the remembered click view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        // Casts the context, so the menu must be built with an Activity or this throws
        // ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.verticalMargin = -100;
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    private void initView() {
        if (convertView == null) return;
        ImageView wechatFriend = convertView.findViewById(R.id.share_wechat_freind);
        ImageView wechatFriendCircle = convertView.findViewById(R.id.share_wechat_circle);
        ImageView qqShare = convertView.findViewById(R.id.share_qq);
        ImageView btn_close = convertView.findViewById(R.id.btn_close);

        wechatFriend.setOnClickListener(this);
        wechatFriendCircle.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    public int getHeight() {
        return popupWindow.getHeight();
    }

    /**
     * Only this show path dims the window to half opacity; the drop-down variants leave it as it
     * is, and dismissal restores full opacity.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.update();
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, gravity, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(TextView textView) {
        popupWindow.showAsDropDown(textView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }


    /**
     * The click view is stored only so that it can be re-enabled on dismiss; it is not disabled
     * here.
     */
    public void showAsDropDown(View parent, View clickView) {
        this.clickView = clickView;
        popupWindow.showAsDropDown(parent);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The close button has no case, so it only reaches the dismiss below. The three share icons
     * report their platform first, when a callback is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_wechat_freind:
                if (callBack != null) {
                    callBack.onItemClick(Platform.WECHAT);
                }
                break;
            case R.id.share_wechat_circle:
                if (callBack != null) {
                    callBack.onItemClick(Platform.FRIENDCIRCLE);
                }
                break;
            case R.id.share_qq:
                if (callBack != null) {
                    callBack.onItemClick(Platform.QQ);
                }
                break;

        }
        popupWindow.dismiss();
    }

    /**
     * Receives the chosen target. It may be left unset, in which case taps only close the menu.
     */
    public interface ItemClickCallBack {
        void onItemClick(Platform platform);
    }

    public enum Platform {
        WECHAT,
        FRIENDCIRCLE,
        QQ,
    }
}
