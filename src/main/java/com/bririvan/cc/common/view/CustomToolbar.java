/*
 * Support Toolbar that inflates its own layout holding a title and left and right text slots. Its
 * setters return the toolbar so calls can be chained. Each setter checks that its slot was found
 * in the inflated layout before touching it. setTopbarLeft and setTopbarRight set text, icon and
 * click listener in one call, building on the single-purpose setters.
 */
package com.bririvan.cc.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bririvan.cc.R;

public class CustomToolbar extends Toolbar{

    /**
     * Holds the return value of inflate with this as root, which is the toolbar itself rather than
     * the inflated child, so background changes apply to the whole toolbar.
     */
    private View mCustomView;
    private TextView mTvTopBarTitle;
    private TextView mTvTopBarTitleLeft;
    private TextView mTvTopBarTitleRight;

    @SuppressWarnings("unused")
    public CustomToolbar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's views as children of this toolbar. The three lookups below depend
        // on the ids it contains, and a field stays null if its id is missing.
        mCustomView = LayoutInflater.from(context).inflate(R.layout.base_layout_toolbar_topbar, this);
        mTvTopBarTitleLeft = findViewById(R.id.top_left);
        mTvTopBarTitle = findViewById(R.id.title);
        mTvTopBarTitleRight = findViewById(R.id.top_right);

        // Removes the toolbar's default start and end content insets so the custom layout is not
        // pushed in from the edges.
        setContentInsetsRelative(0, 0);
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitle(String topBarTitle) {
        if (mTvTopBarTitle != null) {
            mTvTopBarTitle.setVisibility(VISIBLE);
            mTvTopBarTitle.setText(topBarTitle);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleColor(int titleColor){
        if(null!=mTvTopBarTitle){
            mTvTopBarTitle.setTextColor(titleColor);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleLeftText(String topBarTitleLeft) {
        if (mTvTopBarTitleLeft != null) {
            mTvTopBarTitleLeft.setVisibility(VISIBLE);
            mTvTopBarTitleLeft.setText(topBarTitleLeft);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleLeftColor(int titleLeftColor){
        if(null!=mTvTopBarTitleLeft){
            mTvTopBarTitleLeft.setTextColor(titleLeftColor);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleLeftDrawable(int topBarTitleLeftDrawable) {
        // A resource id of 0 or below counts as no icon and leaves the slot unchanged, which is
        // how the text-only overloads skip the drawable. Unlike the right-hand version, this
        // method also makes the slot visible.
        if (mTvTopBarTitleLeft != null && topBarTitleLeftDrawable > 0) {
            mTvTopBarTitleLeft.setVisibility(VISIBLE);
            Drawable topBarDrawable = ContextCompat.getDrawable(getContext(), topBarTitleLeftDrawable);
            if (topBarDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, and a freshly loaded
                // drawable has empty bounds. The bounds are therefore set to its minimum size so
                // it shows.
                topBarDrawable.setBounds(0, 0, topBarDrawable.getMinimumWidth(), topBarDrawable.getMinimumHeight());
            }
            mTvTopBarTitleLeft.setCompoundDrawables(topBarDrawable, null, null, null);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleRightText(String topBarTitleRight) {
        if (mTvTopBarTitleRight != null) {
            mTvTopBarTitleRight.setVisibility(VISIBLE);
            mTvTopBarTitleRight.setText(topBarTitleRight);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleRightColor(int titleRightColor){
        if (mTvTopBarTitleRight != null) {
            mTvTopBarTitleRight.setTextColor(titleRightColor);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopBarTitleRightDrawable(int topBarTitleRightDrawable) {
        if (mTvTopBarTitleRight != null && topBarTitleRightDrawable > 0) {
            // Does not change visibility, so the right slot must already be visible or be made
            // visible through setTopBarTitleRightText.
            Drawable topBarDrawable = ContextCompat.getDrawable(getContext(), topBarTitleRightDrawable);
            if (topBarDrawable != null) {
                topBarDrawable.setBounds(0, 0, topBarDrawable.getMinimumWidth(), topBarDrawable.getMinimumHeight());
            }
            mTvTopBarTitleRight.setCompoundDrawables(null, null, topBarDrawable, null);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setToolbarBackground(int resId){
        // mCustomView is the toolbar itself, so this replaces the toolbar's own background.
        if(null != mCustomView){
            mCustomView.setBackgroundResource(resId);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar hideLeft() {
        if (mTvTopBarTitleLeft != null) {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            mTvTopBarTitleLeft.setVisibility(INVISIBLE);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar hideRight() {
        if (mTvTopBarTitleRight != null) {
            mTvTopBarTitleRight.setVisibility(INVISIBLE);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopbarLeft(String title,int resID,OnClickListener listener){
        if(null != mTvTopBarTitleLeft){
            // A null title still shows the slot with empty text, and a resID of 0 keeps any
            // existing icon. Visibility is forced on again after the listener is set.
            setTopBarTitleLeftText(title);
            setTopBarTitleLeftDrawable(resID);
            mTvTopBarTitleLeft.setOnClickListener(listener);
            mTvTopBarTitleLeft.setVisibility(VISIBLE);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopbarLeft(int resID,OnClickListener listener){
        // Icon-only variant that passes a null title, so any earlier text is cleared.
        return setTopbarLeft(null,resID,listener);
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopbarRight(String title,int resID,OnClickListener listener){
        if(null != mTvTopBarTitleRight){
            // Can be chained because the text setter returns this. Unlike setTopbarLeft,
            // visibility comes only from the text setter, which runs first.
            setTopBarTitleRightText(title).setTopBarTitleRightDrawable(resID);
            mTvTopBarTitleRight.setOnClickListener(listener);
        }
        return this;
    }

    @SuppressWarnings("unused")
    public CustomToolbar setTopbarRight(int resID,OnClickListener listener){
        return setTopbarRight(null,resID,listener);
    }
}
