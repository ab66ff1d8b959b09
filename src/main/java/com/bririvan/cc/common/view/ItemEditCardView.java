/*
 * Settings-style row that inflates a fixed layout into itself. It holds a left label with an
 * optional icon, a separate optional image, an EditText on the right with an optional flag text,
 * and a divider. The constructor binds the children first, then initAttrs reads the ItemCardView
 * XML attributes and applies each one through the same public setters that callers use at runtime.
 * Input on the EditText is limited by MyInputFilter, which keeps only characters from an allowed
 * set, followed by a length cap.
 */
package com.bririvan.cc.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.cc.R;

public class ItemEditCardView extends RelativeLayout {

    ImageView mLeftImage;
    TextView mLeftText;
    EditText mRightText;
    TextView mRightFlag;
    LinearLayout mLayoutRight;
    RelativeLayout mLayoutRoot;
    View mDevide;

    /**
     * Height presets for the root layout. setHeightMode(HeightMode) maps them to codes 1 and 2 of
     * setHeightMode(int).
     */
    public enum  HeightMode{
        DEFAULT,WRAP
    }

    public ItemEditCardView(Context context) {
        this(context,null);
    }

    public ItemEditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the layout's views as children, so initView must run
        // after it and before initAttrs uses the fields.
        inflate(context, R.layout.layout_item_edit_card, this);
        initView();
        initAttrs(attrs);
    }

    private void initView(){
        mLeftImage = findViewById(R.id.leftImage);
        mLeftText = findViewById(R.id.leftText);
        mRightText = findViewById(R.id.rightText);
        mRightFlag = findViewById(R.id.rightFlag);
        mLayoutRight = findViewById(R.id.layoutRight);
        mLayoutRoot = findViewById(R.id.layoutRoot);
        mDevide = findViewById(R.id.devide);
    }

    private void initAttrs(AttributeSet attrs) {
        // Without XML attributes nothing is applied, so the layout's own defaults stay and no
        // input filter or length cap is installed.
        if(null != attrs){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemCardView);
            String leftText = typedArray.getString(R.styleable.ItemCardView_itemLeftText);
            // Sizes are read as pixel values, defaulting to the sp_12 dimension. They are later
            // set with COMPLEX_UNIT_PX so they are not scaled a second time.
            int leftTextSize = typedArray.getDimensionPixelSize(R.styleable.ItemCardView_itemLeftTextSize
                    , getResources().getDimensionPixelOffset(R.dimen.sp_12));
            int leftTextColor = typedArray.getColor(R.styleable.ItemCardView_itemLeftTextColor
                    , getResources().getColor(R.color.color_6));

            String rightText = typedArray.getString(R.styleable.ItemCardView_itemRightText);
            //输入框允许的字符集
            String digits = typedArray.getString(R.styleable.ItemCardView_itemDigits);
            //edittext的hint内容
            String rightHint = typedArray.getString(R.styleable.ItemCardView_itemRightHint);
            String rightFlagText = typedArray.getString(R.styleable.ItemCardView_itemRightFlag);

            int rightTextSize = typedArray.getDimensionPixelSize(R.styleable.ItemCardView_itemRightTextSize
                    , getResources().getDimensionPixelOffset(R.dimen.sp_12));
            int rightFlagSize = typedArray.getDimensionPixelSize(R.styleable.ItemCardView_itemRightFlagSize
                    , getResources().getDimensionPixelOffset(R.dimen.sp_12));
            int rightTextColor = typedArray.getColor(R.styleable.ItemCardView_itemRightTextColor
                    ,getResources().getColor(R.color.color_6));

            int bgRes = typedArray.getResourceId(R.styleable.ItemCardView_bgResource,R.color.white);
            // Defaults to DEFAULT.ordinal(), which is 0, and setHeightMode(int) treats 0 as
            // leaving the root's params alone.
            int heightModel = typedArray.getInt(R.styleable.ItemCardView_heightMode, HeightMode.DEFAULT.ordinal());

            boolean isShowDevide = typedArray.getBoolean(R.styleable.ItemCardView_showDivide,false);
            boolean isLeftBold = typedArray.getBoolean(R.styleable.ItemCardView_itemLeftTextBold, false);
            boolean isRightBold = typedArray.getBoolean(R.styleable.ItemCardView_itemRightTextBold, false);
            boolean isShowRight = typedArray.getBoolean(R.styleable.ItemCardView_showRight,true);
            int inputType = typedArray.getInteger(R.styleable.ItemCardView_inputRightType,InputType.TYPE_CLASS_TEXT);
            // Read as a raw View visibility constant, VISIBLE by default.
            int rightFlagVisibility = typedArray.getInt(R.styleable.ItemCardView_showRightFlag,View.VISIBLE);
            boolean isShowLeftImage = typedArray.getBoolean(R.styleable.ItemCardView_showLeftImage,false);
            // rightImage becomes the start drawable of the flag text, itemLeftImage the start
            // drawable of the left label, and leftImage the content of the separate ImageView. In
            // each case 0 means none.
            int rightImage = typedArray.getResourceId(R.styleable.ItemCardView_rightImage, 0);
            int leftImageResource = typedArray.getResourceId(R.styleable.ItemCardView_itemLeftImage,0);

            int leftImage = typedArray.getResourceId(R.styleable.ItemCardView_leftImage,0);

            // Length cap applied by the LengthFilter below, 2048 characters when the attribute is
            // absent.
            int maxLength = typedArray.getInt(R.styleable.ItemCardView_maxLength, 2048);

            // setFilters replaces any filters already on the EditText. Filters run in array order,
            // so the length cap counts only the characters that survive the character filter.
            mRightText.setFilters(new InputFilter[]{new MyInputFilter(digits), new InputFilter.LengthFilter(maxLength)});

            setInputType(inputType);
            setRightText(rightText);
            setRightHint(rightHint);
            setRightColor(rightTextColor);
            setRightSize(rightTextSize);
            setRightFlagSize(rightFlagSize);

            setLeftText(leftText);
            setLeftColor(leftTextColor);
            setLeftSize(leftTextSize);

            setBgResource(bgRes);

            setRightFlag(rightImage);

            setRightFlagText(rightFlagText);
            setLeftImage(leftImageResource);
            showDevide(isShowDevide);
            showRight(isShowRight);
            showRightFlag(rightFlagVisibility);

            setLeftBold(isLeftBold);
            setRightBold(isRightBold);

            setHeightMode(heightModel);

            showLeftImage(isShowLeftImage);

            // A resource id of 0 leaves the ImageView without an image.
            mLeftImage.setImageResource(leftImage);

            typedArray.recycle();
        }
    }

    public void setInputType(int inputType){
        if(mRightText != null){
            mRightText.setInputType(inputType);
        }
    }

    public String getRightText(){
        // Surrounding whitespace is trimmed, so a field holding only spaces reads as empty.
        return mRightText.getText().toString().trim();
    }

    public void setRightFlagText(String title){
        if(null != mRightFlag){
            mRightFlag.setText(title);
        }
    }

    public void setRightHint(String hint){
        if(mRightText != null){
            mRightText.setHint(hint);
        }
    }

    /**
     * Code 1 fixes the root to the item_default_height dimension and code 2 wraps its content,
     * both at MATCH_PARENT width. Code 0 or any other value keeps the current params.
     */
    public void setHeightMode(int heightMode){
        RelativeLayout.LayoutParams newParams = null;
        switch (heightMode){
            case 0:
                break;
            case 1:
                newParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                        , getResources().getDimensionPixelOffset(R.dimen.item_default_height));
                break;
            case 2:
                newParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                        , LayoutParams.WRAP_CONTENT);
                break;
        }
        // keep the layout's own params when no mode applies
        if (newParams != null) {
            mLayoutRoot.setLayoutParams(newParams);
        }
    }


    /**
     * Shifts the ordinal by one, so DEFAULT gives code 1 (fixed height) and WRAP gives code 2. The
     * XML default of 0 therefore behaves differently from calling this with DEFAULT.
     */
    public void setHeightMode(HeightMode heightMode){
        setHeightMode(heightMode.ordinal() + 1);
    }

    public void setBgResource(int bgRes){
        if(mLayoutRoot != null){
            mLayoutRoot.setBackgroundResource(bgRes);
        }
    }

    public void setLeftImage(int drawableId){
        if(mLeftText != null) {
            // From API 17 the relative form places the icon at the start edge, which flips under
            // right-to-left layouts; older versions use the left edge. A resource id of 0 removes
            // the icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0);
            } else {
                mLeftText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            }
        }
    }

    public void setLeftImage(Drawable drawable){
        if(mLeftText != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                mLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }else{
                mLeftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    public void setLeftBold(boolean bold){
        if(null != mLeftText){
            // Fake bold draws heavier strokes with the current typeface instead of switching to a
            // bold font.
            mLeftText.getPaint().setFakeBoldText(bold);
        }
    }

    public void setRightBold(boolean bold){
        if(null != mRightText){
            mRightText.getPaint().setFakeBoldText(bold);
        }
    }

    public void showRight(boolean show){
        if(null != mLayoutRight){
            // GONE hides the whole right-hand group, EditText and flag together, and frees its
            // space.
            mLayoutRight.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setLeftText(int leftTextRes){
        setLeftText(getResources().getString(leftTextRes));
    }


    /**
     * 左侧文字
     * @param leftText
     */
    public void setLeftText(String leftText){
        if(null != mLeftText){
            mLeftText.setText(leftText);
        }
    }

    /**
     * 左侧文字大小，务必使用dimon资源文件，而不是绝对value
     * @param leftTextSize
     */
    public void setLeftSize(int leftTextSize){
        if(null != mLeftText){
            // COMPLEX_UNIT_PX uses the value as given, so callers must pass pixels, for example
            // from getDimensionPixelSize, not sp numbers.
            mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
    }

    public void setLeftColor(int leftColor){
        if(null != mLeftText){
            mLeftText.setTextColor(leftColor);
        }
    }

    public void setRightText(int rightTextRes){
        setRightText(getResources().getString(rightTextRes));
    }

    public void setRightText(String rightText){
        if(null != mRightText){
            mRightText.setText(rightText);
        }
    }

    /**
     * 右侧文字大小，务必使用dimon资源文件，而不是绝对value
     */
    public void setRightSize(int rightSize){
        if(null != mRightText){
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
        }
    }

    /**
     * 右侧文字大小，务必使用dimon资源文件，而不是绝对value
     */
    public void setRightFlagSize(int rightFlagSize){
        if(null != mRightFlag){
            mRightFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightFlagSize);
        }
    }

    public void setRightColor(int rightColor){
        if(null != mRightText){
            mRightText.setTextColor(rightColor);
        }
    }

    public void setRightFlag(int rightFlagImage){
        if(null != mRightFlag){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                mRightFlag.setCompoundDrawablesRelativeWithIntrinsicBounds(rightFlagImage,0,0,0);
            }else{
                mRightFlag.setCompoundDrawablesWithIntrinsicBounds(rightFlagImage,0,0,0);
            }

        }
    }

    public void showRightFlag(int visibility){
        if(null != mRightFlag){
            mRightFlag.setVisibility(visibility);
        }
    }

    public void showLeftImage(boolean show){
        if(null != mLeftImage){
            mLeftImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showDevide(boolean show){
        mDevide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only characters that appear in mAllowedDigits; without an allowed set, input passes
     * through unchanged.
     */
    public class MyInputFilter implements InputFilter {
        private String mAllowedDigits;
        public MyInputFilter(String allowDigits){
            this.mAllowedDigits = allowDigits;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // A null or empty allowed set means no restriction.
            if(!TextUtils.isEmpty(mAllowedDigits)){
                StringBuffer filteredSource = new StringBuffer();
                for (int i = start;i < end;i++){
                    char c = source.charAt(i);
                    // Each match appends once, so a character listed twice in the allowed set is
                    // inserted twice. With allowed digits 0123456789, typing a1b2 inserts 12.
                    for (int index = 0;index<mAllowedDigits.length();index++){
                        if(c == mAllowedDigits.charAt(index)){
                            filteredSource.append(c);
                        }
                    }

                }
                // The returned String replaces source from start to end in the edit and carries no
                // spans from the original text.
                return filteredSource.toString();
            }else{
                return source;
            }

        }
    }

}
