/*
 * Base activity that wraps each screen's layout in a shared title-bar root view and forwards
 * title, empty-page, loading and background calls to that root's BririVanBaseViewManager.
 * setContentView must run before any of those calls, because it creates both the root view and the
 * manager. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy. onEventMain sends network responses to onResponseData, debounces token-invalid events
 * through a Handler, and hands every other event to onNotifyToDo. A static encode helper turns a
 * string into the lowercase hex form of its MD5 digest.
 */
package com.cz.chenzp.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.bririvan.cc.common.base.BririVanBaseView;
import com.bririvan.cc.common.base.BririVanBaseViewManager;
import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.events.Event;
import com.bririvan.cc.common.events.NetEvent;
import com.bririvan.cc.common.utils.StatusBarUtil;
import com.bririvan.cc.common.utils.SystemUtils;
import com.cz.chenzp.R;
import com.cz.chenzp.net.TokenInvildEvent;
import com.cz.chenzp.utils.CheckInvalidTokenUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基类,实现EnventBus事件的分发处理, 状态栏的设置, View的管理等<br>
 */
public abstract class BririVanBaseActivity extends AppCompatActivity {
    /**
     * Null until setContentView builds the root view; every delegating method below dereferences
     * it, so calling one earlier throws NullPointerException.
     */
    private BririVanBaseViewManager mBaseViewManager;
    private BririVanBaseView mRootView;
    private View mDataView;
    /**
     * Message code that mHandler uses only to mark a pending token check.
     */
    private static final int TOKEN_INVALID = 100;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * activity, normally the main thread, so token checks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOKEN_INVALID) {
                // The check runs only when SystemUtils.isTopApp returns true; otherwise the
                // delayed message is dropped and nothing reschedules it.
                if (SystemUtils.isTopApp(BririVanBaseActivity.this)) {
                    CheckInvalidTokenUtils.checkInValidToken(BririVanBaseActivity.this);
                }
            }
        }
    };
    /**
     * Request actions whose token-invalid events are ignored; empty by default, so every action
     * triggers the check.
     */
    private int[] mTokenInviledActions = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onCreate, ahead of any content view.
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; between the two, this activity receives every Event
        // posted to the default bus, not only responses to its own requests.
        EventBus.getDefault().register(this);
        // Clears the window background drawable, leaving the inflated root layout to draw the page
        // background.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * 初始化状态栏, 使用默认的背景色
     */
    protected void initStatusBar(Context activity) {
        initStatusBar(activity, R.color.transparent);
    }

    /**
     * 初始化状态栏,并指定背景色
     */
    protected void initStatusBar(Context activity, int color) {
        mBaseViewManager.initStatusBar(activity, color);
    }

    public BririVanBaseViewManager getBaseViewManager() {
        return mBaseViewManager;
    }

    @Override
    public void setContentView(int layoutResId) {
        // 初始化数据view,并添加到BaseView的容器中
        mDataView = LayoutInflater.from(this).inflate(layoutResId, null);
        // The layout was inflated with a null parent, so its root layout params are not applied;
        // the View overload below then wraps it.
        setContentView(mDataView);
    }

    @Override
    public void setContentView(View view) {
        // Each call inflates a new root and gets a new manager, so title, empty-page or loading
        // state set on the previous manager no longer applies to the visible root.
        this.mDataView = view;
        // 实例化CCLongBaseView,,并将数据view添加到布局中
        mRootView = (BririVanBaseView) LayoutInflater.from(this).inflate(R.layout.bririvan_layout_has_title, null);
        // The manager comes from the freshly inflated title-bar layout and receives the data view
        // on the next line.
        mBaseViewManager = mRootView.getBaseViewManager();
        mBaseViewManager.addDataView(mDataView);
        // Only the wrapper is handed to the window; the caller's view sits inside it as the data
        // view.
        super.setContentView(mRootView);
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread, and onResponseData
     * and onNotifyToDo run there too.
     */
    @Subscribe
    public void onEventMain(Event event) {
        if (event instanceof NetEvent) {
            NetEvent netEvent = (NetEvent) event;
            onResponseData(netEvent.getRequestAction(), netEvent.getResponse());
        } else if (event instanceof TokenInvildEvent) {
            if (!filterTokenInviled((TokenInvildEvent) event)) {//判断事件是否被过滤
                // Restarting the 300 ms delay collapses a burst: events at 0, 100 and 250 ms leave
                // a single message, which is handled at 550 ms.
                if (mHandler.hasMessages(TOKEN_INVALID)) {
                    mHandler.removeMessages(TOKEN_INVALID);
                }
                mHandler.sendEmptyMessageDelayed(TOKEN_INVALID, 300);
            }
        } else {
            onNotifyToDo(event);
        }
    }

    /**
     * 设置不需要token无效弹窗的actions
     *
     * @param actions
     */
    protected void setActions(int... actions) {
        // Replaces the list rather than extending it; setActions() with no arguments resets it to
        // empty.
        mTokenInviledActions = actions;
    }

    /**
     * 过滤掉不需要token无效弹窗的action; 默认全部需要token无效弹窗
     *
     * @param event
     * @return
     */
    protected boolean filterTokenInviled(TokenInvildEvent event) {
        // Linear scan: after setActions(3, 5), an event with action 5 returns true and no check is
        // scheduled, while action 4 returns false.
        for (int action : mTokenInviledActions) {
            if (event.getRequestAction() == action) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for NetEvent results; empty by default. Every registered screen receives every
     * response, so an override can compare action against its own requests.
     */
    protected void onResponseData(int action, Response resp) {

    }

    /**
     * Hook for events that are neither NetEvent nor TokenInvildEvent; empty by default.
     */
    protected void onNotifyToDo(Event event) {

    }

    /**
     * 设置数据容器背景色
     *
     * @param color
     */
    public void setDataPageBg(int color) {
        mBaseViewManager.setDataPageBg(color);
    }

    /**
     * 设置BaseView 的背景色
     *
     * @param color
     */
    public void setRootViewBg(int color) {
        mBaseViewManager.setRootViewBg(color);
    }

    public View getRootView() {
        return mBaseViewManager.getBaseView();
    }

    /**
     * 控制是否显示顶部分割线, true 显示, false隐藏
     */
    public void showTopDivideLine(boolean isShow) {
        mBaseViewManager.showTopDivideLine(isShow);
    }

    public void showTitleBar() {
        mBaseViewManager.showTitleBar();
    }

    public void hideTitleBar() {
        mBaseViewManager.hideTitleBar();
    }

    public void hideRightBtn() {
        mBaseViewManager.showOrHideTitleBarRightFirstIcon(false);
    }


    public void initTopBarLeftButton() {
        mBaseViewManager.initTopBarLeftButton();
    }

    /**
     * 只显示左边按钮的背景
     */
    public void setTopBarLeftButton(int resourceId) {
        mBaseViewManager.setTitleBarBackgroundLeftFirstIcon(resourceId);
    }

    /**
     * 给左侧字段按钮赋值
     *
     * @param name
     */
    public void setLeftBottonText(String name) {
        mBaseViewManager.setLeftBottonText(name);
    }

    public void setTitleBarImage(int resourceId) {
        mBaseViewManager.setTitleBarImage(resourceId);
    }

    public void setTopBarLeftButton(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarLeftButton(resourceId, onClickListener);
    }

    /**
     * 给左侧字段按钮字体颜色
     *
     * @param color
     */
    public void setLeftBottonTextColor(int color) {
        mBaseViewManager.setLeftBottonTextColor(color);
    }

    public void setTopBarRightIconButton(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightIconButton(resourceId, onClickListener);
    }

    public void setTopBarSecondBtn(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.showRightSecondBtn();
        mBaseViewManager.setTitleBarRightSecondIcon(resourceId);
        mBaseViewManager.setTitleBarRightSecondClickListener(onClickListener);
    }

    /**
     * The string resource is resolved first; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public void setTopBarRightButton(int textId, View.OnClickListener onClickListener) {
        String rightName = getString(textId);
        mBaseViewManager.setTopBarRightButton(rightName, onClickListener);
    }

    public void setTopBarRightButton(String text, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightButton(text, onClickListener);
    }

    public void setTopBarRightButton(int textId, int bgId, View.OnClickListener onClickListener) {
        String rightName = getString(textId);
        mBaseViewManager.setTopBarRightButton(rightName, bgId, onClickListener);
    }

    public void setTopBarRightButton(String text, int bgId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightButton(text, bgId, onClickListener);
    }

    public void setTopBarTitle(int title, int color) {
        String name = getString(title);
        setTopBarTitle(name, color);
    }

    public void setTopBarTitle(String title, int color) {
        mBaseViewManager.setTopBarTitle(title, color);
    }

    /**
     * 设置topBar背景
     *
     * @param resourceId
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

    public void setTopBarTitle(int title) {
        String name = getString(title);
        mBaseViewManager.setTopBarTitle(name);
    }

    public void setTopBarTitle(String title) {
        mBaseViewManager.setTopBarTitle(title);
    }


    /**
     * 显示正常数据
     */
    public void showDataPage() {
        mBaseViewManager.showDataPage();
    }

    /**
     * Forwards with isShowErrorImage false, as the other short overloads do.
     */
    public void showEmpty(int imgResId, String text, String belowText, View.OnClickListener onClickListener) {
        showEmpty(imgResId, text, belowText, onClickListener, false);
    }

    /**
     * 显示空页面, text是中间大字提示语, belowText是下部较小的字体提示语
     *
     * @param text          中间大字提示语
     * @param belowText     下部较小的字体提示语
     * @param onClickListen 刷新按钮的点击事件
     */
    public void showEmpty(String text, String belowText, View.OnClickListener onClickListen) {
        // Uses the default empty image, R.mipmap.base_ic_empty.
        showEmpty(R.mipmap.base_ic_empty, text, belowText, onClickListen, false);
    }

    /**
     * 当前空页面是否显示
     *
     * @return true 正在显示空页面, false, 没有显示空白页面
     */
    public boolean isShowEmpty() {
        return mBaseViewManager.isShowEmpty();
    }

    /**
     * 显示空页面, 传入中间大字提示语
     */
    public void showEmpty(int textId) {
        String text = getString(textId);
        // Default image, with no below text and no click listener.
        showEmpty(R.mipmap.base_ic_empty, text, null, null, false);
    }

    /**
     * 显示空页面,可以传入中间提示文字和下边提示文字
     *
     * @param text     中间大字
     * @param belowStr 下边小字
     * @param listener 重新加载的点击事件, 可以为null
     */
    public void showEmpty(int imgResId, int text, int belowStr, View.OnClickListener listener) {
        // Both ids must resolve, so this overload cannot leave the below text out.
        String textStr = getString(text);
        String belowTextStr = getString(belowStr);
        showEmpty(imgResId, textStr, belowTextStr, listener, false);
    }

    /**
     * Every showEmpty overload ends here, and only this one lets the caller choose
     * isShowErrorImage.
     */
    public void showEmpty(int imgResId, String textStr, String belowStr, View.OnClickListener listener, boolean isShowErrorImage) {
        mBaseViewManager.showEmpty(imgResId, textStr, belowStr, listener, isShowErrorImage);
    }

    /**
     * 显示loading动画提示
     *
     * @param text loading 时显示的文字
     */
    public void showLoadViewAnimation(int text) {
        String textStr = getString(text);
        showLoadViewAnimation(textStr);
    }

    /**
     * 显示loading动画提示
     *
     * @param string
     */
    public void showLoadViewAnimation(String string) {
        // The manager shows the loading view centered; hideLoading removes it.
        mBaseViewManager.showLoadingInCenter(string);
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        mBaseViewManager.hideLoading();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first; the null check covers an activity that finishes without ever
        // calling setContentView.
        super.onDestroy();
        if (getBaseViewManager() != null) {
            mBaseViewManager.onDestroy();
        }
        // After unregistering, no further events reach this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * These lifecycle overrides only call super and add no behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters; s.getBytes() uses the platform
     * default charset, and a null s throws NullPointerException.
     */
    public static String encode(String s) {
        try {
            // 创建StringBuffer对象用来操作字符串
            StringBuffer sb = new StringBuffer("");

            // 根据MessageDigest对象返回相应的消息摘要的字节数组
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());
            for (byte aByte : bytes) {
                // Masking makes the signed byte unsigned: -16 becomes 240, giving "f0" instead of
                // "fffffff0".
                int temp = aByte & 0xff;

                // 把整型 temp 转换为16进制
                String hexstr = Integer.toHexString(temp);

                // 如果是1位的话，前面补0，反之直接把生成的hex字符串添加到sb中
                if (hexstr.length() < 2) {
                    // Pads single-digit values, so byte 10 gives "a", which is appended as "0a"
                    // and keeps two characters per byte.
                    sb.append("0").append(hexstr);
                } else {
                    sb.append(hexstr);
                }
            }
            return sb.toString();
        }catch(NoSuchAlgorithmException e) {
            // The failure is printed and an empty string is returned instead of an exception being
            // thrown.
            e.printStackTrace();
            return "";
        }
    }
}
