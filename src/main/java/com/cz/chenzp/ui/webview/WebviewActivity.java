/*
 * Hosts a WebView page given by an intent URL and links it to native actions through a JavaScript
 * bridge named "wenzhuan". Bridge calls reach onBackData, which saves the payload in
 * mJavaScriptBean and posts the action code to mHandler; the handler then sets or clears the push
 * alias, starts a share, or goes back. mWebViewClient routes each link: tel links open a dial
 * dialog, weixin/mqqwpa links and links to other hosts go to an outside app, and same-host links
 * load in place. Sharing asks for storage permission and shows a bottom popup. It then decodes the
 * page's base64 images into files on an IO thread and passes them to ShareManager. mFiles, mIsSave
 * and mIsSaveError are shared by the save and share paths, and reset() clears them before each
 * share action.
 */
package com.cz.chenzp.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.bririvan.cc.common.interfaces.BririVanCallBack;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.DialPhoneUtils;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.bririvan.cc.common.utils.ToastUtil;
import com.bririvan.cc.common.utils.WindowUtils;
import com.bririvan.cc.common.view.views.dialog.BaseDialog;
import com.bririvan.cc.common.view.views.dialog.BririVanDialog;
import com.cz.chenzp.R;
import com.cz.chenzp.base.BririVanBaseActivity;
import com.cz.chenzp.constans.PreferenceKeys;
import com.cz.chenzp.constans.TagConstants;
import com.cz.chenzp.manager.FileSaveInSysManager;
import com.cz.chenzp.manager.permission.PermisionsManager;
import com.cz.chenzp.manager.share.ShareManager;
import com.cz.chenzp.ui.pops.SharePopupWindowView;
import com.cz.chenzp.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebviewActivity extends BririVanBaseActivity implements View.OnClickListener, BririVanCallBack {

    /**
     * Request code reserved for the phone permission; no method here passes it.
     */
    private static final int REQUEST_CODE_PHONE_PERMISION = 1001;
    /**
     * 地址Url的key
     */
    public static final String KEY_URL = "key_url";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private JavaScriptBean mJavaScriptBean;
    private SharePopupWindowView mSharePopupWindowView;
    private ShareManager mShareManager;
    private WebViewRouteManage mWebViewRouteManage;
    /**
     * Sequence number sent with each JPushInterface alias call. It is bumped before every call, so
     * each request carries a new value, e.g. it starts at 1 and the first alias set in onCreate
     * sends 2.
     */
    private int sequence = 1;
    /**
     * Set when an image save or decode fails. Only reset() clears it, so after a failure every
     * later save in the same share action still reports failure.
     */
    private boolean mIsSaveError = false;
    /**
     * True once the current images were saved as files. It lets the moments platform reuse mFiles
     * instead of decoding again.
     */
    private boolean mIsSave;
    /**
     * Files produced by the last save or decode. Each Observer's onSubscribe clears it before new
     * files are added.
     */
    private List<File> mFiles = new ArrayList<>();
    /**
     * Page URL from the intent. shouldOverrideUrlLoading compares link hosts with its host, and
     * the retry buttons reload it.
     */
    private String mUrl;
    private String mTempUrl;
    private String mPhoneNum;

    /**
     * 启动其他本类
     *
     * @param context
     * @param url     地址
     */
    public static void startOther(Context context, String url) {
        // Without FLAG_ACTIVITY_NEW_TASK this start needs an Activity context.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A user id kept from an earlier setAlias re-registers the push alias on every launch.
        // deleteAlias stores an empty string, which skips this step.
        String userID = PreferencesCommonUtils.getString(this, PreferenceKeys.KEY_USERID);
        if (!TextUtils.isEmpty(userID)) {
            sequence++;
            JPushInterface.setAlias(this, sequence, userID);
        }
        // The URL must be read before loading. initView must run before loadUrl because mWebView
        // stays null until then. An empty URL leaves the WebView blank.
        getDataFromIntent();
        hideTitleBar();
        mWebViewRouteManage = WebViewRouteManage.instance();
        initView();
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces mUrl as well, so later host checks and retries use the new page's host.
        mUrl = intent.getStringExtra(KEY_URL);
        mTempUrl = mUrl;
        // Guards against an intent that arrives before initView has run.
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 清除所有的Cookie
     */
    private void removeAllCookie() {
        // The sync manager instance must exist before sync() can push the cleared cookie store to
        // storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed first, then all persistent cookies, and sync() runs last so
        // the removal is saved.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    private void getDataFromIntent() {
        mUrl = getIntent().getStringExtra(KEY_URL);
        mTempUrl = mUrl;
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mProgressBar = findViewById(R.id.progress_horizontal);
        mWebView = findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        /**自定义html与android交互方式的类*/
        JavaScriptObject javaScriptObject = new JavaScriptObject(this).setBririVanCallBack(this);
        /**页面中以wenzhuan访问该对象*/
        mWebView.addJavascriptInterface(javaScriptObject, "wenzhuan");
        // JavaScript must be on for the page to reach the "wenzhuan" bridge at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // File access is off, so pages cannot load file URLs from device storage.
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        // Wide viewport plus overview mode fit the page width to the screen; SINGLE_COLUMN reflows
        // text into one column.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden with GONE. While loading it is only made visible again when
            // it is INVISIBLE, then set to the current percent.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (View.INVISIBLE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 这里判断出404显示“网络不给力”，替换掉系统自带样式
         * @param view
         * @param title 网页title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppLog.e(TagConstants.TEST_TAG,"onReceivedTitle");
            // Catches error pages whose title holds "404". Loading is stopped and the activity's
            // empty view with a retry button is shown in place of the error page.
            if (title.contains("404")) {
                view.stopLoading();
                showEmpty(R.mipmap.base_ic_empty,
                        getString(R.string.network_unavailable),
                        getString(R.string.try_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry reloads mUrl, not the page that failed, and first shows
                                // the data page again.
                                if (!TextUtils.isEmpty(mUrl)) {
                                    showDataPage();
                                    mWebView.loadUrl(mUrl);
                                }
                            }
                        });
            }


        }
    };

    /**
     * 拦截Url链接
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished and onPageStarted only log the URL; they do not change any state.
            AppLog.e(TagConstants.TEST_TAG,"onPageFinished == url>>>" + url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLog.e(TagConstants.TEST_TAG,"onPageStarted == url>>>" + url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书无效时不继续加载
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The URL is decoded only to spot tel links; the later checks use the raw URL.
                AppLog.e(TagConstants.TEST_TAG,"shouldOverrideUrlLoading == url>>>" + URLDecoder.decode(url, "utf-8"));
                String decodedUrl = URLDecoder.decode(url, "utf-8");
                if (decodedUrl.startsWith("tel")) {
                    // The number is the text after the first colon, e.g. "tel:10086" gives
                    // "10086". A value with more colons is cut at the second one.
                    String phoneNum = decodedUrl.split(":")[1];
                    callPhone(phoneNum);
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Weixin and QQ schemes, and any host other than mUrl's host, are sent out as
            // ACTION_VIEW. For example, with mUrl on a.com, a link to b.com opens outside while
            // a.com/x stays here.
            if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")
                    || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                //跳转微信或者QQ；其他网站在浏览器中打开，拿不到页面的接口
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShort(getApplicationContext(), "您还没有安装该应用");
                }
            } else {
                // Same-host links are loaded in place. The method returns true in every case, so
                // the WebView never loads a link by itself.
                mWebView.loadUrl(url);
            }
            return true;
        }

        /**
         * 页面处于404时显示空页面
         *
         * @param view
         * @param request
         * @param errorResponse
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only page paths count. A path with a dot, such as "/img/a.png", is skipped, while
            // "/pages/detail" with a 404 status shows the empty view.
            String path = request.getUrl().getPath();
            if (!TextUtils.isEmpty(path) && !path.contains(".") && errorResponse.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                showEmpty(R.mipmap.base_ic_empty,
                        getString(R.string.network_unavailable),
                        getString(R.string.try_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(mUrl)) {
                                    showDataPage();
                                    mWebView.loadUrl(mUrl);
                                }
                            }
                        });
            }
        }
    };


    /**
     * Clears saved-file state so a new share action decodes the images again.
     */
    private void reset() {
        mFiles.clear();
        mIsSave = false;
        mIsSaveError = false;
    }


    private void shareByBase64() {
        // Nothing to share until a bridge call has stored a bean.
        if (mJavaScriptBean == null) {
            return;
        }
        // Share needs WRITE_EXTERNAL_STORAGE because images are written to files first. The popup
        // only shows when permission is granted.
        PermisionsManager.instance().requestPermision(this, new PermisionsManager.PermistionResult() {
            @Override
            public void onResult(boolean isSucess) {
                if (isSucess) {
                    // The popup and its item callback are built once, by whichever share method
                    // runs first. Later calls only show the same popup again.
                    if (mSharePopupWindowView == null) {
                        mSharePopupWindowView = new SharePopupWindowView(WebviewActivity.this, WindowUtils.getScreenWidth(WebviewActivity.this) - getResources().getDimensionPixelOffset(R.dimen.dp_12), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mSharePopupWindowView.setCallBack(new SharePopupWindowView.ItemClickCallBack() {
                            @Override
                            public void onItemClick(SharePopupWindowView.Platform platform) {
                                // The callback reads mJavaScriptBean when an item is clicked, so
                                // it uses the latest bean. With no images it shares with a null
                                // file list.
                                if (mJavaScriptBean.shareImages.isEmpty()) {
                                    shareByFile(platform, null);
                                    return;
                                }
                                // Moments reuses files already decoded in this share action; every
                                // other platform decodes the images again.
                                if (platform == SharePopupWindowView.Platform.FRIENDCIRCLE) {
                                    if (!mIsSave) {
                                        saveImageByBase64(platform, mJavaScriptBean);
                                    } else {
                                        shareByFile(platform, mFiles);
                                    }
                                } else {
                                    saveImageByBase64(platform, mJavaScriptBean);
                                }
                            }
                        });
                        mSharePopupWindowView.hideLink(true);
                    }
                    // The popup sits at the bottom, raised by the navigation bar height plus a
                    // small margin.
                    mSharePopupWindowView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, WindowUtils.getBottomStatusHeight(WebviewActivity.this) + getResources().getDimensionPixelOffset(R.dimen.dp_7));
                }
            }

            @Override
            public void onCancleSetting() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void shareByFile(SharePopupWindowView.Platform platform, List<File> fileLists) {
        if (mShareManager == null) mShareManager = new ShareManager(this);
        // The share type is set before the share call, so ShareManager gets it first.
        mShareManager.setShareType(mJavaScriptBean.shareType);
        mShareManager.setShareImageByFile(platform, fileLists, mJavaScriptBean.shareContent);
    }

    private void saveImageByBase64(final SharePopupWindowView.Platform platform, final JavaScriptBean data) {
        // Null and empty image lists both stop here with a toast, before any thread work.
        if (data.shareImages == null || data.shareImages.isEmpty()) {
            ToastUtil.showLong(getApplicationContext(), "未获取到图片...");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Each base64 string is written to a fresh path in turn. The first failure sends
                // an error and stops, so later images are not decoded.
                for (String base64 : data.shareImages) {
                    try {
                        String filePath = FileUtils.getImageDownloadPath(WebviewActivity.this);
                        FileUtils.decoderBase64File(base64, filePath);
                        e.onNext(filePath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(new Throwable("图片保存失败,请稍后再试..."));
                        return;
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                mFiles.clear();
            }

            @Override
            public void onNext(String filePath) {
                File file = new File(filePath);
                // Each file is passed to FileUtils.handlerFile before it joins mFiles.
                FileUtils.handlerFile(file);
                mFiles.add(file);
            }

            @Override
            public void onError(Throwable e) {
                mIsSaveError = true;
                ToastUtil.showLong(getApplicationContext(), "图片保存失败...");
            }

            @Override
            public void onComplete() {
                // After all images decode without error, the files are marked saved and shared
                // right away on the chosen platform.
                if (!mIsSaveError) {
                    mIsSave = true;
                    shareByFile(platform, mFiles);
                } else {
                    ToastUtil.showLong(getApplicationContext(), "图片保存失败...");
                }
            }
        });
    }

    /**
     * Shares images given by URL, not base64, through ShareManager.setShareImage.
     */
    private void share(final JavaScriptBean data) {
        PermisionsManager.instance().requestPermision(this, new PermisionsManager.PermistionResult() {
            @Override
            public void onResult(boolean isSucess) {
                if (isSucess && data != null) {
                    if (mSharePopupWindowView == null) {
                        mSharePopupWindowView = new SharePopupWindowView(WebviewActivity.this, WindowUtils.getScreenWidth(WebviewActivity.this) - getResources().getDimensionPixelOffset(R.dimen.dp_12), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mSharePopupWindowView.setCallBack(new SharePopupWindowView.ItemClickCallBack() {
                            @Override
                            public void onItemClick(final SharePopupWindowView.Platform platform) {
                                final List<String> shareUrls = data.shareImages;
                                // With no images, clicking a platform does nothing.
                                if (shareUrls.isEmpty()) {
                                    return;
                                }
                                if (platform == SharePopupWindowView.Platform.FRIENDCIRCLE) {
                                    // Before the first save, moments shows a dialog. Its "保存"
                                    // button shares the image URLs through ShareManager, and its
                                    // "放弃" button does nothing.
                                    if (!mIsSave) {
                                        try {
                                            BririVanDialog.showAlertDialog(WebviewActivity.this, "使用分享多图到朋友圈功能，最好先保存图片至相册哦!", "保存", "放弃", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mShareManager == null)
                                                        mShareManager = new ShareManager(WebviewActivity.this);
                                                    mShareManager.setShareType(mJavaScriptBean.shareType);
                                                    mShareManager.setShareImage(platform, data.shareImages, data.shareContent);
                                                }
                                            }, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    // Once saved, moments shares the saved files in mFiles.
                                    shareByFile(platform, mFiles);
                                } else {
                                    if (mShareManager == null)
                                        mShareManager = new ShareManager(WebviewActivity.this);
                                    mShareManager.setShareType(mJavaScriptBean.shareType);
                                    mShareManager.setShareImage(platform, shareUrls, data.shareContent);
                                }
                            }
                        });
                        mSharePopupWindowView.hideLink(true);
                    }
                    mSharePopupWindowView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, WindowUtils.getBottomStatusHeight(WebviewActivity.this) + getResources().getDimensionPixelOffset(R.dimen.dp_7));
                }
            }

            @Override
            public void onCancleSetting() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Saves the page's image URLs to the system photo store on an IO thread. A second call after a
     * full save only shows a toast.
     */
    private void downloadFile(SharePopupWindowView.Platform platform, final JavaScriptBean data) {
        if (data.shareImages == null || data.shareImages.isEmpty()) {
            ToastUtil.showLong(getApplicationContext(), "没有图片需要保存");
            return;
        }
        if (mIsSave) {
            ToastUtil.showLong(getApplicationContext(), "图片已保存至相册");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                for (String url : data.shareImages) {
                    try {
                        // Each URL is saved by FileSaveInSysManager; the first failure ends the
                        // loop with an error.
                        FileSaveInSysManager.instance(getApplicationContext()).saveImageToPhotos(Uri.parse(url));
                        e.onNext(url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(new Throwable("图片保存失败,请稍后再试..."));
                        return;
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                ToastUtil.showLong(getApplicationContext(), "开始保存图片...");
                mFiles.clear();
            }

            @Override
            public void onNext(String path) {
                File file = new File(path);
                // mFiles holds a File made from the URL string, not from a local path.
                mFiles.add(file);
            }

            @Override
            public void onError(Throwable e) {
                mIsSaveError = true;
                ToastUtil.showLong(getApplicationContext(), "图片保存失败...");
            }

            @Override
            public void onComplete() {
                // Success marks the images as saved, which blocks repeat downloads until reset().
                if (!mIsSaveError) {
                    mIsSave = true;
                    ToastUtil.showLong(getApplicationContext(), "图片保存成功,请到相册查找");
                } else {
                    ToastUtil.showLong(getApplicationContext(), "图片保存失败...");
                }
            }
        });
    }


    /**
     * Logout path: it clears cookies, stores an empty user id so onCreate skips the alias, and
     * removes the push alias with a new sequence number.
     */
    private void deleteAlias() {
        sequence++;
        removeAllCookie();
        PreferencesCommonUtils.putString(this, PreferenceKeys.KEY_USERID, "");
        JPushInterface.deleteAlias(this, sequence);
    }

    private void setAlias() {
        // Needs a bean with a non-empty userId. That id is stored for later launches and set as
        // the push alias.
        if (mJavaScriptBean != null) {
            String alias = mJavaScriptBean.userId;
            if (!TextUtils.isEmpty(alias)) {
                sequence++;
                PreferencesCommonUtils.putString(this, PreferenceKeys.KEY_USERID, mJavaScriptBean.userId);
                JPushInterface.setAlias(this, sequence, alias);
            }
        }
    }


    private void callPhone(String phoneNum) {
        // Stored number; the dial button uses the parameter captured by the listener.
        mPhoneNum = phoneNum;
        // The number is shown as the dialog content; the left button dials it and the right button
        // only closes the dialog.
        new BaseDialog.Builder(this).setTitle("").setContent(phoneNum).setLeftButton(R.string.dial_phone_num, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialPhoneUtils.callPhone(WebviewActivity.this, phoneNum);
            }
        }).

                setRightButton(R.string.lable_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).

                create().

                show();
    }

    /**
     * 重写手机返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history. Otherwise the key goes to
        // the normal activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the bridge finish action: it goes back one page, or closes the activity when there
     * is no history.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // Home jumps to history index 1, the second entry, and only when the current index
                // is above 1. For example, at index 4 the step is 1 - 4 = -3.
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                if (webBackForwardList.getCurrentIndex() > 1) {
                    mWebView.goBackOrForward(1 - webBackForwardList.getCurrentIndex());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackData(int what, Object object) {
        // The bean is stored before posting, because the handler's actions read mJavaScriptBean,
        // not the message object.
        mJavaScriptBean = (JavaScriptBean) object;
        mHandler.obtainMessage(what, object).sendToTarget();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted actions run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JavaScriptObject.ACTION_SET_TAG:
                    setAlias();
                    break;
                case JavaScriptObject.ACTION_CLEAR_TAG:
                    deleteAlias();
                    break;
                case JavaScriptObject.ACTION_SHARE:
                    // Each share action starts from cleared files and flags, so images from a
                    // previous action are never reused.
                    reset();
                    shareByBase64();
                    break;
                case JavaScriptObject.ACTION_FINISH:
                    goBack();
                    break;
            }
        }
    };
}
