/*
 * Shows a pop-up with camera, gallery and cancel entries over a dimmed activity and reports the
 * choice through ItemClickCallBack: 0 for camera, 1 for gallery. Each show method first sets the
 * window alpha to 0.5. It then either builds a new PopupWindow from the layout or, if one is
 * already showing, dismisses it and shows the same instance again. The dismiss listener restores
 * full alpha and re-enables the view given to setClickView, which stays disabled from that call
 * until a dismissal. mContext must be an Activity, because the dimming casts it.
 */
package com.bririvan.cc.common.view.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.cc.R;

public class CameraOrGallaryPopupWindowView implements View.OnClickListener {
    private Context mContext;
    private View convertView;
    private BririVanPopupWindow popupWindow;
    private View clickView;//弹出窗点击的view
    /**
     * Passed to the PopupWindow constructor each time a window is built.
     */
    private int width, height;
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
    private String[] itemContent;
    private ItemClickCallBack callBack;

    public CameraOrGallaryPopupWindowView(Context context, int width, int height) {
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    public void setItemContent(String[] itemContent) {
        this.itemContent = itemContent;
    }


    public void setCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * After this call popupWindow is non-null. Dismissing a showing window fires the listener
     * below, which resets the alpha to 1 after the caller has set 0.5.
     */
    private void initPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            getPop();
        }
    }

    private void getPop() {
        convertView = View.inflate(mContext, R.layout.layout_pop_camera_photo,
                null);
        initView();
        popupWindow = new BririVanPopupWindow(convertView,
                width, height, true);
        popupWindow.setAnimationStyle(R.style.from_down_to_up_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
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


    /**
     * Casts mContext to Activity, so any other Context type throws ClassCastException here. 0.5
     * dims the window and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {//添加弹出窗口时背景色变化
        android.view.WindowManager.LayoutParams lp = ((Activity) mContext)
                .getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * All three entries go through onClick. The cancel entry reaches no callback and only
     * dismisses the window.
     */
    private void initView() {
        if (convertView != null) {
            TextView tvFromCamera = convertView.findViewById(R.id.tv_from_camera);
            TextView tvFromPicture = convertView.findViewById(R.id.tv_from_picture);
            TextView tvDismiss = convertView.findViewById(R.id.tv_dissmiss);
			tvFromCamera.setOnClickListener(this);
			tvFromPicture.setOnClickListener(this);
			tvDismiss.setOnClickListener(this);
    	}
    }

    /**
     * 显示popupWindow
     *
     * @param parent 要把PopupWindow依附到哪个控件上
     * @param gravity 在父控件的位置
     * @param x      距x轴偏移量
     * @param y      距y轴偏移量
     */

    public void showAtLocation(View parent, int gravity, int x, int y) {

        backgroundAlpha(0.5f);        //更改背景色变化
        initPopupWindow();
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(parent, gravity, x, y);

    }

    /**
     * 显示popupWindow
     *
     * @param tv VIew依附到哪个TextView上
     */
    public void showAsDropDown(TextView tv) {
        backgroundAlpha(0.5f);
        initPopupWindow();
        popupWindow.showAsDropDown(tv);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 显示popupWindow
     *
     * @param view VIew依附到的控件
     * @param v    未使用
     */
    public void showAsDropDown(View view, View v) {
        backgroundAlpha(0.5f);
        initPopupWindow();
        popupWindow.showAsDropDown(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Must follow a show call, because popupWindow stays null until initPopupWindow has built it.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

	@Override
	public void onClick(View v) {
		// The camera entry maps to 0 and the gallery entry to 1. The cancel entry, or any other
		// id, reports nothing, but every click dismisses the window.
		if (v.getId() == R.id.tv_from_camera) {
			// 从相机获取
			if (callBack != null) {
				callBack.onItemClick(0);
			}
		} else if (v.getId() == R.id.tv_from_picture) {
			// 从图库选择
			if (callBack != null) {
				callBack.onItemClick(1);
			}
		}
		popupWindow.dismiss();
	}

	/**
	 * The view is disabled at once and re-enabled only by the dismiss listener, so a view set
	 * without a later show and dismissal stays disabled.
	 */
	public void setClickView(View clickView) {
		this.clickView = clickView;
		if (this.clickView!=null) {
			this.clickView.setEnabled(false);
		}
	}
}
