/*
 * Base fragment that builds its view in onCreateView: it inflates the subclass's getLayoutId
 * layout, places it inside the shared title-bar root, and forwards title, empty-page, loading and
 * background calls to that root's BririVanBaseViewManager. Those calls work only after
 * onCreateView has run, because the manager is created there. The fragment registers with the
 * default EventBus in onViewCreated and unregisters in onDestroy. onEventMain routes network
 * responses to onResponseData and all other events to onNotifyToDo. It carries the same static MD5
 * encode helper as BririVanBaseActivity.
 */
package com.cz.chenzp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.cc.common.base.BririVanBaseView;
import com.bririvan.cc.common.base.BririVanBaseViewManager;
import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.events.Event;
import com.bririvan.cc.common.events.NetEvent;
import com.cz.chenzp.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment counterpart of BririVanBaseActivity. The view is built in onCreateView from getLayoutId,
 * and mBaseViewManager is null until then.
 */
public abstract class BririVanBaseFragment extends Fragment {
    /**
     * Created in onCreateView; calling any delegating method before then throws
     * NullPointerException.
     */
    private BririVanBaseViewManager mBaseViewManager;
    private BririVanBaseView mRootView;
    private View mDataView;

    /**
     * Only calls super; the view is built later, in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container arguments are not used; both layouts are inflated through the
        // activity's LayoutInflater with a null parent.
        mDataView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        mRootView = (BririVanBaseView) LayoutInflater.from(getActivity()).inflate(R.layout.bririvan_layout_has_title, null);
        mBaseViewManager = mRootView.getBaseViewManager();
        mBaseViewManager.addDataView(mDataView);
        // The wrapper, not the data view, is returned, so getView later yields this root.
        return mRootView;
    }

    /**
     * 初始化状态栏, 使用默认的背景色
     */
    protected void initStatusBar(Context activity) {
        // Uses the same default as the activity, the transparent color resource.
        initStatusBar(activity, R.color.transparent);
    }

    /**
     * 初始化状态栏,并指定背景色
     */
    protected void initStatusBar(Context activity, int color) {
        mBaseViewManager.initStatusBar(activity, color);
    }

    /**
     * 必须重写, 指定布局文件
     *
     * @return 需要的布局文件表的id
     */
    protected abstract int getLayoutId();

    /**
     * getView returns the root from onCreateView, so the lookup also searches the data view inside
     * it; before onCreateView, or after the view is destroyed, getView is null and this throws.
     */
    protected View findViewById(int viewId) {
        return getView().findViewById(viewId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens after onCreateView, so the manager already exists when events start
        // arriving; it is undone in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * No thread mode is given, so this runs on the posting thread; unlike the activity there is no
     * token-invalid branch, so those events reach onNotifyToDo.
     */
    @Subscribe
    public void onEventMain(Event event) {
        if (event instanceof NetEvent) {
            NetEvent netEvent = (NetEvent) event;
            onResponseData(netEvent.getRequestAction(), netEvent.getResponse());
        } else {
            onNotifyToDo(event);
        }
    }

    /**
     * Receives every non-NetEvent event posted to the default bus while registered; empty by
     * default.
     */
    protected void onNotifyToDo(Event event) {
    }

    /**
     * Receives every NetEvent from any request while registered; an override can compare action to
     * pick out this fragment's own requests.
     */
    protected void onResponseData(int action, Response resp) {

    }

    public BririVanBaseViewManager getBaseViewManager() {
        return mBaseViewManager;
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

    /**
     * 给左侧字段按钮赋值
     *
     * @param name
     */
    public void setLeftBottonText(String name) {
        mBaseViewManager.setLeftBottonText(name);
    }

    /**
     * 给左侧字段按钮字体颜色
     *
     * @param color
     */
    public void setLeftBottonTextColor(int color) {
        mBaseViewManager.setLeftBottonTextColor(color);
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

    public void setTopBarLeftButton(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarLeftButton(resourceId, onClickListener);
    }

    public void setTopBarRightIconButton(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.setTopBarRightIconButton(resourceId, onClickListener);
    }

    /**
     * Fragment.getString needs the fragment attached to a context; a detached fragment throws
     * IllegalStateException.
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
     * Shows the second right button first, then sets its icon, then attaches its listener.
     */
    public void setTopBarSecondBtn(int resourceId, View.OnClickListener onClickListener) {
        mBaseViewManager.showRightSecondBtn();
        mBaseViewManager.setTitleBarRightSecondIcon(resourceId);
        mBaseViewManager.setTitleBarRightSecondClickListener(onClickListener);
    }

    /**
     * 隐藏左侧topbar 返回键
     */
    public void hideLeftButton() {
        mBaseViewManager.hideLeftButton();
    }

    /**
     * 隐藏topBar右侧显示按钮
     */
    public void hideRightButton() {
        // Makes the same manager call as the activity's hideRightBtn.
        mBaseViewManager.showOrHideTitleBarRightFirstIcon(false);
    }

    public void setTopBarTitle(int title) {
        String name = getString(title);
        mBaseViewManager.setTopBarTitle(name);
    }

    public void setTopBarTitle(String title) {
        mBaseViewManager.setTopBarTitle(title);
    }

    public void setTitleBarImage(int resourceId) {
        mBaseViewManager.setTitleBarImage(resourceId);
    }

    /**
     * 显示正常数据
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
        // Passes null below text and a null listener, so the call ends with the default image and
        // isShowErrorImage false.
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
        // Resolves the id, then takes the one-string path.
        String text = getString(textId);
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
        // Both ids are resolved, so the below text cannot be left out here.
        String textStr = getString(text);
        String belowTextStr = getString(belowStr);
        showEmpty(imgResId, textStr, belowTextStr, listener, false);
    }

    /**
     * Every showEmpty overload ends here.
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
        // The null check covers a fragment destroyed before its view was ever created; unregister
        // runs in either case.
        super.onDestroy();
        if (getBaseViewManager() != null) {
            mBaseViewManager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches BririVanBaseActivity.encode: 32 lowercase hex characters of the MD5 digest of s in
     * the default charset.
     */
    public static String encode(String s) {
        try {
            // 创建StringBuffer对象用来操作字符串
            StringBuffer sb = new StringBuffer("");

            // 根据MessageDigest对象返回相应的消息摘要的字节数组
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());
            for (byte aByte : bytes) {
                // Masking turns byte -1 into 255, whose hex form is "ff".
                int temp = aByte & 0xff;

                // 把整型 temp 转换为16进制
                String hexstr = Integer.toHexString(temp);

                // 如果是1位的话，前面补0，反之直接把生成的hex字符串添加到sb中
                if (hexstr.length() < 2) {
                    // Byte 5 gives "5", which is padded to "05".
                    sb.append("0").append(hexstr);
                } else {
                    sb.append(hexstr);
                }
            }
            return sb.toString();
        }catch(NoSuchAlgorithmException e) {
            // The failure is printed and an empty string is returned.
            e.printStackTrace();
            return "";
        }
    }
}
