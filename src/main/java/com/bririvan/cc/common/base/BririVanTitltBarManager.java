/*
 * Caches the views of a title bar inflated from a ViewStub and exposes setters for its back
 * button, title, first right button and an optional second right button. initTitleBar must run
 * first: it inflates the stub and fills the fields, and every later method reads only those
 * fields, so calls made before it leave the bar unchanged. The second right button lives in a
 * nested stub that showRightSecondBtn inflates on first use; until then its setters do nothing.
 * The convenience methods at the end chain the single-view setters with a listener.
 */
package com.bririvan.cc.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.Utils;

/**
 * 全局管理Title
 *
 */
public class BririVanTitltBarManager {
	private RelativeLayout rl_simple;
	private TextView simple_back;
	private TextView simple_title;
	private TextView simple_tv_doit;
	private LinearLayout simple_doit;
	private TextView simple_tv_doit2;
	private View mRootView;
	private View mTopbarLine;
	private Context mContext;
	/**
	 * Records whether the second right button was requested; set by initTitleBar and by the first
	 * showRightSecondBtn, and only returned by isShowbtn.
	 */
	private boolean showbtn;

	private ViewStub mStub;

	public boolean isShowbtn() {
		return showbtn;
	}

	public void setShowbtn(boolean showbtn) {
		this.showbtn = showbtn;
	}

	public BririVanTitltBarManager(Context context) {
		mContext = context;
	}

	public void initTitleBar(ViewStub viewStub, final boolean showbtn) {

		// A ViewStub can be inflated only once, so this method must be called a single time per
		// stub; the returned root replaces the stub in its parent.
		mRootView = viewStub.inflate();
		this.showbtn = showbtn;
		simple_back = mRootView.findViewById(R.id.simple_back);
		mTopbarLine = mRootView.findViewById(R.id.topbarLine);
		simple_title = mRootView.findViewById(R.id.simple_title);
		rl_simple = mRootView.findViewById(R.id.rl_simple);
		// mRootView is already set at this point, which showRightSecondBtn needs in order to find
		// the nested stub.
		if (showbtn) {
			showRightSecondBtn();
		}
		simple_doit = mRootView.findViewById(R.id.layout_right_btn);
		simple_tv_doit = mRootView.findViewById(R.id.simple_tv_doit);
	}

	public void showRightSecondBtn() {
		// The field doubles as an inflated flag: the nested stub can be inflated only once, so
		// later calls just make the button visible again.
		if (!Utils.isNull(simple_tv_doit2)) {
			simple_tv_doit2.setVisibility(View.VISIBLE);
		} else {
			// Needs mRootView, so calling this before initTitleBar throws NullPointerException.
			mStub = mRootView.findViewById(R.id.stub);
			mStub.inflate();
			simple_tv_doit2 = mRootView.findViewById(R.id.simple_right_two);
			showbtn = true;
		}
	}

	public void hideRightSecondBtn() {
		// GONE frees the button's space, unlike the INVISIBLE used by hideLeftButton.
		if (!Utils.isNull(simple_tv_doit2))
			simple_tv_doit2.setVisibility(View.GONE);
	}

	public void setTopBarBackgroundResource(int resId) {
		if (!Utils.isNull(rl_simple)) {
			rl_simple.setBackgroundResource(resId);
		}
	}

	/**
	 * 是否显示顶部线条
	 * 
	 * @param isShow
	 *            是否展示
	 */
	public void showTopDivideLine(boolean isShow) {
		if (!Utils.isNull(mTopbarLine))
			mTopbarLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题头标签
	 * 
	 * @param resId
	 *            文本串资源
	 */
	public void setTitleBar(@StringRes int resId) {
		if (!Utils.isNull(simple_title)) {
			simple_title.setText(resId);
		}
	}

	public void setTitleBar(String res) {
		if (!Utils.isNull(simple_title))
			simple_title.setText(res);
	}

	public void setTitleBarImage(@DrawableRes int iconRes) {
		if (!Utils.isNull(simple_title))
			simple_title.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	/**
	 * 标题左边按钮监听
	 * 
	 * @param listener
	 */
	public void setLeftBottonListener(View.OnClickListener listener) {
		if (!Utils.isNull(simple_back))
			simple_back.setOnClickListener(listener);
	}

	/**
	 * 标题左边按钮文案
	 * 
	 * @param text
	 */
	public void setLeftBottonText(String text) {
		if (!Utils.isNull(simple_back))
			simple_back.setText(text);
	}

	/**
	 * 左边按钮文案颜色
	 * 
	 * @param textColor
	 */
	public void setLeftBottonTextColor(int textColor) {
		if (!Utils.isNull(simple_back))
			simple_back.setTextColor(textColor);
	}

	/**
	 * 设置标题左边的图标
	 * 
	 * @param iconRes
	 *            图标资源
	 */
	public void setBackgroundLeftFirstIcon(@DrawableRes int iconRes) {
		// A resource id of zero or below is ignored, which leaves the current icon and padding in
		// place.
		if (!Utils.isNull(simple_back) && iconRes > 0) {
			simple_back.setVisibility(View.VISIBLE);
			// Icon mode uses base_margin padding on both sides; the text setters use
			// topbar_text_padding instead.
			simple_back.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0,
					mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0);
			simple_back.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		}
	}

	/**
	 * 正右边右图标
	 * 
	 * @param iconRes
	 */
	public void setRightIcon(@DrawableRes int iconRes) {
		if (simple_tv_doit != null) {
			// Only swaps the end drawable; unlike setBackgroundRightFirstIcon, it changes neither
			// visibility nor padding.
			simple_tv_doit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconRes, 0);
		}
	}

	/**
	 * 设置标题右边的图标
	 *
	 * @param iconRes
	 *            图标资源
	 */
	public void setBackgroundRightFirstIcon(@DrawableRes int iconRes) {
		if (!Utils.isNull(simple_tv_doit) && !Utils.isNull(simple_doit) && iconRes > 0) {
			simple_doit.setVisibility(View.VISIBLE);
			simple_tv_doit.setVisibility(View.VISIBLE);
			simple_tv_doit.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0,
					mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0);
			// The icon goes to the right of the text, so any text already set stays beside it.
			simple_tv_doit.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
		}
	}

	public void setTitleColor(int textColor) {
		if (!Utils.isNull(simple_title)) {
			simple_title.setTextColor(textColor);
		}
	}

	/**
	 * 右边文本的显示,文字
	 * 
	 * @param res
	 *            文本串资源
	 */
	public void setRightFirstText(@StringRes int res) {
		if (!Utils.isNull(simple_tv_doit) && !Utils.isNull(simple_doit)) {
			simple_doit.setVisibility(View.VISIBLE);
			simple_tv_doit.setVisibility(View.VISIBLE);
			// Resets the padding to the text value, undoing the base_margin padding that an
			// earlier icon call set.
			simple_tv_doit.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.topbar_text_padding), 0,
					mContext.getResources().getDimensionPixelOffset(R.dimen.topbar_text_padding), 0);
			simple_tv_doit.setText(res);
		}
	}

	public void setRightFirstText(String res) {
		if (!Utils.isNull(simple_tv_doit) && !Utils.isNull(simple_doit)) {
			simple_doit.setVisibility(View.VISIBLE);
			simple_tv_doit.setVisibility(View.VISIBLE);
			// Unlike the resource overload, this keeps the current padding, such as the
			// base_margin left by setBackgroundRightFirstIcon.
			simple_tv_doit.setText(res);
		}
	}

	/**
	 * 设置第一个右边按钮的字体大小
	 * 
	 * @param size
	 */
	public void setRightFirstIconSize(int size) {
		if (!Utils.isNull(simple_tv_doit) && !Utils.isNull(simple_doit)) {
			// TextView.setTextSize takes scaled pixels, so a size of 16 means 16sp.
			simple_tv_doit.setTextSize(size);
		}
	}

	/**
	 * 设置第二个右边按钮的字体大小
	 *
	 * @param size
	 */
	public void setRightSecondIconSize(int size) {
		if (!Utils.isNull(simple_tv_doit2)) {
			simple_tv_doit2.setTextSize(size);
		}
	}

	/**
	 * 标题右边第二个按钮显示 文本请使用setRightSecondText
	 * 
	 * @param resId
	 *            文本资源
	 */
	public void setRightSecondText(@StringRes int resId) {
		// The string is resolved first, so an unknown id throws Resources.NotFoundException even
		// when the second button is not inflated.
		setRightSecondText(mContext.getString(resId));
	}

	/**
	 * 标题右边第二个按钮显示 图标请使用setRightSecondIcon
	 * 
	 * @param text
	 *            文本资源
	 */
	public void setRightSecondText(String text) {
		if (!Utils.isNull(simple_tv_doit2)) {
			simple_tv_doit2.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.topbar_text_padding), 0,
					mContext.getResources().getDimensionPixelOffset(R.dimen.topbar_text_padding), 0);
			simple_tv_doit2.setVisibility(View.VISIBLE);
			simple_tv_doit2.setText(text);
		}
	}

	/**
	 * 标题右图标按钮显示 文本请使用setRightSecondText
	 * 
	 * @param iconRes
	 *            图标资源
	 */
	public void setRightSecondIcon(@DrawableRes int iconRes) {
		if (!Utils.isNull(simple_tv_doit2)) {
			simple_tv_doit2.setVisibility(View.VISIBLE);
			simple_tv_doit2.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0,
					mContext.getResources().getDimensionPixelOffset(R.dimen.base_margin), 0);
			simple_tv_doit2.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
		}
	}

	/**
	 * 右边文本的颜色
	 * 
	 * @param textColor
	 */
	public void setRightFirstTextColor(int textColor) {
		if (!Utils.isNull(simple_tv_doit)) {
			simple_tv_doit.setTextColor(textColor);
		}
	}

	/**
	 * 设置标题右边第二个按钮文字颜色
	 * 
	 * @param resId
	 *            颜色资源
	 */
	public void setRightTextSecondColor(@ColorRes int resId) {
		if (!Utils.isNull(simple_tv_doit2)) {
			// Takes a color resource id, not a resolved color, and loads it as a state list, so
			// the pressed or disabled colors of a selector apply.
			ColorStateList colors = mContext.getResources().getColorStateList(resId);
			simple_tv_doit2.setTextColor(colors);
		}
	}

	public void hideTitleBar() {
		if (!Utils.isNull(rl_simple)) {
			rl_simple.setVisibility(View.GONE);
		}
	}

	public void showTitleBar() {
		if (!Utils.isNull(rl_simple)) {
			rl_simple.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏左边按钮，保留其占位
	 */
	public void hideLeftButton() {
		if (simple_back != null) {
			// INVISIBLE keeps the button's space in the layout.
			simple_back.setVisibility(View.INVISIBLE);
		}
	}

	public void showOrHideRightBotton(boolean isShow) {
		if (!Utils.isNull(simple_doit)) {
			// Hiding uses INVISIBLE, so the right area keeps its size.
			simple_doit.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 单个按钮的显示与隐藏,如果使用title显示了替代,使用showOrHideRightBotton
	 * 
	 * @param isShow
	 *            是否显示
	 */
	public void showOrHideRightSecondIcon(boolean isShow) {
		if (!Utils.isNull(simple_tv_doit2)) {
			// Unlike showOrHideRightBotton, hiding here uses GONE.
			simple_tv_doit2.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题右边第一个按钮监听
	 * 
	 * @param l
	 */
	public void setRightFirstClickListener(View.OnClickListener l) {
		if (!Utils.isNull(simple_doit)) {
			simple_tv_doit.setOnClickListener(l);
		}
	}

	/**
	 * 标题右边第二个按钮监听
	 * 
	 * @param l
	 */
	public void setRightSecondClickListener(View.OnClickListener l) {
		if (!Utils.isNull(simple_tv_doit2)) {
			simple_tv_doit2.setOnClickListener(l);
		}
	}

	/**
	 * 清除view的动画
	 */
	public void clearAnimation() {
		if (!Utils.isNull(simple_tv_doit))
			simple_tv_doit.clearAnimation();

		if (!Utils.isNull(simple_tv_doit2))
			simple_tv_doit2.clearAnimation();
	}

	/**
	 * 清空顶部控件
	 */
	public void removeAllViews() {
		// The inflated stub root must be a RelativeLayout, or the cast throws ClassCastException;
		// afterwards the cached child fields still point to the detached views.
		if (!Utils.isNull(mRootView)) {
			((RelativeLayout) mRootView).removeAllViews();
		}
	}

	/**
	 * 默认实现顶部关闭按钮回退事件
	 */
	public void initTopBarLeftButton() {
		// mContext must be an Activity; otherwise the cast inside the click handler throws
		// ClassCastException when the button is tapped, not here.
		setLeftBottonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * 设置返回按钮图样和点击回调事件
	 * 
	 * @param textButtonImg
	 *            ，如果需要显示文本按钮请使用{@link #setLeftBottonText(String)} 同时提供了
	 *            {@link #hideLeftButton()}方法
	 * @param listener
	 */
	public void setTopBarLeftButton(@DrawableRes int textButtonImg, View.OnClickListener listener) {
		// The listener is attached even when the icon id is not positive and the icon step is
		// skipped.
		setLeftBottonListener(listener);
		setBackgroundLeftFirstIcon(textButtonImg);
	}

	/**
	 * 图标按钮方法
	 * 
	 * @param iconButtonImg
	 *            按钮资源
	 * @param listener
	 *            监听事件
	 */
	public void setTopBarRightIconButton(int iconButtonImg, View.OnClickListener listener) {
		setRightFirstClickListener(listener);
		// The listener goes on the inner text view, and setRightIcon does not make the right area
		// visible.
		setRightIcon(iconButtonImg);
	}

	/**
	 * 设置右边按钮文本和事件
	 * 
	 * @param textButtonTxt
	 *            文本
	 * @param listener
	 *            点击事件
	 */
	public void setTopBarRightButton(String textButtonTxt, View.OnClickListener listener) {
		// Passes a color resource id, which the overload below resolves with
		// ContextCompat.getColor.
		setTopBarRightButton(textButtonTxt, R.color.topbar_text_color, listener);
	}

	/**
	 * 设置右边按钮文本和事件
	 * 
	 * @param textButtonTxt
	 *            文本
	 * @param textButtonTxtColor
	 *            文本颜色
	 * @param listener
	 *            点击事件
	 */
	public void setTopBarRightButton(String textButtonTxt, int textButtonTxtColor, View.OnClickListener listener) {
		setRightFirstText(textButtonTxt);
		// Here the int is a color resource id such as R.color.topbar_text_color; an already
		// resolved color value would be looked up as an id.
		setRightFirstTextColor(ContextCompat.getColor(mContext, textButtonTxtColor));
		setRightFirstClickListener(listener);
	}

	/**
	 * 默认标题配置
	 * 
	 * @param tilteText
	 *            题目
	 * @param textColor
	 *            题目颜色
	 */
	public void setTopBarTitle(String tilteText, int textColor) {
		setTitleBar(tilteText);
		// Here the int is a resolved color value, unlike the resource id taken by
		// setTopBarRightButton.
		setTitleColor(textColor);
	}

	/**
	 * 默认标题配置
	 * 
	 * @param tilteText
	 */
	public void setTopBarTitle(String tilteText) {
		// The default color is resolved before delegating, because the two-argument form expects a
		// color value.
		setTopBarTitle(tilteText, mContext.getResources().getColor(R.color.topbar_text_color));
	}
}
