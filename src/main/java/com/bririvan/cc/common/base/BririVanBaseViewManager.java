/*
 * Acts as the single control point for a base view's status bar, title bar and data area, and for
 * the empty and loading pages, which are created lazily. Title bar calls are forwarded to a
 * BririVanTitltBarManager and do nothing while none exists; showTitleBar can create one later from
 * the title bar ViewStub. The empty page, the loading page and the data area are kept mutually
 * exclusive: showing one hides the other two. The empty and loading layouts are inflated into the
 * body layout only on first use, and onDestroy clears animations and child views.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.Utils;
import com.bririvan.cc.common.utils.WindowUtils;

/**
 * Description : BaseView的管理类，所有自定义的View有继承自CCLongBaseView时，并且需要实现BaseView中的功能，通过该类的实例来管理BaseView
 */
public class BririVanBaseViewManager implements IBaseBririVan {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 包裹整个ui的层次，也为最外层。该层次主要做统一的背景色
     */
    private View mBaseView;
    /**
     * 状态栏
     */
    private View mStatusBar;
    /**
     * 中间内容界面
     */
    private FrameLayout mDataView;
    /**
     * TitleBar的管理类
     */
    private BririVanTitltBarManager mTitltBarManager;

    /**
     * 整个内容输出主题
     */
    private RelativeLayout mBodyLayout;
    /**
     * 空数据的管理类
     */
    private BririVanEmptyPageManager mEmptyPageManager;
    /**
     * 正在加载数据的管理类
     */
    private BririVanLoadingPageManager mLoadingPageManager;

    /**
     * 构造函数
     *
     * @param context
     * @param baseView
     * @param titltBarManager
     */
    public BririVanBaseViewManager(Context context, View baseView, RelativeLayout bodyLayout,
                                 FrameLayout dataView, BririVanTitltBarManager titltBarManager) {
        this.mContext = context;
        this.mBaseView = baseView;
        this.mDataView = dataView;
        this.mBodyLayout = bodyLayout;
        this.mTitltBarManager = titltBarManager;
        // The status bar is looked up inside the supplied base view, so that layout must contain
        // R.id.statusBar. Its size and background are left as laid out until initStatusBar runs.
        mStatusBar = mBaseView.findViewById(R.id.statusBar);
    }

    /**
     * 获取该View的最上层View
     */
    public View getBaseView() {
        return mBaseView;
    }

    /**
     * 设置状态栏的样式
     *
     * @param context
     * @param bg
     */
    public void initStatusBar(Context context, int bg) {
        // The height comes from WindowUtils.getStatusHeight, so the placeholder view takes the
        // system status bar's height at full width. The view is then made visible and given the
        // background resource bg.
        int height = WindowUtils.getStatusHeight(context);
        // 填充状态栏高度
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mStatusBar.setVisibility(View.VISIBLE);
        mStatusBar.setLayoutParams(layoutParams);
        mStatusBar.setBackgroundResource(bg);
    }

    @Override
    public void setTitleBar(int bg) {
        // Like every title bar setter here, this does nothing when Utils.isNull reports no title
        // bar manager. That is the case when the base view was built with showTitle false and
        // showTitleBar has not yet been called.
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTitleBar(bg);
    }

    public void setLeftBottonText(String title) {
        if (!Utils.isNull(mTitltBarManager)) {
            mTitltBarManager.setLeftBottonText(title);
        }
    }

    @Override
    public void setTitleBar(String title) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTitleBar(title);
    }

    @Override
    public void setTitleBarImage(int drawableImg) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTitleBarImage(drawableImg);
    }

    /**
     * 是否显示顶部的分割线
     *
     * @param show true显示，false不显示
     */
    public void showTopDivideLine(boolean show) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.showTopDivideLine(show);
    }

    /**
     * 设置titlebar左侧图标文字颜色
     *
     * @param color
     */
    @Override
    public void setTitleBarTextColorLeftFirstIcon(int color) {
        // Delegates to the same title bar method as setLeftBottonTextColor, so both names change
        // the left button's text colour.
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setLeftBottonTextColor(color);
    }

    @Override
    public void setTitleBarBackgroundLeftFirstIcon(int resId) {
        if (!Utils.isNull(mTitltBarManager)) {
            mTitltBarManager.setBackgroundLeftFirstIcon(resId);
        }
    }

    /**
     * 设置titlebar右侧图标背景色
     *
     * @param bg
     */
    @Override
    public void setTitleBarBackgroundRightFirstIcon(int bg) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setBackgroundRightFirstIcon(bg);
    }

    /**
     * 设置标题的颜色
     *
     * @param color
     */
    @Override
    public void setTitleBarColorTitle(int color) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTitleColor(color);
    }

    /**
     * 设置右侧的图标
     *
     * @param rightIconId
     */
    @Override
    public void setTitleBarRightFirstIcon(int rightIconId) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightFirstText(rightIconId);
    }

    /**
     * 设置右侧的图标
     *
     * @param text
     */
    @Override
    public void setTitleBarRightFirstIcon(String text) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightFirstText(text);
    }

    /**
     * 设置右侧按钮大小
     *
     * @param size
     */
    @Override
    public void setRightFirstIconSize(int size) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightFirstIconSize(size);
    }

    /**
     * 设置右侧第二个按钮的大小
     *
     * @param size
     */
    @Override
    public void setRightSecondIconSize(int size) {

        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightSecondIconSize(size);
    }

    /**
     * 设置titlebar右侧第二个按钮图标
     *
     * @param res
     */
    @Override
    public void setTitleBarRightSecondIcon(int res) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightSecondIcon(res);
    }

    /**
     * 设置titlebar右侧第二个按钮文字
     *
     * @param text
     */
    @Override
    public void setTitleBarRightSecondText(String text) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightSecondText(text);
    }

    /**
     * 设置titlebar右侧第一个按钮文字颜色
     *
     * @param color
     */
    @Override
    public void setTitleBarRightTextFirstColor(int color) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightFirstTextColor(color);
    }

    /**
     * 设置titlebar右侧第二个按钮文字颜色
     *
     * @param colorRes
     */
    @Override
    public void setTitleBarRightTextSecondColor(int colorRes) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightTextSecondColor(colorRes);
    }

    @Override
    public void hideTitleBar() {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.hideTitleBar();
    }

    @Override
    public void showTitleBar() {
        // If a title bar manager already exists, it is simply shown. Otherwise the title bar
        // ViewStub in the base view is inflated through a new manager with no second right button.
        // On a view without a title bar, the first call therefore creates the bar rather than
        // calling showTitleBar on it.
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.showTitleBar();
        else {
            ViewStub viewStub = mBaseView.findViewById(R.id.titlebar);
            mTitltBarManager = new BririVanTitltBarManager(mContext);
            mTitltBarManager.initTitleBar(viewStub, false);
        }
    }

    /**
     * 显示TitleBar右侧第二个按钮
     */
    @Override
    public void showRightSecondBtn() {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.showRightSecondBtn();
    }

    /**
     * 隐藏TitleBar右侧第二个按钮
     */
    @Override
    public void hideRightSecondBtn() {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.hideRightSecondBtn();
    }

    /**
     * 显示或隐藏titlebar的右侧图标
     *
     * @param show true显示，false隐藏
     */
    @Override
    public void showOrHideTitleBarRightFirstIcon(boolean show) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.showOrHideRightBotton(show);
    }

    @Override
    public void showOrHideTitleBarRightSecondIcon(boolean show) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.showOrHideRightSecondIcon(show);
    }

    /**
     * 设置右侧点击事件
     *
     * @param listener
     */
    @Override
    public void setTitleBarRightFirstClickListener(View.OnClickListener listener) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightFirstClickListener(listener);
    }

    /**
     * 设置右侧第二个按钮的点击事件
     *
     * @param listener
     */
    @Override
    public void setTitleBarRightSecondClickListener(View.OnClickListener listener) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setRightSecondClickListener(listener);
    }

    /**
     * 显示空数据界面
     *
     * @param resId    图片资源ID
     * @param msg      显示的文本
     * @param btnStr   按钮中的文字
     * @param listener 按钮的点击事件
     * @param setting  是否显示设置网络的按钮
     */
    @Override
    public void showEmpty(int resId, String msg, String btnStr, View.OnClickListener listener,
                          boolean setting) {
        // The empty page is built on first use and reused afterwards, so its layout is inflated
        // into the body at most once per manager.
        if (Utils.isNull(mEmptyPageManager)) {
            mEmptyPageManager = initEmpty();
        }
        mEmptyPageManager.showEmpty(resId, msg, btnStr, listener, setting);
        // Hiding the loading page and the data area after the empty page is shown leaves only one
        // of the three states visible. hideLoading does nothing if the loading page was never
        // created.
        hideLoading();
        hideDataPage();
    }

    /**
     * 是否正在显示空数据页面
     */
    public boolean isShowEmpty() {
        // Returns false until the empty page has been created, without creating it.
        if (Utils.isNull(mEmptyPageManager))
            return false;
        return mEmptyPageManager.isShowEmpty();
    }

    /**
     * 首次进入显示空数据
     */
    private BririVanEmptyPageManager initEmpty() {
        // Inflating with mBodyLayout as root attaches the layout to the body, so the empty view
        // can then be found by R.id.empty inside it. The lazy check in showEmpty keeps a second
        // copy from being added.
        LayoutInflater.from(mContext).inflate(R.layout.bririvan_layout_custom_empty, mBodyLayout);
        BririVanEmptyPageManager emptyPageManager = new BririVanEmptyPageManager(mContext);
        View emptyView = mBodyLayout.findViewById(R.id.empty);
        emptyPageManager.initEmpty(emptyView);

        return emptyPageManager;
    }

    /**
     * 隐藏空数据页面
     */
    @Override
    public void hideEmpty() {
        // Does nothing before the empty page has been created, which lets the loading and data
        // methods call it unconditionally.
        if (!Utils.isNull(mEmptyPageManager))
            mEmptyPageManager.hideEmpty();
    }

    /**
     * 显示正在加载数据
     *
     * @param text
     */
    @Override
    public void showLoadingInTop(String text) {
        // Creates the loading page on first use, then shows it at the top and hides the empty page
        // and the data area.
        if (!Utils.isNull(mLoadingPageManager))
            mLoadingPageManager.showLoadingInTop(text);
        else {
            initLoadingPage();
            mLoadingPageManager.showLoadingInTop(text);
        }
        hideEmpty();
        hideDataPage();
    }

    /**
     * 首次进入显示正在加载数据
     */
    private void initLoadingPage() {
        // Like initEmpty, this attaches the loading layout to the body and looks up R.id.loading
        // inside it. It stores the new manager in mLoadingPageManager directly instead of
        // returning it.
        LayoutInflater.from(mContext).inflate(R.layout.bririvan_layout_custom_loading, mBodyLayout);
        mLoadingPageManager = new BririVanLoadingPageManager(mContext);
        View loadingView = mBodyLayout.findViewById(R.id.loading);
        mLoadingPageManager.initLoading(loadingView);

    }

    /**
     * 设置正在加载数据页面的背景颜色
     *
     * @param bg
     */
    @Override
    public void setLoadBackground(int bg) {
        // Before any showLoading call the loading page does not exist, so a background set at that
        // point is dropped.
        if (!Utils.isNull(mLoadingPageManager))
            mLoadingPageManager.setLoadBackground(bg);
    }

    /**
     * 隐藏正在加载数据
     */
    @Override
    public void hideLoading() {
        if (!Utils.isNull(mLoadingPageManager))
            mLoadingPageManager.hideLoading();
    }

    /**
     * 显示正在加载数据
     *
     * @param text
     */
    @Override
    public void showLoadingInCenter(String text) {
        // Same lazy creation and state switching as showLoadingInTop, with the loading indicator
        // shown in the centre.
        if (!Utils.isNull(mLoadingPageManager)) {
            mLoadingPageManager.showLoadingInCenter(text);
        } else {
            initLoadingPage();
            mLoadingPageManager.showLoadingInCenter(text);
        }
        hideEmpty();
        hideDataPage();
    }

    /**
     * 显示内容区域
     */
    @Override
    public void showDataPage() {
        // The empty and loading pages are hidden only while the data view is still present; after
        // onDestroy the whole call does nothing.
        if (!Utils.isNull(mDataView)) {
            mDataView.setVisibility(View.VISIBLE);
            hideEmpty();
            hideLoading();
        }
    }

    /**
     * 隐藏内容区域
     */
    @Override
    public void hideDataPage() {
        if (!Utils.isNull(mDataView)) {
            mDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加数据View
     *
     * @param dataView
     */
    @Override
    public void addDataView(View dataView) {
        // Children are appended to a FrameLayout, so several calls stack views on top of each
        // other in the order they were added.
        if (!Utils.isNull(mDataView))
            mDataView.addView(dataView);
    }

    /**
     * 设置数据View的背景
     *
     * @param bg
     */
    @Override
    public void setDataPageBg(int bg) {
        if (!Utils.isNull(mDataView)) {
            mDataView.setBackgroundResource(bg);
        }
    }

    /**
     * 设置最外层View的背景
     *
     * @param bg
     */
    @Override
    public void setRootViewBg(int bg) {
        // The outermost view is the baseView given to the constructor, which BririVanBaseView
        // supplies as its rootView.
        if (!Utils.isNull(mBaseView)) {
            mBaseView.setBackgroundResource(bg);
        }
    }

    @Override
    public void onDestroy() {
        // mDataView is set to null after its children are removed, so every later data method does
        // nothing. The empty, loading and title bar managers are kept, but their views are
        // emptied.
        if (!Utils.isNull(mDataView)) {
            mDataView.clearAnimation();
            mDataView.removeAllViews();
            mDataView = null;
        }
        if (!Utils.isNull(mEmptyPageManager)) {
            // Stopping the icon animation before removing the views also hides the icon and
            // cancels the repeating rotation.
            mEmptyPageManager.stopIconAnimation();
            mEmptyPageManager.removeAllViews();
        }
        if (!Utils.isNull(mLoadingPageManager)) {
            mLoadingPageManager.clearAnimation();
            mLoadingPageManager.removeAllViews();
        }
        if (!Utils.isNull(mTitltBarManager)) {
            mTitltBarManager.clearAnimation();
            mTitltBarManager.removeAllViews();
        }
    }

    /**
     * 初始化titlebar中的左侧按钮
     */
    @Override
    public void initTopBarLeftButton() {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.initTopBarLeftButton();
    }

    /**
     * 设置titlebar中的左侧按钮
     *
     * @param drawable   图片资源ID
     * @param clickEvent 点击事件
     */
    @Override
    public void setTopBarLeftButton(int drawable, View.OnClickListener clickEvent) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarLeftButton(drawable, clickEvent);
    }

    public void setLeftBottonTextColor(int color) {
        if (!Utils.isNull(mTitltBarManager)) {
            mTitltBarManager.setLeftBottonTextColor(color);
        }
    }

    /**
     * 设置titlebar中的右侧图标 图片按钮
     *
     * @param id         图片资源ID
     * @param clickEvent 点击事件
     */
    @Override
    public void setTopBarRightIconButton(int id, View.OnClickListener clickEvent) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarRightIconButton(id, clickEvent);
    }

    @Override
    public void setTopBarRightButton(String title, View.OnClickListener clickEvent) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarRightButton(title, clickEvent);
    }

    @Override
    public void setTopBarRightButton(String title, int color, View.OnClickListener clickEvent) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarRightButton(title, color, clickEvent);
    }

    @Override
    public void setTopBarTitle(String title) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarTitle(title);
    }

    @Override
    public void setTopBarTitle(String title, int res) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarTitle(title, res);
    }

    @Override
    public void setTopBarBackgroundResource(int res) {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.setTopBarBackgroundResource(res);
    }

    @Override
    public void hideLeftButton() {
        if (!Utils.isNull(mTitltBarManager))
            mTitltBarManager.hideLeftButton();
    }
}
