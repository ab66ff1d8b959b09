/*
 * Builds and shows modal two-button dialogs from inflated layouts, with one static method per
 * variant. Each method follows the same order: inflate a layout, fill in its message and button
 * labels, and hide the no button (and in one variant the yes button) when its label is empty. It
 * then creates the Dialog with the alertDialog style, makes it non-cancelable, shows it and
 * resizes its window to 70% of the screen width. Both buttons call the caller's optional listener
 * with the dialog and then dismiss it, and the dialog is returned already showing. The methods
 * share no state.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.DensityUtil;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.bririvan.cc.common.utils.StringUtils;
import com.bririvan.cc.common.utils.WindowUtils;

/**
 * Holds only static factory methods, so each call builds a fresh layout and Dialog and nothing
 * carries over between calls.
 */
public class BririVanDialog {

    /**
     * Update prompt whose remind checkbox is shown only when checkedChangeListener is non-null.
     * The box starts from the flag read through PreferencesCommonUtils, and each toggle goes
     * straight to that listener; this method writes nothing back itself.
     */
    public static Dialog showUpdateVersionDialog(Context context, String message, String yesName, String noName
                                                 , final DialogInterface.OnClickListener yesOnclickListener, final DialogInterface.OnClickListener noOnclickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) throws Exception {

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.base_layout_update_bririvan_dialog,
                null);
        TextView textView = relativeLayout.findViewById(R.id.show_txt);
        Button appYes = relativeLayout.findViewById(R.id.app_yes);
        Button appNo = relativeLayout.findViewById(R.id.app_no);
        textView.setText(message);
        appYes.setText(yesName);
        // The yes label is set unconditionally, while an empty noName takes the no button out of
        // the layout (GONE) and leaves a single-button dialog.
        if(StringUtils.isEmpty(noName)){
            appNo.setVisibility(View.GONE);
        }else {
            appNo.setText(noName);
        }
        if(checkedChangeListener!=null){
            CheckBox checkBox = relativeLayout.findViewById(R.id.update_swich);
            boolean isRemind = PreferencesCommonUtils.getRemindVersionUpdate(context);
            // The stored state is applied before the listener is attached on the next lines, so
            // setting the initial value does not fire the caller's callback.
            checkBox.setChecked(isRemind);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
        final Dialog dialog = new Dialog(context,
                R.style.alertDialog);
        dialog.setContentView(relativeLayout);
        // Non-cancelable means the back key and outside touches do not close the dialog. Only the
        // two buttons, or code holding the returned Dialog, can dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        // These window changes come after show() and are pushed with setAttributes, so they reach
        // the window that is already on screen.
        Window window = dialog.getWindow();
        // Clears whatever padding the dialog style gives the decor view, so the inflated layout
        // fills the width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // On a 1080 px wide screen this gives (int)(1080 * 0.7) = 756 px. The cast truncates, so a
        // 1081 px screen also yields 756. The height follows the content.
        wl.width = (int) (WindowUtils.getScreenWidth(context) * 0.7); // 设置宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        appYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // The which argument is always 0 for both buttons, so a listener shared by yes
                    // and no cannot tell them apart from it. Dismissal happens only after the
                    // callback returns.
                    yesOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        appNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the yes handler: the no listener is optional, and the dialog is
                // dismissed either way.
                if (noOnclickListener != null) {
                    noOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Variant with a caller-supplied image and an optional title. Unlike the others, an empty
     * yesName hides the yes button too. With both labels empty no button remains, and because the
     * dialog is non-cancelable it can then close only through the returned Dialog.
     */
    public static Dialog showFingerAlertDialog(Context context,int res, String title,String message, String yesName, String noName
            , final DialogInterface.OnClickListener yesOnclickListener, final DialogInterface.OnClickListener noOnclickListener) throws Exception {

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.layout_finger_alert_bririvan_dialog,
                null);
        TextView textView = relativeLayout.findViewById(R.id.show_txt);
        // TextUtils.isEmpty treats null and "" alike, so either value leaves the title view
        // untouched and it keeps its state from the layout.
        if(!TextUtils.isEmpty(title)){
            TextView tvTitle = relativeLayout.findViewById(R.id.show_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        Button appYes = relativeLayout.findViewById(R.id.app_yes);
        Button appNo = relativeLayout.findViewById(R.id.app_no);
        textView.setText(message);
        ImageView imageView = relativeLayout.findViewById(R.id.icon);
        // res is handed directly to setImageResource, so callers must pass a drawable resource id.
        imageView.setImageResource(res);
        // Checked separately from noName, so any combination of zero, one or two buttons is
        // possible here.
        if(StringUtils.isEmpty(yesName)){
            appYes.setVisibility(View.GONE);
        }else {
            appYes.setText(yesName);
        }
        if(StringUtils.isEmpty(noName)){
            appNo.setVisibility(View.GONE);
        }else {
            appNo.setText(noName);
        }
        final Dialog dialog = new Dialog(context,
                R.style.alertDialog);
        dialog.setContentView(relativeLayout);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (WindowUtils.getScreenWidth(context) * 0.7); // 设置弹出框宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        appYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        appNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Plain message dialog with no title or image. yesName is always written to the yes button
     * even when empty, so that button never disappears.
     */
    public static Dialog showAlertDialog(Context context, String message, String yesName, String noName
                                         , final DialogInterface.OnClickListener yesOnclickListener, final DialogInterface.OnClickListener noOnclickListener) throws Exception {

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.base_layout_alert_bririvan_dialog,
                null);
        TextView textView = relativeLayout.findViewById(R.id.show_txt);
        Button appYes = relativeLayout.findViewById(R.id.app_yes);
        Button appNo = relativeLayout.findViewById(R.id.app_no);
        textView.setText(message);
        appYes.setText(yesName);
        if(StringUtils.isEmpty(noName)){
            appNo.setVisibility(View.GONE);
        }else {
            appNo.setText(noName);
        }
        final Dialog dialog = new Dialog(context,
                R.style.alertDialog);
        dialog.setContentView(relativeLayout);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (WindowUtils.getScreenWidth(context) * 0.7); // 设置弹出框宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // The yes button calls its listener first and then dismisses, so the listener runs while
        // the dialog is still showing.
        appYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        appNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same as showAlertDialog except the window type is TYPE_SYSTEM_ALERT, which places it above
     * other applications' windows. Android requires the app to hold the SYSTEM_ALERT_WINDOW
     * permission for such a window.
     */
    public static Dialog showSystemAlertDialog(Context context, String message, String yesName, String noName
            , final DialogInterface.OnClickListener yesOnclickListener, final DialogInterface.OnClickListener noOnclickListener) throws Exception {

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.base_layout_alert_bririvan_dialog,
                null);
        TextView textView = relativeLayout.findViewById(R.id.show_txt);
        Button appYes = relativeLayout.findViewById(R.id.app_yes);
        Button appNo = relativeLayout.findViewById(R.id.app_no);
        textView.setText(message);
        appYes.setText(yesName);
        if(StringUtils.isEmpty(noName)){
            appNo.setVisibility(View.GONE);
        }else {
            appNo.setText(noName);
        }
        final Dialog dialog = new Dialog(context,
                R.style.alertDialog);
        dialog.setContentView(relativeLayout);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The window type is set before show(): it cannot change once the window has been added.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // Unlike the other variants, the window is fetched before show() so its type can be set
        // first. The padding and width changes still follow show(), as elsewhere.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Same 70% width rule as the other variants, e.g. 720 px wide gives 504 px.
        wl.width = (int) (WindowUtils.getScreenWidth(context) * 0.7); // 设置宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        appYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        appNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Reuses the alert layout from showAlertDialog and adds an optional title. The message padding
     * is changed only when a title is shown.
     */
    public static Dialog showVoiceDialog(Context context, String title,String message, String yesName, String noName
            , final DialogInterface.OnClickListener yesOnclickListener, final DialogInterface.OnClickListener noOnclickListener) throws Exception {

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.base_layout_alert_bririvan_dialog,
                null);
        TextView textView = relativeLayout.findViewById(R.id.show_txt);
        if(!TextUtils.isEmpty(title)){
            TextView tvTitle = relativeLayout.findViewById(R.id.show_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            // Padding order is left, top, right, bottom: 20, 10, 20 and 20 dp, each converted to
            // pixels through DensityUtil.dip2px for this context.
            textView.setPadding(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 10),
                    DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
        }
        Button appYes = relativeLayout.findViewById(R.id.app_yes);
        Button appNo = relativeLayout.findViewById(R.id.app_no);
        textView.setText(message);
        appYes.setText(yesName);
        // As in the other variants, an empty noName leaves only the yes button.
        if(StringUtils.isEmpty(noName)){
            appNo.setVisibility(View.GONE);
        }else {
            appNo.setText(noName);
        }
        final Dialog dialog = new Dialog(context,
                R.style.alertDialog);
        dialog.setContentView(relativeLayout);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (WindowUtils.getScreenWidth(context) * 0.7); // 设置弹出框宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        appYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        appNo.setOnClickListener(new View.OnClickListener() {
            // Same pattern as the yes handler: an optional no listener receives the dialog with
            // which = 0, then the dialog is dismissed.
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        // Returned already showing; since the dialog is non-cancelable, callers keep this
        // reference to close it from code.
        return dialog;
    }
}
