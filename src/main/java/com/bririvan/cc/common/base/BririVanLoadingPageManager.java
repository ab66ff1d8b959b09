/*
 * Drives a loading overlay. initLoading looks up two alternative layouts inside the given view,
 * one near the top and one centred, each holding a frame-animated image and a tip text. The
 * showLoading methods make the overlay visible, pick one layout, start its AnimationDrawable and
 * set its text. hideLoading hides the overlay and stops whichever animations are running. Every
 * other method works only on the views cached by initLoading, so calls made before it, or after it
 * was given a null view, change nothing.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.Utils;

/**
 * 全局管理页面加载动画
 *
 */
public class BririVanLoadingPageManager {
	
	private ImageView img_juhua;
	private TextView tipTextView;
	private View mLoading;
	private View positionTop;
	private View positionCenter;
	private ImageView img_juhuaCenter;
	private TextView tipTextViewCenter;
	private Context mContext;

	public BririVanLoadingPageManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Must run before the other methods; calling it again with another view replaces every cached
	 * reference.
	 */
	public void initLoading(View view) {
		if (!Utils.isNull(view)) {
			this.mLoading = view;
			positionCenter = mLoading.findViewById(R.id.positionCenter);
			positionTop = mLoading.findViewById(R.id.positionTop);

			img_juhua = mLoading.findViewById(R.id.img_juhua);
			tipTextView = mLoading.findViewById(R.id.tipTextView);
			img_juhuaCenter = mLoading.findViewById(R.id.img_juhuaCenter);
			tipTextViewCenter = mLoading.findViewById(R.id.tipTextViewCenter);
		}
	}

	public void showTopLoad() {
		if (!Utils.isNull(positionTop) && !Utils.isNull(positionCenter) && !Utils.isNull(img_juhua)) {
			positionTop.setVisibility(View.VISIBLE);
			positionCenter.setVisibility(View.GONE);
			// The image's drawable must be an AnimationDrawable; any other non-null drawable makes
			// this cast throw ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable) img_juhua.getDrawable();
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		}
	}
	
	/**
	 * 显示加载动画
	 */
	public void showCenterLoad() {
		if (!Utils.isNull(positionTop) && !Utils.isNull(positionCenter) && !Utils.isNull(img_juhuaCenter)) {
			// Only one of the two layouts is shown at a time; showTopLoad sets the same two
			// visibilities the other way round.
			positionTop.setVisibility(View.GONE);
			positionCenter.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) img_juhuaCenter.getDrawable();
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		}
	}
	
	public void showLoadingInTop(String loadText) {
		// 显示加载页
		if (!Utils.isNull(mLoading)) {
			mLoading.setVisibility(View.VISIBLE);
			showTopLoad();
			setLoadTextTop(loadText);
		}
	}

	public void showLoadingInCenter(String loadText) {
		// 显示加载页
		if (!Utils.isNull(mLoading)) {
			mLoading.setVisibility(View.VISIBLE);
			showCenterLoad();
			setLoadTextCenter(loadText);
		}
	}
	
	public void setLoadTextTop(String text) {
		if (!Utils.isNull(tipTextView)) {
			// A null text keeps the tip shown last time instead of clearing it.
			if(null != text)
			tipTextView.setText(text);
		}
	}
	
	public void setLoadTextCenter(String text){
		if(!Utils.isNull(tipTextViewCenter)){
			if(null != text)
			tipTextViewCenter.setText(text);
		}
		
	}
	
	public void setLoadImageCenter(int resId){
		if(!Utils.isNull(img_juhuaCenter)){
			// showCenterLoad casts this image back to AnimationDrawable, so a plain bitmap here
			// makes the next centred show throw.
			img_juhuaCenter.setImageResource(resId);
		}
		
	}
	
	public void setLoadBackground(int resId) {
		if (!Utils.isNull(mLoading)) {
			mLoading.setBackgroundResource(resId);
		}
	}
	
	/**
	 * 隐藏加载动画
	 */
	public void hideLoading() {
		// 隐藏加载动画
		if (!Utils.isNull(mLoading)) {
			mLoading.setVisibility(View.GONE);
			// Both animations are checked because the caller need not say which layout was shown;
			// a stopped one is left alone.
			AnimationDrawable animationTop = Utils.isNull(img_juhua) ? null : (AnimationDrawable) img_juhua.getDrawable();
			if (null != animationTop && animationTop.isRunning()) {
				animationTop.stop();
			}
			AnimationDrawable animationCenter = Utils.isNull(img_juhuaCenter) ? null : (AnimationDrawable) img_juhuaCenter.getDrawable();
			if (null != animationCenter && animationCenter.isRunning()) {
				animationCenter.stop();
			}
		}
	}

	/**
	 * 清理保存的资源
	 */
	public void clearAnimation() {
		// View.clearAnimation removes view animations only; the AnimationDrawable frames are
		// stopped by hideLoading.
		if (!Utils.isNull(img_juhuaCenter))
			img_juhuaCenter.clearAnimation();

		if (!Utils.isNull(img_juhua))
			img_juhua.clearAnimation();
	}
	
	/**
	 * The loading view must be a BririVanLoadingView, or the cast throws ClassCastException.
	 */
	public void removeAllViews(){
		if(!Utils.isNull(mLoading)){
			((BririVanLoadingView)mLoading).removeAllViews();
		}
	}
}
