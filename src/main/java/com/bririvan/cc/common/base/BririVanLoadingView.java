/*
 * Loading container that inflates its layout into itself on construction and consumes touches.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bririvan.cc.R;

/**
 * 全局Loadding页面
 *
 */
public class BririVanLoadingView extends FrameLayout {
	private View rootView;

	public BririVanLoadingView(Context context) {
		super(context);
		init();
	}

	public BririVanLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BririVanLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Because this view is passed as the root, the inflated children are attached to it, so
		// findViewById on it reaches them.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.bririvan_layout_loading, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes touches that no child handles, keeping them from reaching views
		// underneath.
		return true;
	}
}
