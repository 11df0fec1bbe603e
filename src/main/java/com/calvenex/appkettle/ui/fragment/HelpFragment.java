/*
 * Shows one web page in a WebView, with a loading dialog that closes when the page finishes or
 * fails. setUrl must be called before initData: it stores the address and picks a per-page cache
 * folder name. initData then configures the WebView storage under that folder and loads the
 * address.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.ui.BaseFragment;

public class HelpFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.edit_btn)
    Button edit_btn;

    @BindView(R.id.help_wv)
    WebView help_wv;
    private String url;

    private Dialog pDialog;

    /**
     * Default folder for any address not matched in setCacaheDirname; the other six constants
     * replace it for specific pages.
     */
    private String APP_CACAHE_DIRNAME = "/helpWebviewCache";
    private String ALEXA_SKILL_DIRNAME = "/alexaSkillWebviewCache";
    private String WIFI_TROUBLESHOOT_DIRNAME = "/wifiTroubleShootingWebviewCache";
    private String VOLUME_TROUBLESHOOT_DIRNAME = "/volumeTroubleShootingWebviewCache";
    private String HELP_CENTER_DIRNAME = "/helpCenterWebviewCache";
    private String INSTRUCTIONS_DIRNAME = "/instructionsWebviewCache";
    private String CONTACTPAGE_DIRNAME = "/contactPageWebviewCache";

    public void setUrl(String urlStr) {
        this.url = urlStr;

        setCacaheDirname(url);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.help;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText("");
        edit_btn.setVisibility(View.GONE);

        // Settings are applied before loadUrl, so the first load already uses the cache and
        // storage paths.
        initWebView();

        pDialog = DialogUtil.createScanDialog(mContext);
        help_wv.loadUrl(url);
        pDialog.show();
        help_wv.setWebViewClient(new WebViewClient() {

            // Both callbacks dismiss the dialog only while isDestroy is false, since the page may
            // finish after the user has left.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isDestroy) {
                    pDialog.dismiss();

                    super.onPageFinished(view, url);
                }
            }

            /**
             * 网络失败的回调，关闭对话框
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if (!isDestroy) {
                    pDialog.dismiss();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    private void initWebView() {
        WebSettings webSettings = help_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能

        // The storage path is the app's private files directory plus APP_CACAHE_DIRNAME, for
        // example the files directory followed by "/helpCenterWebviewCache" for the help-centre
        // page. Each matched page therefore keeps its own database and app cache data.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(cacheDirPath);

        webSettings.setAppCachePath(cacheDirPath);//设置  Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true);//开启 Application Caches 功能

    }

    /**
     * Exact, null-safe comparison against six fixed addresses, where the first match wins. An
     * unmatched address leaves the field unchanged, so a later setUrl with an unmatched address
     * keeps the folder chosen by an earlier match.
     */
    private void setCacaheDirname(String url) {
        if (TextUtils.equals(url, "https://www.teapot.example/alexa")) {
            APP_CACAHE_DIRNAME = ALEXA_SKILL_DIRNAME;
        }else if (TextUtils.equals(url, "https://www.teapot.example/wifi-troubleshooting")) {
            APP_CACAHE_DIRNAME = WIFI_TROUBLESHOOT_DIRNAME;
        }else if (TextUtils.equals(url, "https://www.teapot.example/volume-troubleshooting")) {
            APP_CACAHE_DIRNAME = VOLUME_TROUBLESHOOT_DIRNAME;
        }else if (TextUtils.equals(url, "https://www.teapot.example/apps/help-center")) {
            APP_CACAHE_DIRNAME = HELP_CENTER_DIRNAME;
        }else if (TextUtils.equals(url, "https://www.teapot.example/Instructions")) {
            APP_CACAHE_DIRNAME = INSTRUCTIONS_DIRNAME;
        }else if (TextUtils.equals(url, "https://www.teapot.example/pages/contact-page")) {
            APP_CACAHE_DIRNAME = CONTACTPAGE_DIRNAME;
        }
    }
}
