package com.cz.chenzp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.bririvan.cc.common.base.BririVanBaseView;
import com.cz.chenzp.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 基类,初始化BaseManager, <br>
 * 使用说明参考CCLongBaseViewManager
 */
public abstract class BririVanBaseLayout extends BririVanBaseView {
    /**
     * This initializer runs after the superclass constructor returns and before the rest of this
     * class's constructor. getLayoutId() therefore runs before subclass fields are set, so it must
     * not read them.
     */
    private View mContentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

    /**
     * 获取内容布局
     *
     * @return 内容布局
     */
    protected abstract int getLayoutId();

    /**
     * 获取内容布局
     *
     * @return 内容布局View
     */
    public View getDataView() {
        return mContentView;
    }

    public BririVanBaseLayout(Context context) {
        this(context, null);
    }

    public BririVanBaseLayout(Context context, AttributeSet attrs) {
        // mBaseViewManager comes from BririVanBaseView and is used as soon as super returns.
        super(context, attrs);
        // 添加内容
        mBaseViewManager.addDataView(mContentView);
        // Bound after the content is added, so ids from the content layout are found under this
        // view.
        ButterKnife.bind(this);
        // 隐藏头布局
        hideTitleBar();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置内容背景
     *
     * @param bg 资源id
     */
    public void setDataPageBg(int bg) {
        mBaseViewManager.setDataPageBg(bg);
    }

    /**
     * 设置外围背景
     *
     * @param color 资源id
     */
    public void setRootViewBg(int color) {
        mBaseViewManager.setRootViewBg(color);
    }

    /**
     * 控制是否显示顶部分割线
     *
     * @param isShow true 显示, false隐藏
     */
    public void showTopDivideLine(boolean isShow) {
        mBaseViewManager.showTopDivideLine(isShow);
    }

    /**
     * 显示头布局
     */
    public void showTitleBar() {
        mBaseViewManager.showTitleBar();
    }

    /**
     * 隐藏头布局
     */
    public void hideTitleBar() {
        mBaseViewManager.hideTitleBar();
    }

    /**
     * 初始化头布局左侧按钮布局
     */
    public void initTopBarLeftButton() {
        mBaseViewManager.initTopBarLeftButton();
    }

    /**
     * 只显示左边按钮的背景
     *
     * @param leftBgResourceId 背景id
     */
    public void setTopBarLeftButton(int leftBgResourceId) {
        mBaseViewManager.setTitleBarBackgroundLeftFirstIcon(leftBgResourceId);
    }

    /**
     * 只显示左边按钮的背景
     *
     * @param leftBgResourceId 背景id
     */
    public void setTopBarLeftButton(int leftBgResourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarLeftButton(leftBgResourceId, onClickListener);
    }

    /**
     * 右侧按钮背景图
     *
     * @param resourceId       图片资源id
     * @param onClickListener  监听
     */
    public void setTopBarRightIconButton(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightIconButton(resourceId, onClickListener);
    }

    /**
     * 顶部右侧文字点击监听
     *
     * @param textId          字符id
     * @param onClickListener 监听
     */
    public void setTopBarRightButton(int textId, View.OnClickListener onClickListener) {
        // A View has no getString, so strings are read through getResources().
        String rightName = getResources().getString(textId);
        mBaseViewManager.setTopBarRightButton(rightName, onClickListener);
    }

    /**
     * 顶部右侧文字点击监听
     *
     * @param text            字符
     * @param onClickListener 监听
     */
    public void setTopBarRightButton(String text, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightButton(text, onClickListener);
    }

    /**
     * 右侧文字按钮及背景
     *
     * @param textId           字符id
     * @param bgId             背景id
     * @param onClickListener 监听
     */
    public void setTopBarRightButton(int textId, int bgId, View.OnClickListener onClickListener) {
        String rightName = getResources().getString(textId);
        mBaseViewManager.setTopBarRightButton(rightName, bgId, onClickListener);
    }

    /**
     * 右侧文字按钮及背景
     *
     * @param text             字符
     * @param bgId             背景id
     * @param onClickListener  监听
     */
    public void setTopBarRightButton(String text, int bgId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightButton(text, bgId, onClickListener);
    }

    /**
     * 设置标题文字内容颜色
     *
     * @param title 标题id
     * @param color 颜色
     */
    public void setTopBarTitle(int title, int color) {
        String name = getResources().getString(title);
        setTopBarTitle(name, color);
    }

    /**
     * 设置标题文字内容颜色
     *
     * @param title 标题
     * @param color 颜色
     */
    public void setTopBarTitle(String title, int color) {
        mBaseViewManager.setTopBarTitle(title, color);
    }

    /**
     * 设置topBar背景
     *
     * @param resourceId 资源id
     */
    public void setTopBarBackgroundResource(int resourceId) {
        mBaseViewManager.setTopBarBackgroundResource(resourceId);
    }

    /**
     * 隐藏左侧topbar 返回键
     */
    public void hideLeftButton() {
        mBaseViewManager.hideLeftButton();
    }

    /**
     * 隐藏右侧按钮
     */
    public void hideRightButton() {
        mBaseViewManager.showOrHideTitleBarRightFirstIcon(false);
    }

    /**
     * 设置标题文字内容
     *
     * @param title 标题文字id
     */
    public void setTopBarTitle(int title) {
        String name = getResources().getString(title);
        mBaseViewManager.setTopBarTitle(name);
    }

    /**
     * 设置标题文字内容
     *
     * @param title 标题文字
     */
    public void setTopBarTitle(String title) {
        mBaseViewManager.setTopBarTitle(title);
    }


    /**
     * 显示正常数据布局
     */
    public void showDataPage() {
        mBaseViewManager.showDataPage();
    }

    /**
     * 显示空页面, text是中间大字提示语, belowText是下部较小的字体提示语
     *
     * @param text 中间大字提示语
     */
    public void showEmpty(String text) {
        // Uses the default empty-page icon, with no lower text and no reload listener.
        showEmpty(text, null, null);
    }

    /**
     * 显示空页面, text是中间大字提示语, belowText是下部较小的字体提示语
     *
     * @param text          中间大字提示语
     * @param belowText     下部较小的字体提示语
     * @param onClickListen 刷新按钮的点击事件
     */
    public void showEmpty(String text, String belowText, View.OnClickListener onClickListen) {
        showEmpty(R.mipmap.base_ic_empty, text, belowText, onClickListen, false);
    }

    /**
     * 显示空页面, 传入中间大字提示语
     */
    public void showEmpty(int textId) {
        String text = getResources().getString(textId);
        showEmpty(text);
    }

    /**
     * 显示空页面,可以传入中间提示文字和下边提示文字
     *
     * @param text     中间大字
     * @param belowStr 下边小字
     * @param listener 重新加载的点击事件, 可以为null
     */
    public void showEmpty(int imgResId, int text, int belowStr, View.OnClickListener listener) {
        String textStr = getResources().getString(text);
        String belowTextStr = getResources().getString(belowStr);
        showEmpty(imgResId, textStr, belowTextStr, listener, false);
    }

    public void showEmpty(int imgResId, String textStr, String belowStr, View.OnClickListener listener, boolean isShowErrorImage) {
        mBaseViewManager.showEmpty(imgResId, textStr, belowStr, listener, isShowErrorImage);
    }

    /**
     * 显示loading动画提示
     *
     * @param text loading 时显示的文字
     */
    public void showLoadViewAnimation(int text) {
        String textStr = getResources().getString(text);
        showLoadViewAnimation(textStr);
    }

    /**
     * 显示loading动画提示
     *
     * @param string
     */
    public void showLoadViewAnimation(String string) {
        mBaseViewManager.showLoadingInCenter(string);
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        mBaseViewManager.hideLoading();
    }

    /**
     * Not a View callback. Nothing here calls it, so the owner has to.
     */
    public void onResume() {

    }

    /**
     * Also not a View callback. The owner must call it to release the manager; the null check
     * covers a manager that was never set.
     */
    public void onDestroy() {
        if (getBaseViewManager() != null) {
            mBaseViewManager.onDestroy();
        }
    }

    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters, using the platform default
     * charset, or an empty string if MD5 is unavailable. Byte -86 masks to 170, giving "aa"; 5
     * pads to "05".
     */
    public static String encode(String s) {
        try {
            // 创建StringBuffer对象用来操作字符串
            StringBuffer sb = new StringBuffer("");

            // 根据MessageDigest对象返回相应的消息摘要的字节数组
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());
            for (byte aByte : bytes) {
                int temp = aByte & 0xff;

                // 把整型 temp 转换为16进制
                String hexstr = Integer.toHexString(temp);

                // 如果是1位的话，前面补0，反之直接把生成的hex字符串添加到sb中
                if (hexstr.length() < 2) {
                    sb.append("0").append(hexstr);
                } else {
                    sb.append(hexstr);
                }
            }
            return sb.toString();// 返回md5摘要
        }catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
