/*
 * Builder stores the texts and listeners; create inflates the layout into a new BaseDialog with
 * the alertDialog style, fills it and wires the buttons, and each call to create builds a separate
 * dialog from the builder's current values. Showing and dismissing are left to the caller.
 */
package com.bririvan.cc.common.view.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.StringUtils;

/**
 * Dialog with a title, a content text and two buttons, built with {@link Builder}. The buttons do
 * not dismiss the dialog themselves; their listeners decide.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // Every dialog uses the alertDialog style from the resources.
        super(context, R.style.alertDialog);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mContent;
        /**
         * Text resource IDs, 0 until set; setText(0) cannot resolve a resource, which is why both
         * buttons must be set before create.
         */
        private int mLeftText;
        private int mRightText;
        private DialogInterface.OnClickListener mLeftListener;
        private DialogInterface.OnClickListener mRightListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * An empty title hides the title view.
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * The listener gets {@link DialogInterface#BUTTON_NEGATIVE} as "which".
         */
        public Builder setLeftButton(int textRes, DialogInterface.OnClickListener listener) {
            this.mLeftText = textRes;
            this.mLeftListener = listener;
            return this;
        }

        /**
         * The listener gets {@link DialogInterface#BUTTON_POSITIVE} as "which".
         */
        public Builder setRightButton(int textRes, DialogInterface.OnClickListener listener) {
            this.mRightText = textRes;
            this.mRightListener = listener;
            return this;
        }

        /**
         * Builds the dialog without showing it; both buttons must have been set.
         */
        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(mContext);
            // The layout has to be set before the findViewById calls below, which search it.
            dialog.setContentView(R.layout.bririvan_base_dialog);
            TextView title = dialog.findViewById(R.id.base_dialog_title);
            // StringUtils.isEmpty hides the title for null or "" but keeps one that is only
            // spaces.
            if (StringUtils.isEmpty(mTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(mTitle);
            }
            ((TextView) dialog.findViewById(R.id.base_dialog_content)).setText(mContent);
            // The left button reports BUTTON_NEGATIVE and the right one BUTTON_POSITIVE, as the
            // setters promise.
            setButton(dialog, R.id.base_dialog_left, mLeftText, mLeftListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, R.id.base_dialog_right, mRightText, mRightListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        /**
         * Static and given everything it needs, so both buttons share one wiring; the parameters
         * are final so the click listener can capture them.
         */
        private static void setButton(final BaseDialog dialog, int id, int textRes,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            button.setText(textRes);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog passed is the one created, so a listener can dismiss it through
                    // the DialogInterface it receives.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
