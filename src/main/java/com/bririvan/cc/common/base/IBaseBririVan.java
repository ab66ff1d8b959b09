package com.bririvan.cc.common.base;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * Contract for a page that combines a title bar, a loading page, an empty page and a data page.
 * Many methods share names and parameter shapes with BririVanTitltBarManager and
 * BririVanLoadingPageManager, such as setTopBarLeftButton, setTopBarRightButton, showRightSecondBtn
 * and showLoadingInCenter. In those classes some int parameters are resource ids and others are
 * resolved colors: setTopBarRightButton's int is a color resource id, while setTopBarTitle's int
 * is a color value. Implementations need to keep the same meaning for each. In the manager,
 * methods on the right second button do nothing until showRightSecondBtn has inflated it. The
 * loading methods do nothing until the manager's initLoading has been given the loading view.
 */
public interface IBaseBririVan {
	/**
	 * 显示顶部标题栏
	 * 
	 */
	void showTitleBar();

	/**
	 * 隐藏顶部标题栏
	 * 
	 */
	void hideTitleBar();

	/**
	 * 设置标题栏文字资源
	 * 
	 * @param resId
	 */
	void setTitleBar(int resId);

	/**
	 * 设置标题栏文字
	 * 
	 * @param title
	 */
	void setTitleBar(String title);

	/**
	 * 设置标题左边第一个图标
	 * 
	 * @param icon
	 */
	void setTitleBarBackgroundLeftFirstIcon(int icon);

	/**
	 * 设置标题右边第一个图标
	 * 
	 * @param icon
	 */
	void setTitleBarRightFirstIcon(int icon);

	/**
	 * 设置右边第一个icon
	 * 
	 * @param str
	 */
	void setTitleBarRightFirstIcon(String str);

	/**
	 * 设置标题图片图标
	 * 
	 * @param icon
	 */
	void setTitleBarImage(int icon);

	/**
	 * 设置标题右边第二个图标
	 * 
	 * @param icon
	 */
	void setTitleBarRightSecondIcon(int icon);

	/**
	 * 设置左边按钮图标颜色。
	 * 
	 * @param color
	 */
	void setTitleBarTextColorLeftFirstIcon(int color);

	/**
	 * 设置标题右边第二个文本按钮
	 * 
	 * @param text
	 */
	void setTitleBarRightSecondText(String text);

	/**
	 * 设置标题的背景图标
	 * 
	 * @param icon
	 */
	void setTitleBarBackgroundRightFirstIcon(int icon);

	/**
	 * 设置title颜色
	 * 
	 * @param color
	 */
	void setTitleBarColorTitle(int color);

	/**
	 * 设置标题右边第一个按钮颜色
	 */
	void setTitleBarRightTextFirstColor(int color);

	/**
	 * 设置标题右边第二个按钮颜色
	 */
	void setTitleBarRightTextSecondColor(int color);

	/**
	 * 显示或者隐藏标题栏右边第一个icon
	 * 
	 * @param show
	 */
	void showOrHideTitleBarRightFirstIcon(boolean show);

	/**
	 * 显示或者隐藏标题栏右边第二个icon
	 * 
	 * @param show
	 */
	void showOrHideTitleBarRightSecondIcon(boolean show);

	/**
	 * 标题右边第一个按钮监听
	 * 
	 * @param l
	 */
	void setTitleBarRightFirstClickListener(View.OnClickListener l);

	/**
	 * 标题右边第二个按钮监听
	 * 
	 * @param l
	 */
	void setTitleBarRightSecondClickListener(View.OnClickListener l);

	/**
	 * 设置显示的数据页的背景
	 * 
	 * @param color
	 */
	void setRootViewBg(int color);

	/**
	 * 设置Loadding 页显示的图片
	 * 
	 * @param loadBg
	 */
	void setLoadBackground(int loadBg);

	/**
	 * 数据页控件
	 * 
	 * @param view
	 */
	void addDataView(View view);

	/**
	 * 显示中心的加载
	 * 
	 * @param text
	 */
	void showLoadingInCenter(String text);

	/**
	 * 显示上部加载
	 * 
	 * @param loadText
	 *            加载文字
	 */
	void showLoadingInTop(String loadText);

	/**
	 * 隐藏加载页
	 */
	void hideLoading();

	/**
	 * 显示空页面
	 * 
	 * @param bg
	 *            背景
	 * @param title
	 *            文本
	 */
	void showEmpty(int bg, String title, String buttonStr, View.OnClickListener listener, boolean isShow);

	/**
	 * 隐藏空页面
	 */
	void hideEmpty();

	/**
	 * 设置空页面的背景
	 * 
	 * @param bg
	 */
	void setDataPageBg(int bg);

	/**
	 * 显示数据内容
	 */
	void showDataPage();

	/**
	 * 关闭数据内容
	 */
	void hideDataPage();

	/**
	 * 隐藏左边按钮
	 */
	void hideLeftButton();

	/**
	 * 初始化顶部关闭按钮
	 */
	void initTopBarLeftButton();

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
	 * 设置右边按钮文本和事件
	 *
	 * @param textButtonTxt
	 *            文本
	 * @param listener
	 *            点击事件
	 */
	void setTopBarRightButton(String textButtonTxt, View.OnClickListener listener);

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
	void setTopBarRightButton(String textButtonTxt, int textButtonTxtColor, View.OnClickListener listener);

	/**
	 * 默认标题配置
	 *
	 * @param tilteText
	 *            题目
	 * @param textColor
	 *            题目颜色
	 */
	void setTopBarTitle(String tilteText, int textColor);

	/**
	 * 默认标题配置
	 *
	 * @param tilteText
	 */
	void setTopBarTitle(String tilteText);

	/**
	 * 显示右边第二个icon
	 */
	void showRightSecondBtn();

	/**
	 * 关闭右边第二个icon
	 */
	void hideRightSecondBtn();

	/**
	 * 设置第一个按钮的字体大小
	 * 
	 * @param size
	 */
	void setRightFirstIconSize(int size);

	/**
	 * 设置第二个按钮的字体大小
	 * 
	 * @param size
	 */
	void setRightSecondIconSize(int size);

	/**
	 * 页面销毁回调
	 */
	void onDestroy();

	/**
	 * 设置顶部标题背景
	 * 
	 * @param resId
	 */
	void setTopBarBackgroundResource(int resId);
}
