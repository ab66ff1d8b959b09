/*
 * Extends the support EditText with a tap-to-clear icon shown as the right compound drawable, plus
 * a horizontal shake animation. The icon is prepared once in init. Focus changes and text changes
 * both go through setClearIconVisible, which swaps only the right drawable. onTouchEvent empties
 * the text when a finger is released on the icon. Nothing is shown or cleared until setClear(true)
 * is called, because mClear starts false.
 */
package com.bririvan.cc.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.DensityUtil;

public class ClearEditText extends AppCompatEditText implements  View.OnFocusChangeListener, TextWatcher {

    /**
     * Icon used as the right drawable while it is visible. It comes from the XML right drawable if
     * one is set, otherwise from a bundled mipmap.
     */
    private Drawable mClearDrawable;
    /**
     * Master switch for the feature: while it is false, setClearIconVisible changes nothing and
     * touches never clear the text. Changing it does not redraw the icon; the next focus or text
     * change does.
     */
    private boolean mClear;
    /**
     * Icon edge length, holding 13 in dp until init overwrites it with the pixel value, so init
     * must run only once.
     */
    private int mDefaultW = 13;

    public boolean isClear() {
        return mClear;
    }

    public void setClear(boolean clear) {
        this.mClear = clear;
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.emotionstore_progresscancelbtn);
        }
        // Replaces the dp value with the result of DensityUtil.dip2px, and the square bounds below
        // use that size. Explicit bounds are needed because setCompoundDrawables draws with the
        // drawable's own bounds.
        mDefaultW = DensityUtil.dip2px(context, mDefaultW);
        mClearDrawable.setBounds(0, 0,  mDefaultW,  mDefaultW);
        // mClear is still false during construction, so this call leaves in place whatever
        // compound drawables the XML set.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the current right drawable, so a tap clears the text only while the clear feature is
        // on and the icon is shown.
        if (mClear && getCompoundDrawables()[2] != null) {
            // Hit test on release only, in a horizontal band that ends at the right padding and is
            // as wide as the icon's intrinsic width. With width 300, right padding 20 and
            // intrinsic width 40, x must lie strictly between 240 and 280. The vertical position
            // is not checked.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - mClearDrawable
                    .getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // Emptying the text fires onTextChanged with length 0, which removes the icon. The
                // event still goes to super afterwards, so normal cursor and focus handling run.
                this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon reflects the current content; on losing focus it is always
            // hidden.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        if (mClear) {
            Drawable right = visible ? mClearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Runs on every edit regardless of focus, so a programmatic setText on an unfocused field
        // can show the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setShakeAnimation(){
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * Moves the view from 0 to 10 px along x. CycleInterpolator(counts) turns the 1000 ms run into
     * counts back-and-forth cycles, so setShakeAnimation gives five shakes in one second.
     */
    public static Animation shakeAnimation(int counts){
        Animation translateAnimation = new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
