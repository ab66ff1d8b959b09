/*
 * Shows the upgrade prompt as soon as it is constructed. When the start button is pressed with a
 * URL set, it runs an AppUpdateManager whose callbacks drive the on-screen percentage. Setters
 * change texts or listeners and return this for chaining. Once the update starts, both buttons are
 * disabled. When it ends, after success or failure, the dialog closes and an
 * upgrade-dialog-dismissed event is posted on the default EventBus.
 */
package com.cz.chenzp.manager.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.common.events.Event;
import com.cz.chenzp.R;
import com.cz.chenzp.constans.AppConstants;

import org.greenrobot.eventbus.EventBus;

public class UpdateProgressDialog implements AppUpdateManager.OnUpdateCallback {

    private View mRootView;
    private TextView mTitle;
    private TextView mContent;
    private TextView mProgress;
    private TextView mCancle;
    private TextView mStart;
    private TextView mInfo;
    private Dialog mContentDialog;
    private Context mContext;
    private AppUpdateManager mAppUpdateManager;
    /**
     * When true, the cancel button finishes the hosting Activity instead of only closing the
     * dialog.
     */
    private boolean mIsForce;
    private String mUrl;

    public UpdateProgressDialog(Context context) {
        mContext = context;
        this.mContentDialog = new Dialog(context, R.style.CustomDialog);
        this.mContentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public UpdateProgressDialog setInfo(String info) {
        if (mInfo != null) {
            mInfo.setText(info);
        }
        return this;
    }

    public UpdateProgressDialog setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    public UpdateProgressDialog setContent(String content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public UpdateProgressDialog setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public boolean isForce() {
        return mIsForce;
    }

    /**
     * Also resets the start button text. The button views already exist at this point, because
     * init runs in the constructor.
     */
    public UpdateProgressDialog setForce(boolean isForce) {
        mIsForce = isForce;
        if (isForce) {
            mCancle.setText("退出app");
        } else {
            mCancle.setText("下次再说");
        }
        mStart.setText("立即更新");
        return this;
    }

    /**
     * A view keeps only one click listener, so this replaces the default cancel behaviour set in
     * init, including the force-exit rule.
     */
    public UpdateProgressDialog setCancleBtnListener(View.OnClickListener listener) {
        if (mCancle != null) {
            mCancle.setOnClickListener(listener);
        }
        return this;
    }

    public UpdateProgressDialog setStartBtnListener(View.OnClickListener listener) {
        if (mStart != null) {
            mStart.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Finds the views, installs the default button behaviour and shows the dialog. Because the
     * dialog is not cancelable, neither the back key nor a touch outside it closes it.
     */
    private void init() {
        mContentDialog.setContentView(R.layout.layout_upgrade_dialog);
        ImageView imageView = mContentDialog.findViewById(R.id.imageview);
        imageView.setImageResource(R.mipmap.icon_logo);
        mInfo = mContentDialog.findViewById(R.id.info);
        mTitle = mContentDialog.findViewById(R.id.title);
        mContent = mContentDialog.findViewById(R.id.content);
        mCancle = mContentDialog.findViewById(R.id.cancel);
        mStart = mContentDialog.findViewById(R.id.start);
        mProgress = mContentDialog.findViewById(R.id.progress);

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast to Activity means a forced dialog needs an Activity context.
                if (mIsForce) {
                    ((Activity) mContext).finish();
                } else {
                    dismiss();
                }
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no URL set, the button does nothing.
                if (!TextUtils.isEmpty(mUrl)) {
                    start(mUrl);
                }
            }
        });

        mContentDialog.setCancelable(false);
        mContentDialog.show();
        mContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Creates a fresh AppUpdateManager on every call, so this must run on a thread with a Looper,
     * as a button click does.
     */
    public void start(String url) {
        mAppUpdateManager = new AppUpdateManager(mContext, this);
        mAppUpdateManager.startDownload(url);
    }


    @Override
    public void onUpdateStart() {
        // Disabling both buttons keeps a second download from starting while one runs, and keeps
        // cancel from closing the dialog mid-download.
        mCancle.setEnabled(false);
        mStart.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setText("0%");
    }

    @Override
    public void onUpdateProgress(int progress) {
        mProgress.setText(progress + "%");
    }

    @Override
    public void onUpdateEnd() {
        // dismiss checks isShowing, so this is harmless if the dialog was already closed.
        dismiss();
        EventBus.getDefault().post(new Event().setAction(AppConstants.EventAction.ACTION_UPGRADE_DIALOG_DISMISS));
    }

    public boolean isShowing() {
        if (mContentDialog != null) {
            return mContentDialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (mContentDialog != null && mContentDialog.isShowing()) {
            mContentDialog.dismiss();
        }
    }

}
