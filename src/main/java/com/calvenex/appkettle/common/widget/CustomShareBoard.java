/*
 * A popup that lets the user share a text message through WhatsApp, SMS, Facebook Messenger or
 * Twitter; the WhatsApp, Messenger and Twitter branches first check that the target app's package
 * is installed and show a toast if not. setShareContent should be called before the popup is
 * shown, since every send path reads shareContent, and the WhatsApp and Twitter paths attach an
 * icon.png copied to the external storage root. showAtLocation dims the host activity's window to
 * half alpha and the overridden dismiss restores it, so every click branch calls dismiss. The
 * Activity given to the constructor is used for all launches, toasts, package lookups and window
 * changes.
 */
package com.calvenex.appkettle.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.facebookmessenger.FacebookMessenger;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.FileUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.PackageUtil;
import com.calvenex.appkettle.config.Constant;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity used for every launch, toast, package lookup and window-alpha change.
     */
    private Activity mActivity;
    private File imageFile = null;
    private String imageUrl = null;
    /**
     * Starts empty and setShareContent keeps it non-null, so the SMS, WhatsApp, Messenger and
     * Twitter payloads always get a string.
     */
    private String shareContent = "";
    private String shareTitle = "";
    private String shareLinkUrl = null;
    private Platform facebook;
    private Platform.ShareParams sp;
    private Platform facebookMessenger;
    private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
    private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";

    // "your_app_id" should be replaced with a valid id.
    private static final String YOUR_APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Sent with EXTRA_PROTOCOL_VERSION and EXTRA_APP_ID by sendMessager, which also launches with
     * the request code below.
     */
    private static final int PROTOCOL_VERSION = 20160618;
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 1;

    public CustomShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        initView(activity);
        configPlatform();
    }

    Bundle bundle;

    /**
     * Null content and title become empty strings and a null path clears imageFile; the link is
     * always reset to Constant.SHARE_URL whatever is passed.
     */
    public void setShareContent(String imagePath, String shareContent, String shareTitle, Bundle bundle, String imageUrl) {
        LogHelper.i("aaaaa", "imageFile:" + imagePath);
        LogHelper.i("aaaaa", "shareContent:" + shareContent);
        LogHelper.i("aaaaa", "imageUrl:" + imageUrl);

        this.bundle = bundle;
        if (null == imagePath) {
            this.imageFile = null;
        } else {
            this.imageFile = new File(imagePath);
        }
        if (null == shareContent) {
            this.shareContent = "";
        } else {
            this.shareContent = shareContent;
        }
        if (null == shareTitle) {
            this.shareTitle = "";
        } else {
            this.shareTitle = shareTitle;
        }
        shareLinkUrl = Constant.SHARE_URL;
        this.imageUrl = imageUrl;
    }

    /**
     * Inflates the share layout with a null parent, which is why InflateParams is suppressed, and
     * routes the five buttons' clicks to onClick.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.share_custom_board, null);
        rootView.findViewById(R.id.iv_share_whatsapp).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_message).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(rootView);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否可以获取焦点
        setFocusable(true);
        // 设置PopWindow的背景
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    /**
     * Restores full window alpha after closing, undoing the dimming applied in showAtLocation;
     * every onClick branch relies on this.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    /**
     * Scans every installed package and compares names ignoring case, returning false for an empty
     * list; each tap on a share icon repeats this full scan.
     */
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean flag = false;
        //从pinfo中将包名字逐一取出并比较
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // The SMS branch has no install check and relies on sendSMS catching
        // ActivityNotFoundException instead.
        switch (v.getId()) {
            case R.id.iv_share_whatsapp:
                // WhatsApp is the one branch that dismisses before checking and launching, so the
                // window alpha is restored before the chooser or toast appears.
                dismiss();
                if (!isAvilible(mActivity, "com.whatsapp")) {
                    DialogUtil.showTextToast(mActivity.getString(R.string.share_not_install_app), mActivity);
                } else {
                    sendWhatsApp();
                }
                break;
            case R.id.iv_share_message:
                sendSMS();
                dismiss();
                break;
            // Reached only when the clicked view's id is the literal 10010.
            case 10010:
                sendEamil(shareContent);
                dismiss();
                break;
            case R.id.iv_share_facebook:
                // The Messenger package is checked here, but the share itself goes through
                // ShareSDK in sharePicToMessenger rather than through sendMessager.
                if (!isAvilible(mActivity, "com.facebook.orca")) {
                    DialogUtil.showTextToast(mActivity.getString(R.string.share_not_install_app), mActivity);
                    dismiss();
                } else {
                    sharePicToMessenger();
                    dismiss();
                }
                break;
            case R.id.iv_share_twitter:
                if (!isAvilible(mActivity, "com.twitter.android")) {
                    DialogUtil.showTextToast(mActivity.getString(R.string.share_not_install_app), mActivity);
                    dismiss();
                } else {
                    // The composer attaches icon.png from the external storage root, copied from
                    // assets only when the file is missing, so an existing copy is reused as is.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png");
                    if (!file.exists())
                        PackageUtil.copyFileFromAssets(mActivity, "icon.png", Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png");
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    // With an active session the composer opens at once; otherwise a login button
                    // is created, stored in MainActivity's static field and clicked
                    // programmatically, and the composer opens from the success callback.
                    if (session != null) {
                        final Intent intent = new ComposerActivity.Builder(mActivity)
                                .session(session)
                                .image(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png")))
                                .text(shareContent)
                                .createIntent();
                        mActivity.startActivity(intent);

                    } else {
                        MainActivity.loginButton = new TwitterLoginButton(mActivity);
                        MainActivity.loginButton.setCallback(new Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> result) {
                                // The session is read again from the session manager rather than
                                // taken from result.
                                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                                final Intent intent = new ComposerActivity.Builder(mActivity)
                                        .session(session)
                                        .image(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png")))
                                        .text(shareContent)
                                        .createIntent();
                                mActivity.startActivity(intent);
                            }

                            // A failed login is ignored, so the user gets no message.
                            @Override
                            public void failure(TwitterException exception) {
                            }
                        });
                        MainActivity.loginButton.performClick();
                    }
                    // Dismissed right after starting the login or the composer, while the login
                    // callback may still be pending.
                    dismiss();
                }
                break;
            case R.id.share_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Opens a chooser for a plain-text mail whose EXTRA_EMAIL array holds the given text, with a
     * blank subject and body.
     */
    private void sendEamil(String content) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{content});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
        mActivity.startActivity(Intent.createChooser(intent, " "));
    }

    @SuppressLint("NewApi")
    public void sendSMS() {
        Intent sendIntent;
        // API 19 introduced the default SMS app, so newer systems target that package with
        // ACTION_SENDTO; a null default leaves the intent open to any app that handles smsto.
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity); // Need to change the build to API 19
            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", shareContent);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            try {
                mActivity.startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, mActivity.getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
            }
        } else {
            Uri smsToUri = android.net.Uri.parse("smsto:");
            sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", shareContent);
            // Older systems use the mms-sms type with ACTION_VIEW, launched for result with
            // request code 1002.
            sendIntent.setType("vnd.android-dir/mms-sms");
            try {
                mActivity.startActivityForResult(sendIntent, 1002);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, mActivity.getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies the alpha to the host window's attributes and keeps FLAG_DIM_BEHIND set;
     * showAtLocation passes 0.5 and dismiss passes 1.
     */
    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = value;//透明度
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.5f);
    }

    private void configPlatform() {
    }

    private void shareByIntent(String text, File file, String shareDialogTitle) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (file != null) {
            Uri tempUri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, tempUri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(intent, shareDialogTitle));
    }

    /**
     * Targets the Messenger package directly with plain text plus the Messenger protocol extras; a
     * missing app is reported by toast instead of crashing.
     */
    public void sendMessager() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.orca");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
        intent.putExtra(EXTRA_APP_ID, YOUR_APP_ID);

        try {
            mActivity.startActivityForResult(intent, SHARE_TO_MESSENGER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendWhatsApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        // Copies the asset icon to the external storage root on every call, then attaches it only
        // if a regular file exists there afterwards.
        PackageUtil.copyApkFromAssets(mActivity, "icon.png", Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png");
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon.png");
        if (f != null && f.exists() && f.isFile()) {
            sendIntent.setType("*/*");
            Uri u;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                u = FileProvider.getUriForFile(mActivity, "com.calvenex.appkettle.fileProvider", f);
            } else {
                u = Uri.fromFile(f);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, u);
        }
        try {
            mActivity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders shareContent onto the app icon bitmap, saves it as icon.png in the external cache
     * directory and hands that path to ShareSDK's Messenger platform; ShareSDK is initialised
     * again on every call.
     */
    private void sharePicToMessenger() {
        ShareSDK.initSDK(mActivity);
        sp = new Platform.ShareParams();     //分享的内容

        Bitmap bitmap = FileUtil.drawNewBitmap(mActivity, R.drawable.icon, shareContent);
        FileUtil.saveBitmapTofile(bitmap, mActivity.getExternalCacheDir().getAbsolutePath() + "/icon.png");
        String path = mActivity.getExternalCacheDir().getAbsolutePath() + "/icon.png";
        sp.setImagePath(path);
        facebookMessenger = ShareSDK.getPlatform(FacebookMessenger.NAME); //FacebookMessenger对象
        facebookMessenger.share(sp);
    }

    /**
     * Starts ShareSDK authorization for the named platform, with results reported to
     * platformActionListener.
     */
    private void loginByFacebook(String platform) {
        ShareSDK.initSDK(mActivity);
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(platformActionListener);// 设置分享事件回调
        plat.authorize();

    }

    /**
     * Removes the stored account only while the platform's authorization is still valid.
     */
    private void unAuthorize(String platform) {
        ShareSDK.initSDK(mActivity);
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

    /**
     * Only completion does anything, exporting the platform's stored data; errors and cancels are
     * ignored.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
        }
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            platform.getDb().exportData();
            if (platform.equals(ShareSDK.getPlatform(Twitter.NAME))) {
            }
        }
        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

}
