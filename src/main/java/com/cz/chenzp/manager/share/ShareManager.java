/*
 * Shares images or text to a chat app by starting an explicit Intent aimed at a component chosen
 * from a Platform value. The three public entry points fill the shared files list: setShareImage
 * caches images from URI strings, setShareImageBy64 decodes base64 strings into files, and
 * setShareImageByFile copies a given list, then each ends in sendToWechat. The two asynchronous
 * ones do the file work on an io thread and send from the main thread only after completion.
 * setShareType must be called first, because mShareType decides between image and text for the
 * WECHAT and QQ targets.
 */
package com.cz.chenzp.manager.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bririvan.cc.common.interfaces.BririVanCallBack;
import com.bririvan.cc.common.utils.AndroidDevice;
import com.bririvan.cc.common.utils.ToastUtil;
import com.cz.chenzp.manager.FileSaveInSysManager;
import com.cz.chenzp.ui.pops.SharePopupWindowView.Platform;
import com.cz.chenzp.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到微信好友、朋友圈或QQ的管理类
 */
public class ShareManager {

    private Context mContext;
    /**
     * Shared between the file-producing paths and sendToWechat; each path clears it before
     * filling, and sendToWechat may shrink it to its first entry.
     */
    private List<File> files = new ArrayList<File>();
    /**
     * Defaults to 0, which means text; only 1 makes WECHAT and QQ send images.
     */
    private int mShareType;

    public ShareManager(Context context) {
        mContext = context;
    }

    public void setShareType(int type) {
        this.mShareType = type;
    }


    public void setShareImage(final Platform flag, final List<String> stringList, final String Kdescription) {
        // Checked before any file work, so nothing is downloaded when the check fails.
        if (!Tools.isWeixinAvilible(mContext)) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                    // 执行图片下载工作
                    for (int i = 0; i < stringList.size(); i++) {
                        try {
                            // Each string is parsed as a Uri and cached; the callback adds the
                            // resulting file to the list and emits it, skipping a null result.
                            FileSaveInSysManager saveManager = FileSaveInSysManager.instance(mContext);
                            Uri uri = Uri.parse(stringList.get(i));
                            saveManager.saveImageToCache(uri, new BririVanCallBack() {
                                @Override
                                public void onBackData(int action, Object data) {
                                    if (data != null) {
                                        File f = (File) data;
                                        files.add(f);
                                        emitter.onNext(f);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The first exception stops the loop, so the remaining images are not
                            // attempted and nothing is sent.
                            emitter.onError(new Throwable("图片获取失败"));
                            return;
                        }
                    }

                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Clears files left from an earlier share before the new ones are
                            // added.
                            files.clear();
                        }

                        @Override
                        public void onNext(File file) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShort(mContext, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            // Sending happens only on completion. An error ends the stream with no
                            // send; its message is shown instead.
                            sendToWechat(flag, Kdescription);
                        }
                    });
        }
    }

    public void setShareImageBy64(final Platform flag, final List<String> stringList, final String Kdescription) {
        if (!Tools.isWeixinAvilible(mContext)) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // 执行图片保存工作
                    for (String base64 : stringList) {
                        try {
                            //作为收到的网络图片的路径，下面有保存方法
                            String filePath = FileUtils.getImageDownloadPath(mContext);
                            FileUtils.decoderBase64File(base64, filePath);
                            emitter.onNext(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(new Throwable("图片保存失败,请稍后再试..."));
                            return;
                        }
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            files.clear();
                        }

                        @Override
                        public void onNext(String filePath) {
                            // Files are collected on the main thread as paths arrive, before
                            // onComplete sends them.
                            files.add(new File(filePath));
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShort(mContext, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            sendToWechat(flag, Kdescription);
                        }
                    });
        }
    }

    /**
     * 发送数据到微信聊天界面、朋友圈或QQ
     */
    private void sendToWechat(Platform flag, String Kdescription) {
        ComponentName componentName = null;
        Intent intent = new Intent();
        ArrayList<Uri> uriList = new ArrayList<>();

        // WECHAT and QQ share one pattern: images only when mShareType is 1 and files exist,
        // otherwise text; FRIENDCIRCLE always needs an image.
        if (flag == Platform.WECHAT) {
            //微信聊天界面组件的包名和全路径类名
            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            // 分享类型为1时分享图片，否则分享文本
            if (mShareType == 1) {
                if (!files.isEmpty()) {
                    // Only the first file is sent, e.g. three cached files still give a uriList of
                    // one entry, even under ACTION_SEND_MULTIPLE.
                    files = files.subList(0, 1);
                    for (File f : files) {
                        uriList.add(Uri.fromFile(f));
                    }
                    intent.setType("image/*");
                    //发送图片集合
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                } else {
                    shareText(Kdescription, intent);
                }
            } else {
                shareText(Kdescription, intent);
            }

        } else if (flag == Platform.FRIENDCIRCLE) {
            // With no files this target cannot fall back to text; it shows a message and returns
            // before the clipboard copy and the launch.
            if (!files.isEmpty()) {
                files = files.subList(0, 1);
                for (File f : files) {
                    uriList.add(Uri.fromFile(f));
                }
                //微信朋友圈组件的包名和全路径类名
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND);
                // The description rides in a custom extra, and the single image goes in
                // EXTRA_STREAM as one Uri, not a list.
                intent.putExtra("Kdescription", Kdescription);//分享图片时，设置文本描述
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            } else {
                ToastUtil.showShort(mContext, "未获取到图片资源");
                return;
            }
        } else if (flag == Platform.QQ) {
            //QQ分享界面组件的包名和全路径类名
            componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            if (mShareType == 1) {
                if (!files.isEmpty()) {
                    files = files.subList(0, 1);
                    for (File f : files) {
                        uriList.add(Uri.fromFile(f));
                    }
                    intent.setType("image/*");
                    //发送图片集合
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                } else {
                    shareText(Kdescription, intent);
                }
            } else {
                shareText(Kdescription, intent);
            }
        }

        intent.setComponent(componentName);
        //将文本复制到剪贴板
        AndroidDevice.copyText(mContext, Kdescription);
        try {
            // The explicit component means a missing target app raises ActivityNotFoundException
            // rather than opening a chooser.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(mContext, "您还没有安装该应用");
        }
    }

    private void shareText(String Kdescription, Intent intent) {
        // Puts the same text in the subject, the custom "Kdescription" extra and EXTRA_TEXT.
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, Kdescription);
        intent.putExtra("Kdescription", Kdescription);
        intent.putExtra(Intent.EXTRA_TEXT, Kdescription);
    }


    /**
     * Sends at once with no download step; a null or empty list leaves files empty, so WECHAT and
     * QQ fall back to text and FRIENDCIRCLE shows its no-image message.
     */
    public void setShareImageByFile(Platform flag, List<File> fileList, String Kdescription) {
        files.clear();
        if (fileList != null) {
            files.addAll(fileList);
        }
        sendToWechat(flag, Kdescription);
    }
}
