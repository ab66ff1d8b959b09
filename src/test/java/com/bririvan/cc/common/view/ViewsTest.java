/*
 * Tests build the library's views from constructors or from attribute sets assembled in code. They
 * check the resulting text, sizes, colors, drawables and visibility, and use clicks and touch
 * events as a page would. EmptyView gets its children added by hand and onFinishInflate called
 * directly, because no layout inflates it.
 */
package com.bririvan.cc.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library's views, inflated with their attributes and used as a page uses them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void itemEditCardViewAppliesEveryAttribute() {
        // Sizes in px map straight to text sizes, so 20px gives 20f; the colors #ff0000 and
        // #00ff00 equal Color.RED and Color.GREEN.
        ItemEditCardView card = new ItemEditCardView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemLeftText, "Phone")
                .addAttribute(R.attr.itemLeftTextSize, "20px")
                .addAttribute(R.attr.itemLeftTextColor, "#ff0000")
                .addAttribute(R.attr.itemLeftTextBold, "true") // bold is a native paint flag: read, not seen here
                .addAttribute(R.attr.itemLeftImage, "@mipmap/icon_logo")
                .addAttribute(R.attr.itemRightText, " a1b2c3d4e5 ")
                .addAttribute(R.attr.itemRightHint, "number")
                .addAttribute(R.attr.itemRightTextSize, "22px")
                .addAttribute(R.attr.itemRightTextColor, "#00ff00")
                .addAttribute(R.attr.itemRightTextBold, "true")
                .addAttribute(R.attr.itemRightFlag, "km")
                .addAttribute(R.attr.itemRightFlagSize, "18px")
                .addAttribute(R.attr.itemDigits, "0123456789")
                .addAttribute(R.attr.bgResource, "@color/color_6")
                .addAttribute(R.attr.heightMode, "2")
                .addAttribute(R.attr.inputRightType, String.valueOf(InputType.TYPE_CLASS_NUMBER))
                .addAttribute(R.attr.showRightFlag, "4")
                .addAttribute(R.attr.showDivide, "true")
                .addAttribute(R.attr.showRight, "false")
                .addAttribute(R.attr.showLeftImage, "true")
                .addAttribute(R.attr.rightImage, "@mipmap/ic_launcher")
                .addAttribute(R.attr.leftImage, "@mipmap/icon_logo")
                .addAttribute(R.attr.maxLength, "4")
                .build());
        TextView left = card.findViewById(R.id.leftText), right = card.findViewById(R.id.rightText),
                flag = card.findViewById(R.id.rightFlag);
        assertEquals("Phone", left.getText().toString());
        assertEquals(20f, left.getTextSize(), 0f);
        assertEquals(Color.RED, left.getCurrentTextColor());
        // itemLeftImage puts a start compound drawable on the left text.
        assertNotNull(left.getCompoundDrawablesRelative()[0]);
        // digits filter first, then the length limit
        assertEquals("1234", card.getRightText());
        assertEquals("number", right.getHint().toString());
        assertEquals(22f, right.getTextSize(), 0f);
        assertEquals(Color.GREEN, right.getCurrentTextColor());
        assertEquals(InputType.TYPE_CLASS_NUMBER, right.getInputType());
        assertEquals("km", flag.getText().toString());
        assertEquals(18f, flag.getTextSize(), 0f);
        // showRightFlag was 4, the value of View.INVISIBLE.
        assertEquals(View.INVISIBLE, flag.getVisibility());
        assertNotNull(flag.getCompoundDrawablesRelative()[0]);
        View root = card.findViewById(R.id.layoutRoot);
        // @color/color_6 resolves to 0xff666666, and heightMode 2 is the value that gives
        // WRAP_CONTENT below.
        assertEquals(0xff666666, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, root.getLayoutParams().height);
        assertEquals(View.VISIBLE, card.findViewById(R.id.devide).getVisibility());
        // showRight false removes the whole right block with GONE.
        assertEquals(View.GONE, card.findViewById(R.id.layoutRight).getVisibility());
        ImageView leftImage = card.findViewById(R.id.leftImage);
        assertTrue(leftImage.getVisibility() == View.VISIBLE && leftImage.getDrawable() != null);

        // defaults: white row, the layout's own height
        View plain = new ItemEditCardView(activity, Robolectric.buildAttributeSet().build()).findViewById(R.id.layoutRoot);
        assertEquals(Color.WHITE, ((ColorDrawable) plain.getBackground()).getColor());
        // Without heightMode the root keeps the item_default_height dimension.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.item_default_height), plain.getLayoutParams().height);
    }

    @Test
    public void itemEditCardViewWrapModeWrapsContent() {
        ItemEditCardView card = new ItemEditCardView(activity);
        // Setting the mode after construction changes the root's height just as the attribute
        // does.
        card.setHeightMode(ItemEditCardView.HeightMode.WRAP);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.findViewById(R.id.layoutRoot).getLayoutParams().height);
    }

    @Test
    public void clearEditTextShowsIconWithTextAndTapClears() {
        ClearEditText edit = new ClearEditText(activity);
        // setClear(true) is needed for the clear icon; the second ClearEditText test shows a right
        // drawable is left alone without it.
        edit.setClear(true);
        // A real layout width of 400 gives the right drawable a hit area to test taps against.
        edit.layout(0, 0, 400, 60);
        edit.setText("abc");
        // Index 2 is the right drawable: it appears once there is text, disappears when focus is
        // lost and returns when focus comes back.
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.onFocusChange(edit, false);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.onFocusChange(edit, true);
        // One pixel inside the right padding edge, which falls on the clear icon.
        float iconX = 400 - edit.getPaddingRight() - 1;
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 30, 0));
        assertEquals("abc", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, iconX, 30, 0));
        assertEquals("", edit.getText().toString());
        // Once the text is empty the icon is removed again.
        assertNull(edit.getCompoundDrawables()[2]);
    }

    /** Without setClear(true) a right drawable from the layout is left alone: a tap on it keeps the text. */
    @Test
    public void clearEditTextWithoutClearKeepsTextOnRightDrawableTap() {
        ClearEditText edit = new ClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@mipmap/icon_logo").build());
        edit.layout(0, 0, 400, 60);
        edit.setText("abc");
        // The same tap position that cleared the text in the previous test.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400 - edit.getPaddingRight() - 1, 30, 0));
        assertEquals("abc", edit.getText().toString());
    }

    @Test
    public void emptyViewBlocksTouchesUntilClickableAndOpensSettings() {
        EmptyView empty = new EmptyView(activity);
        // the children a layout gives it, then the inflater's callback
        TextView msg = child(empty, new TextView(activity), R.id.msg);
        Button btn = child(empty, new Button(activity), R.id.btn);
        TextView net = child(empty, new TextView(activity), R.id.settingNet);
        child(empty, new ImageView(activity), R.id.icon);
        empty.onFinishInflate();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // A bare EmptyView consumes touches, so nothing under it receives them.
        assertTrue(empty.onTouchEvent(down));
        empty.setOnClickListener(v -> { });
        // setOnClickListener makes a view clickable, so setClickable(false) is needed afterwards
        // for onTouchEvent to return false.
        empty.setClickable(false);
        assertFalse(empty.onTouchEvent(down)); // with a listener, touches are handled normally

        List<String> clicks = new ArrayList<>();
        empty.setMessage("No data");
        empty.setButtonText("Retry");
        empty.setButtonClickListener(v -> clicks.add("retry"));
        btn.performClick();
        assertEquals("No data", msg.getText().toString());
        assertEquals(List.of("retry"), clicks);
        empty.setNetVisibility(View.VISIBLE);
        net.performClick();
        // The settings link starts the system settings activity, read here from the application's
        // queue of started activities.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void toolbarAndRecyclerWrapperShowTheirContent() {
        List<String> clicks = new ArrayList<>();
        // Each setter returns the toolbar so the calls chain.
        CustomToolbar toolbar = new CustomToolbar(activity)
                .setTopBarTitle("Title")
                .setTopbarLeft("Back", R.mipmap.icon_logo, v -> clicks.add("left"))
                .setTopbarRight(R.mipmap.ic_launcher, v -> clicks.add("right"));
        TextView left = toolbar.findViewById(R.id.top_left);
        TextView right = toolbar.findViewById(R.id.top_right);
        assertEquals("Title", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        assertEquals("Back", left.getText().toString());
        // Index 0 is the left drawable of the left text and index 2 the right drawable of the
        // right text.
        assertNotNull(left.getCompoundDrawables()[0]);
        assertNotNull(right.getCompoundDrawables()[2]);
        left.performClick();
        right.performClick();
        assertEquals(List.of("left", "right"), clicks);
        toolbar.hideLeft();
        // hideLeft uses INVISIBLE, so the left slot keeps its space in the bar.
        assertEquals(View.INVISIBLE, left.getVisibility());

        NoScrollRecyclerView list = new NoScrollRecyclerView(activity);
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(activity)) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        };
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A height spec of 0 is UNSPECIFIED, so the list may grow to fit every item.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 300, list.getMeasuredHeight());
        assertFalse(list.getRecyclerView().isNestedScrollingEnabled());
        // All three items are laid out as children of the inner RecyclerView, which has nested
        // scrolling turned off.
        assertEquals(3, list.getRecyclerView().getChildCount());
    }

    /**
     * Sets the id before adding so the parent can find the child by that id; returns the view with
     * its own type.
     */
    private static <T extends View> T child(ViewGroup parent, T view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }
}
