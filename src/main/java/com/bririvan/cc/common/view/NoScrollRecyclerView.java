/*
 * RelativeLayout holding a single RecyclerView built in code, at full width and wrap-content
 * height. Nested scrolling is turned off, so the list takes no part in nested scrolling with an
 * enclosing parent. Callers configure the list through the delegating setters or through
 * getRecyclerView.
 */
package com.bririvan.cc.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NoScrollRecyclerView extends RelativeLayout {

    private RecyclerView mRecyclerView;

    public NoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRecyclerView = new RecyclerView(context);
        // With nested scrolling off, the list does not pass scroll deltas to nested-scrolling
        // parents.
        mRecyclerView.setNestedScrollingEnabled(false);
        addView(mRecyclerView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Accepts only LinearLayoutManager and its subclasses; any other manager must be set through
     * getRecyclerView.
     */
    public void setLayoutManager(LinearLayoutManager linearLayoutManager){
        if(null != mRecyclerView) {
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        if(null != mRecyclerView) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration){
        if(null != mRecyclerView) {
            mRecyclerView.addItemDecoration(decoration);
        }
    }
}
