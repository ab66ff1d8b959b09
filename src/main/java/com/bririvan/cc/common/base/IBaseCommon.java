package com.bririvan.cc.common.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Shared contract for common page behaviour: loading animation, error with retry, empty pages,
 * toasts and the top bar. Many methods come in String and int overloads. Where documented, the int
 * form takes a resource id, not a literal value; showLoadViewAnimation(int), for example, expects
 * a string resource. Because overloads differ only in the type of the first argument, passing an
 * int literal picks the resource-id version. The showEmpty overloads differ in whether they take a
 * subtitle and whether they end in a boolean. Implementers need to keep the String and int
 * variants consistent, so that the same page state results from either.
 */
public interface IBaseCommon {
	/**
	 * 显示加载动画
	 *
	 * @param loadingText
	 *            动画下面的文字
	 */
	void showLoadViewAnimation(String loadingText);

	/**
	 * 显示加载动画
	 *
	 * @param loadingText
	 *            动画下面的文字
	 *            （int型资源文件，请显示声明）getResources().getString(R.string.xx)
	 */
	void showLoadViewAnimation(int loadingText);

	/**
	 * 显示错误，并修改错误信息，和重新加载事件
	 *
	 * @param errorText
	 *            错误文本
	 * @param listener
	 *            重新加载点击事件
	 */
	void showErrorWithRetry(String errorText, View.OnClickListener listener);

	/**
	 * 显示错误，并修改错误信息，和重新加载事件
	 *
	 * @param errorImg
	 *            错误图片
	 * @param listener
	 *            重新加载点击事件
	 */
	void showErrorWithRetry(@DrawableRes int errorImg, View.OnClickListener listener);

	/**
	 * 显示错误，并修改错误信息，和重新加载事件
	 *
	 * @param errorImg
	 *            错误图片
	 * @param errorText
	 *            错误文本
	 * @param listener
	 *            重新加载点击事件
	 */
	void showErrorWithRetry(@DrawableRes int errorImg, String errorText, View.OnClickListener listener);

	/**
	 * 隐藏加载动画
	 */
	void hideLoadViewAnimation();

	/**
	 * 错误或者其他状态下要显示内容的界面
	 *
	 * @param id
	 *            布局资源
	 */
	void showEmpty(int id);

	/**
	 * 显示空界面
	 *
	 * @param text
	 *            描述文案
	 */
	void showEmpty(String text);

	/**
	 * 设置错误界面背景缓存色
	 * 
	 * @param id
	 *            颜色资源
	 */
	void setEmptyBg(int id);

	/**
	 * 显示空界面
	 * 
	 * @param id
	 *            空界面显示的icon
	 * @param desc
	 *            描述性质文案
	 * @param buttonStr
	 *            按钮文本
	 * @param listener
	 *            按钮回调
	 */
	void showEmpty(int id, String desc, String buttonStr, View.OnClickListener listener, boolean isShowRight);

	/**
	 * 显示空界面
	 * 
	 * @param id
	 *            空界面显示的icon
	 * @param descResId
	 *            描述性质文案
	 * @param buttonStr
	 *            按钮文本
	 * @param listener
	 *            按钮回调
	 */
	void showEmpty(int id, int descResId, int buttonStr, View.OnClickListener listener);

	/**
	 * 显示空界面
	 * 
	 * @param id
	 *            空界面显示的icon
	 * @param desc
	 *            描述性质文案
	 * @param sub_desc
	 *            描述性质文案的小标题
	 * @param buttonStr
	 *            按钮文本
	 * @param listener
	 *            按钮回调
	 */
	void showEmpty(int id, String desc, String sub_desc, String buttonStr, View.OnClickListener listener, boolean isShowRight);

	/**
	 * 隐藏错误或者其他状态下要显示内容的界面
	 */
	void hideEmpty();

	/**
	 * toast显示信息
	 *
	 * @param text
	 *            文本
	 */
	void showLongToast(int text);

	/**
	 * toast显示信息
	 *
	 * @param text
	 *            文本
	 */
	void showLongToast(String text);

	/**
	 * toast显示信息
	 *
	 * @param text
	 *            文本
	 */
	void showShortToast(int text);

	/**
	 * toast显示信息
	 *
	 * @param text
	 *            文本
	 */
	void showShortToast(String text);

	/**
	 * 设置顶部标题栏背景
	 */
	void setTopBarBackground(Drawable drawable);

	/**
	 * 设置顶部标题栏背景颜色
	 *
	 * @param color
	 */
	void setTopBarBackgroundColor(int color);

	/**
	 * 设置顶部标题栏背景资源
	 *
	 * @param resId
	 */
	void setTopBarBackgroundResource(int resId);

	/**
	 * 隐藏左边按钮
	 */
	void hideLeftButton();

	/**
	 * 子类调用这个方法默认实现顶部关闭按钮回退事件
	 */
	void initTopBarLeftButton();

	/**
	 * 设置标题
	 * 
	 * @param titleText
	 */
	void setTopBarTitle(String titleText);

	/**
	 * 设置标题、颜色和点击事件
	 * 
	 * @param titleText
	 * @param textColor
	 * @param listener
	 */
	void setTopBarTitle(String titleText, int textColor, View.OnClickListener listener);

	/**
	 *
	 * 设置Title
	 * 
	 * @param resId
	 */
	void setTopBarTitle(int resId);

	/**
	 * Same shape as setTopBarTitle(String, int), but the title is a string resource. The second
	 * int is named as an id here, while in the String overload it is named as a color.
	 */
	void setTopBarTitle(int resId, int colorId);

	/**
	 * 
	 * @param titleText
	 * @param textColor
	 */
	void setTopBarTitle(String titleText, int textColor);

	/**
	 * 设置返回按钮图样
	 * 
	 * @param buttonImgId
	 *            图片按钮
	 */
	void setTopBarLeftButton(@DrawableRes int buttonImgId);

	/**
	 * 设置返回按钮图样和点击回调事件
	 * 
	 * @param textButtonImg
	 *            按钮图片，同时提供了{@link #hideLeftButton()}方法
	 * @param listener
	 */
	void setTopBarLeftButton(@DrawableRes int textButtonImg, View.OnClickListener listener);

	/**
	 * 图标按钮方法
	 * 
	 * @param iconButtonImg
	 *            按钮资源
	 * @param listener
	 *            监听事件
	 */
	void setTopBarRightIconButton(int iconButtonImg, View.OnClickListener listener);

	/**
	 * 如果是文本按钮，设置文本和事件
	 * 
	 * @param textButtonString
	 *            文本按钮主要显示
	 * @param listener
	 *            点击事件
	 */
	void setTopBarRightButton(String textButtonString, View.OnClickListener listener);

	void setTopBarRightButton(String textButtonString,int textButtonColor, View.OnClickListener listener);

	/**
	 * 如果是文本按钮，设置文本和事件
	 * 
	 * @param textButtonStringId
	 *            文本按钮主要显示
	 * @param listener
	 *            点击事件
	 */
	void setTopBarRightButton(@StringRes int textButtonStringId, View.OnClickListener listener);

	/**
	 * 如果是文本按钮，设置文本和事件
	 * 
	 * @param textButtonStringId
	 *            文本按钮主要显示
	 * @param textButtonColor
	 *            文本颜色
	 * @param listener
	 *            点击事件
	 */
	void setTopBarRightButton(@StringRes int textButtonStringId, int textButtonColor, View.OnClickListener listener);

}
