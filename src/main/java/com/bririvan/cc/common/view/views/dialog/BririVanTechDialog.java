/*
 * Builds and shows a modal alert with an icon, an optional title, a message and up to two buttons,
 * through one lazily created instance whose dialog is kept in a static field. showDialog returns
 * the dialog already on screen instead of building another. setMsg rewrites the text of the most
 * recently built message view. hideDialog dismisses the stored dialog and clears the field. Each
 * button calls its listener, if one was given, and then dismisses the dialog.
 */
package com.bririvan.cc.common.view.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.StringUtils;
import com.bririvan.cc.common.utils.Utils;
import com.bririvan.cc.common.utils.WindowUtils;

public class BririVanTechDialog {
    /**
     * Created on the first getInstance call and then reused; getInstance checks and assigns it
     * without any locking.
     */
    private static BririVanTechDialog bbgDialog = null;
    /**
     * Static, so the showing check in showDialog and the dismissal in hideDialog act on the same
     * dialog across calls.
     */
    private static Dialog dialog;
    private TextView mTvMessage;

    private BririVanTechDialog() {
    }

    public static BririVanTechDialog getInstance() {
        if (bbgDialog == null) {
            bbgDialog = new BririVanTechDialog();
        }
        return bbgDialog;
    }

    public Dialog showDialog(Context context, int iconRid, String title, String msg,
                             String yesText, String noText, final DialogInterface.OnClickListener yesListener,
                             final DialogInterface.OnClickListener noListener) {

        // At most one alert is shown at a time: while the stored dialog is visible, the new
        // arguments are ignored and that dialog is returned.
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        // When Utils.isNull reports the context as absent, nothing is built and null is returned,
        // so callers must handle a null result.
        if (Utils.isNull(context)) {
            return null;
        }
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        RelativeLayout rl = (RelativeLayout) View.inflate(context,
                R.layout.layout_finger_alert_bririvan_dialog, null);
        mTvMessage = rl.findViewById(R.id.show_txt);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = rl.findViewById(R.id.show_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        Button yes = rl.findViewById(R.id.app_yes);
        Button no = rl.findViewById(R.id.app_no);
        mTvMessage.setText(msg);
        ImageView imageView = rl.findViewById(R.id.icon);
        imageView.setImageResource(iconRid);
        // An empty label hides its button. With both labels empty the non-cancelable dialog has no
        // button, so hideDialog is the way to close it.
        if (StringUtils.isEmpty(yesText)) {
            yes.setVisibility(View.GONE);
        } else {
            yes.setText(yesText);
        }
        if (StringUtils.isEmpty(noText)) {
            no.setVisibility(View.GONE);
        } else {
            no.setText(noText);
        }
        final Dialog dialog = new Dialog(context, R.style.alertDialog);
        // keep the shown dialog so hideDialog() and the showing check refer to it
        BririVanTechDialog.dialog = dialog;
        dialog.setContentView(rl);
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = dialog.getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 70% of the screen width, e.g. 1080 px gives (int) 756.0 = 756 px. The
        // height follows the content.
        lp.width = (int) (WindowUtils.getScreenWidth(context) * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (yesListener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open. Both
                    // buttons pass 0 as the which argument.
                    yesListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Updates the last inflated message view, even after that dialog is dismissed. Does nothing
     * before the first showDialog call.
     */
    public void setMsg(String msg) {
        if (mTvMessage != null) {
            mTvMessage.setText(msg);
        }
    }

    public void hideDialog() {

        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field drops the reference to the dismissed dialog and to its
                // context.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
