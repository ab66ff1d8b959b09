/*
 * Builds a popup dialog from the popup_dialog layout, inflated once in the constructor, with the
 * title bar, the two bottom buttons and their separator hidden until a setter reveals them.
 * Setters return this so calls can be chained before a show call. The PopupWindow is made lazily
 * by whichever show overload or initDialog runs first, and later calls reuse it, so their sizes
 * and focus setting are ignored. Every built-in button handler calls close before any caller
 * listener.
 */
package com.cz.chenzp.manager.permission;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.chenzp.R;

public class PopupDialog {
    private Context context;

    /**
     * Null until the first show or initDialog; isShowing and close both treat null as not shown.
     */
    private PopupWindow dialog;
    protected LayoutInflater inflater;
    /**
     * Root view inflated once; it is the view handed to the PopupWindow, so all setters change
     * what is later shown.
     */
    private View contentView;
    private View titleLayout;
    private ImageView iconImg;
    private View showView;
    private LinearLayout contentLayout;
    protected RelativeLayout layout;
    protected TextView mTitle;
    protected ImageView ivCancel;
    protected TextView mMessage;
    private View cancelView;
    private View okView;
    private View vButtonSeparate;

    public PopupDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        registerComponent();
    }

    private void registerComponent() {
        contentView = inflater.inflate(R.layout.popup_dialog, null);
        titleLayout = contentView.findViewById(R.id.title_layout);
        // Hidden by default; setTitle and setTitleBar(true) are the only calls that reveal it.
        titleLayout.setVisibility(View.GONE);
        contentLayout = contentView.findViewById(R.id.content_layout);
        mTitle = contentView.findViewById(R.id.dialog_title);
        showView = contentView.findViewById(R.id.showlayout);
        showView.setBackgroundResource(R.drawable.round_border_style);
        mMessage = contentView.findViewById(R.id.dialog_msg);
        ivCancel = contentView.findViewById(R.id.iv_cancel);
        ivCancel.setVisibility(View.VISIBLE);
        ivCancel.setEnabled(true);
        ivCancel.setClickable(true);
        // Default handler only dismisses; setIVCancelListener replaces it entirely, while
        // setIvCancel(listener) keeps the dismiss and adds the listener.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        iconImg = contentView.findViewById(R.id.dialog_icon);
        cancelView = contentView.findViewById(R.id.dialog_cancel_layout);
        cancelView.setVisibility(View.GONE);
        vButtonSeparate = contentView.findViewById(R.id.v_button_separate);
        vButtonSeparate.setVisibility(View.GONE);
        okView = contentView.findViewById(R.id.dialog_ok_layout);
        // Both buttons stay hidden until setPositiveButton or setNegativeButton labels and reveals
        // them.
        okView.setVisibility(View.GONE);
        layout = contentView.findViewById(R.id.dialog_center_layout);
    }

    public PopupDialog setGravity(int gravity) {
        mMessage.setGravity(gravity);
        return this;
    }

    /**
     * 标题栏里取消按钮的显示与隐藏 "visible"为显示，其他为隐藏
     * @param isShow
     * @return
     */
    public PopupDialog setIvCancel(String isShow) {
        // Any value other than exactly "visible" hides the icon; a null argument throws
        // NullPointerException from equals.
        if (isShow.equals("visible")) {
            ivCancel.setVisibility(View.VISIBLE);
        } else {
            ivCancel.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @param message
     * @category 设置消息框的内容
     */
    public PopupDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public PopupDialog setMessage(CharSequence str) {
        mMessage.setText(str);
        return this;
    }

    public PopupDialog setMoveMentMethod() {
        // Needed for clickable spans set through setMessage(CharSequence) to react to taps.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public PopupDialog setDialogStyle(int dialogStyle) {
        showView.setBackgroundResource(dialogStyle);
        return this;
    }

    public PopupDialog setIcon(int resId) {
        iconImg.setImageResource(resId);
        return this;
    }

    public ImageView getIcon() {
        return iconImg;
    }

    public PopupDialog setTitle(String title) {
        mTitle.setText(title);
        // Setting any title, even an empty one, also makes the title bar visible.
        titleLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public PopupDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        titleLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public PopupDialog setTitleBar(boolean isShow) {
        titleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public PopupDialog setContentView(View v) {
        // Keeps at most one custom child: a second call drops the view added by the first.
        contentLayout.removeAllViews();
        contentLayout.addView(v);
        return this;
    }

    /**
     * 设置消息框的字体大小
     */
    public PopupDialog setTextSize(float size) {
        // Converts sp to pixels with the current display metrics, e.g. 16 with a scaled density of
        // 2.0 gives 32, then applies that pixel size.
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context
                .getResources().getDisplayMetrics());
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        return this;
    }

    public void setIVCancelListener(View.OnClickListener listener) {
        // Replaces the default close handler, so the popup stays open unless the listener closes
        // it.
        ivCancel.setOnClickListener(listener);
    }

    public PopupDialog setIvCancel(final DialogOnClickListener listener) {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                if (listener != null)
                    listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * @param name
     * @category 设置中间的确定键按钮
     */
    public PopupDialog setPositiveButton(String name, final DialogOnClickListener listener) {
        ((TextView) okView.findViewById(R.id.ok_label)).setText(name);
        // Unlike setNegativeButton, this leaves the separator hidden, so a lone OK button shows no
        // divider.
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                if (listener != null)
                    listener.onClick(view);
            }
        });
        return this;
    }

    // 设置消息对话框中间的取消键按钮
    public PopupDialog setNegativeButton(String name, final DialogOnClickListener listener) {
        ((TextView) cancelView.findViewById(R.id.cancel_label)).setText(name);
        cancelView.setVisibility(View.VISIBLE);
        // The separator appears only once a negative button exists.
        vButtonSeparate.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                if (listener != null)
                    listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * 在指定位置弹出popwindow
     * @param token
     * @param parentWidth
     * @param parentHeight
     * @param gravity
     * @param x
     * @param y
     */
    public void show(View token, int parentWidth, int parentHeight, int gravity, int x, int y) {
        // 初始化popwindow
        if (dialog == null) {
            // Window sizes come from the first creating call only; this window is created without
            // focus.
            dialog = new PopupWindow(contentView, parentWidth, parentHeight);
        }
        // 显示popwindow
        if (!dialog.isShowing() && token != null) {
            dialog.showAtLocation(token, gravity, x, y);
        }
    }

    /**
     * 在指定位置弹出popwindow
     * @param token        用于定位的view
     * @param parentWidth
     * @param parentHeight
     * @param gravity      位置
     */
    public void show(View token, int parentWidth, int parentHeight, int gravity) {
        // 初始化popwindow
        if (dialog == null) {
            dialog = new PopupWindow(contentView, parentWidth, parentHeight);
        }
        // 显示popwindow
        if (!dialog.isShowing() && token != null) {
            dialog.showAtLocation(token, gravity, 0, 0);
        }
    }

    /**
     * 在中间的位置弹出popwindow
     * @param token
     * @param parentWidth
     * @param parentHeight
     */
    public void show(View token, int parentWidth, int parentHeight) {

        if (dialog == null) {
            // The fourth argument makes this window focusable, but only if this overload is the
            // first to create it.
            dialog = new PopupWindow(contentView, parentWidth, parentHeight, true);
        }

        if (!dialog.isShowing() && token != null) {
            dialog.showAtLocation(token, Gravity.CENTER, 0, 0);
        }
    }

    public interface DialogOnClickListener {
        public void onClick(View view);
    }

    public void close() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void initDialog(View view, int parentWidth, int parentHeight) {
        if (dialog == null) {
            // Prepares the window without showing it, so sizes passed to a later show are ignored.
            dialog = new PopupWindow(contentView, parentWidth, parentHeight);
        }
    }
}
