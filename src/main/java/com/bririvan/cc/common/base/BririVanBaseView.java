/*
 * Builds a vertical container from the bririvan_baseview layout and hands its root, body and data
 * views to a BririVanBaseViewManager, which callers reach through getBaseViewManager. A title bar
 * is inflated from a ViewStub only when the showTitle attribute is true, which is the default; the
 * showSecondButton attribute decides whether its second right button is shown.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririvan.cc.R;

/**
 * Description : 所有自定义的View都继承自该BaseView
 */
public class BririVanBaseView extends LinearLayout {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 是否显示TitleBar，默认true
     */
    private boolean showTitle = true;
    private TypedArray typedArray;
    protected BririVanBaseViewManager mBaseViewManager;
    private RelativeLayout mFlRealcontent;
    private FrameLayout fl_realcontent;
    protected FrameLayout mDataView;
    private View mRootView;
    private BririVanTitltBarManager mTitltBarManager;

    public BririVanBaseView(Context context) {
        this(context, null);
    }

    public BririVanBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The styled attributes must stay open while init reads showTitle and showSecondButton.
        // They are recycled right after init returns, so no later method may read typedArray.
        typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BririVan_BaseView);
        init();
        typedArray.recycle();
    }

    /**
     * 初始化View
     */
    private void init() {
        inflate(mContext, R.layout.bririvan_baseview, this);
        mRootView = findViewById(R.id.rootView);
        showTitle = typedArray.getBoolean(R.styleable.BririVan_BaseView_showTitle, true);
        if (showTitle) {
            boolean secondButton =
                    typedArray.getBoolean(R.styleable.BririVan_BaseView_showSecondButton, false);
            initTitleBar(mContext, secondButton);
        }
        initBody();
        // The manager is built last, after initTitleBar and initBody have filled the fields it
        // receives. With showTitle false, the title bar manager passed here is null.
        mBaseViewManager =
                new BririVanBaseViewManager(mContext, mRootView, mFlRealcontent, mDataView,
                        mTitltBarManager);
    }

    /**
     * 初始化内容View
     */
    private void initBody() {
        mFlRealcontent = findViewById(R.id.fl_realcontent);
        mDataView = findViewById(R.id.dataView);
    }

    /**
     * 初始化TitleBar
     *
     * @param secondButton 是否显示右侧第二个按钮
     */
    private void initTitleBar(Context context, boolean secondButton) {
        ViewStub viewStub = findViewById(R.id.titlebar);
        mTitltBarManager = new BririVanTitltBarManager(context);
        mTitltBarManager.initTitleBar(viewStub, secondButton);
    }

    /**
     * 获取管理类
     */
    public BririVanBaseViewManager getBaseViewManager() {
        return mBaseViewManager;
    }

}
