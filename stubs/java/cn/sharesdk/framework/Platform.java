// Stand-in for ShareSDK (cn.sharesdk.framework.Platform). share() hands the image on to the platform's
// installed app by an ACTION_SEND intent; authorize() signs in with the platform's account stored on the
// device (its user data "user_id"). Both report the outcome to the PlatformActionListener.
package cn.sharesdk.framework;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    /** Package of the app that receives shares. */
    protected abstract String getAppPackage();

    /** Type of the device account used to sign in. */
    protected abstract String getAccountType();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getAppPackage());
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // onComplete fires as soon as the intent starts, before anything is shared, whereas
        // ShareSDK reports completion only once the platform's share has finished.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void authorize() {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(getAccountType());
        String userId = accounts.length == 0 ? null : manager.getUserData(accounts[0], "user_id");
        if (TextUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("No account on this device"));
            }
            return;
        }
        db.data.put("userID", userId);
        db.data.put("nickname", accounts[0].name);
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>(db.data));
        }
    }

    public boolean isAuthValid() {
        return db.data.containsKey("userID");
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here, whereas in ShareSDK passing true also clears the
        // platform's stored cookies.
        db.data.clear();
    }

    public static class ShareParams {

        String imagePath;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
