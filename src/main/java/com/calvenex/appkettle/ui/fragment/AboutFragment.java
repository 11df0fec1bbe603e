/*
 * Shows the about screen with the app and kettle firmware versions, marks either one when a newer
 * version is known, and drives the kettle firmware update. initData shows the stored versions and
 * asks UpdateHelper for the kettle's version. A newer one is kept in kettleVer, and only then does
 * a tap on the kettle row open the upgrade dialog. Upgrading shows a loading dialog and sends the
 * update command, whose results reach the handler as messages; on success the handler stores the
 * new version in the device bean, a file and the device database. The isDestroy checks drop
 * results that arrive after the fragment is gone.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.db.dao.DeviceRecordDao;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;

public class AboutFragment extends BaseFragment {
    @BindView(R.id.ly_about_app)
    LinearLayout ly_app;
    @BindView(R.id.ly_about_kettle)
    LinearLayout ly_kettle;
    @BindView(R.id.app_version_num_tv)
    FontTextView tv_app_version_num;
    @BindView(R.id.kettle_version_num_tv)
    FontTextView tv_kettle_version_num;
    @BindView(R.id.new_app_iv)
    ImageView iv_app_new;
    @BindView(R.id.new_kettle_iv)
    ImageView iv_kettle_new;
    @BindView(R.id.title_tv)
    FontTextView tv_title;
    /**
     * Loading dialog for a running kettle update. It is assigned only when upgrade is pressed,
     * just before the command is sent, so it is always set by the time a failed or success message
     * arrives.
     */
    private SweetAlertDialogSmall pDialog;
    /**
     * Target firmware version from the last check. Null means no update is on offer, and then a
     * tap on the kettle row does nothing.
     */
    private String kettleVer = null;
    /**
     * Message codes for the handler; CAN_WIFI_UPDATE and kettle_can_update lead to the same badge
     * change.
     */
    private final int kettle_can_update = 1;
    private final int CAN_WIFI_UPDATE = 0;
    private final int kettle_update_failed = 3;
    private final int kettle_update_success = 4;
    /**
     * The update callbacks post results here, so all view changes and dialog handling run on the
     * handler's looper. This handler is created without a looper argument, so it uses the thread
     * that builds the fragment, which is normally the main thread. Results that arrive after the
     * fragment is destroyed are dropped, as in the version checks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroy) {
                return;
            }
            switch (msg.what) {
                case CAN_WIFI_UPDATE:
                    iv_kettle_new.setVisibility(View.VISIBLE);
                    break;
                case kettle_can_update:
                    iv_kettle_new.setVisibility(View.VISIBLE);
                    break;
                case kettle_update_failed:
                    pDialog.dismiss();
                    break;
                // Order matters here: the dialog closes, the row and badge show the new version,
                // and the device bean is updated before it is written to the file and the
                // database, so both copies hold the new version. Clearing kettleVer last stops the
                // row from offering the same upgrade again.
                case kettle_update_success:
                    pDialog.dismiss();
                    tv_kettle_version_num.setText(kettleVer);
                    iv_kettle_new.setVisibility(View.GONE);
                    KettleApp.getDeviceBean().setVersion(kettleVer);
                    ObjectUtil.writeDeviceItemBean(KettleApp.getDeviceBean(), getActivity());
                    DeviceRecordDao dao = new DeviceRecordDao(mContext);
                    dao.save(KettleApp.getDeviceBean());
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.main_wifi_upgrade));
                    kettleVer = null;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutResID() {
        return R.layout.about;
    }

    @Override
    public void initView() {
        Button edit = findView(R.id.edit_btn);
        edit.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tv_title.setText(R.string.about_title);
        tv_app_version_num.setText(KettleApp.APP_VERSION_LOCAL);
        tv_kettle_version_num.setText(KettleApp.getDeviceBean().getVersion());
        if (!KettleApp.APP_VERSION_LOCAL.equals(KettleApp.APP_VERSION_SERVER)) {
            iv_app_new.setVisibility(View.VISIBLE);
        }

        // Cleared before the check, so a version left from an earlier check cannot open the dialog
        // until this check reports a newer one.
        kettleVer = null;
        checkKettleVersion();
    }

    @Override
    public void initListener() {
        ly_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same string comparison as in initData. With equal versions the tap does nothing;
                // otherwise MenuItemActivity opens with menutype "Version_App".
                if (!KettleApp.APP_VERSION_LOCAL.equals(KettleApp.APP_VERSION_SERVER)) {
                    Intent intent = new Intent(mContext, MenuItemActivity.class);
                    intent.putExtra("menutype", "Version_App");
                    startActivity(intent);
                }

            }
        });

        ly_kettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // kettleVer is set only by onNeedUpdate when the versions differ, so the row stays
                // inert before the check answers and after a failed check.
                if (kettleVer != null) {
                    kettleVersionUpdateShow();
                }

            }
        });

    }

    //check app version
    private void checkAppVersion() {
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(getActivity())
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        if (!isDestroy) {
                            if (isUpdateAvailable) {
                                iv_app_new.setVisibility(View.VISIBLE);
                                KettleApp.APP_VERSION_SERVER = "" + update.getLatestVersion();
                                KettleApp.APP_version_desc = update.getReleaseNotes();
                            } else {
                                iv_app_new.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {

                    }
                });
        appUpdaterUtils.start();
    }

    //check kettle version
    private void checkKettleVersion() {
        // The device bean's server address and device id identify the kettle, and the listener
        // receives the current and latest versions.
        UpdateHelper.getInstance().updateDeviceVersion(KettleApp.getDeviceBean().getServerIp(), KettleApp.getDeviceBean().getDeviceId(), new UpdateVersionListener() {
            @Override
            public void onNotRequired(String oldVer, String newVer) {
                LogHelper.i("ccccc", "onNotRequired");
                if (isDestroy) {
                    return;
                }
                tv_kettle_version_num.setText(oldVer);
            }
            @Override
            public void onNeedUpdate(String oldVer, String newVer) {
                LogHelper.i("ccccc", "onNeedUpdate:" + oldVer + ":" + newVer);
                if (isDestroy) {
                    return;
                }
                // For example, old "1.2" and new "1.3" keeps "1.3" as the upgrade target and shows
                // "1.2". A null or equal old version leaves kettleVer unchanged, yet the badge
                // message below is still sent.
                if (oldVer != null && !oldVer.equals(newVer)) {
                    kettleVer = newVer;
                    tv_kettle_version_num.setText(oldVer);
                }
                handler.sendEmptyMessage(CAN_WIFI_UPDATE);

            }
            @Override
            public void onFailed(Exception arg0) {
                // A failed check only logs, so kettleVer stays null and no upgrade is offered.
                LogHelper.i("ccccc", "onFailed:");
            }
        });
    }

    //send the update command to the kettle
    private void sendUpdateKettleVersion() {
        // kettleVer is sent as the version to install. Every outcome goes through the handler: a
        // timeout or onFinish(false) only closes the loading dialog, while onFinish(true) runs the
        // success path.
        UpdateHelper.getInstance().sendUpdateCpmmand(mContext, kettleVer, KettleApp.getDeviceBean().getServerIp(),
                KettleApp.getDeviceBean().getDeviceId(), new UpdateChangeListener() {
                    @Override
                    public void onTimeOut() {
                        handler.sendEmptyMessage(kettle_update_failed);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(boolean arg0) {
                        handler.sendEmptyMessage(arg0 ? kettle_update_success : kettle_update_failed);
                    }
                });
    }

    //show kettle version dialog
    private void kettleVersionUpdateShow() {
        // The dialog is built around kettleVer, which the row's tap guard guarantees is non-null.
        // The empty check also keeps the layout's default text when kettleVer is an empty string.
        View view = View.inflate(mContext, R.layout.dialog_kettle_upgrade, null);
        final MyDialog logOutDialog = new MyDialog(mContext, 0, 0, view,
                R.style.dialog);
        logOutDialog.show();
        Button upgrade_btn = (Button) view.findViewById(R.id.upgrade_btn);
        Button ignore_btn = (Button) view.findViewById(R.id.ignore_btn);
        TextView kettle_wersion_tv = (TextView) view.findViewById(R.id.kettle_wersion_tv);
        if (!TextUtils.isEmpty(kettleVer)) {
            kettle_wersion_tv.setText(kettleVer);
        }
        upgrade_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is created before the command goes out, so the handler can
                // dismiss it whichever result comes back.
                pDialog = DialogUtil.createLoadingDialog(mContext, true, getString(R.string.update));
                logOutDialog.dismiss();
                sendUpdateKettleVersion();
            }
        });
        ignore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutDialog.dismiss();
            }
        });
    }

}
