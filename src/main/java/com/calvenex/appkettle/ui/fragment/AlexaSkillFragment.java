/*
 * Shows a fixed web page in a WebView, with a progress dialog on top while the page loads.
 * initData blanks the title, hides the edit button, sets up JavaScript, DOM storage and caching
 * for the WebView, then starts the load and shows the dialog. The WebViewClient closes the dialog
 * when the page finishes or reports an error. The bound view fields must already be set when
 * initData runs.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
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

public class AlexaSkillFragment extends BaseFragment {
    private final static String APP_CACAHE_DIRNAME = "/alexaSkillWebviewCache";
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.help_wv)
    WebView help_wv;
    /**
     * Created in initData and closed only by the WebViewClient callbacks, so it stays up until the
     * load ends one way or the other.
     */
    private Dialog pDialog;
    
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
        initWebView();
        pDialog = DialogUtil.createScanDialog(mContext);
        help_wv.loadUrl("https://www.vendor-site.example/alexa");
        pDialog.show();
        help_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pDialog.dismiss();
                super.onPageFinished(view, url);
            }
    
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error also closes the dialog, so a failed load does not leave it on screen.
                pDialog.dismiss();
    
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
    
    @Override
    public void initListener() {
    
    }
    
    private void initWebView() {
        help_wv.getSettings().setJavaScriptEnabled(true);
        help_wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //使用默认缓存模式
        help_wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启本地DOM存储
        help_wv.getSettings().setDomStorageEnabled(true);
        // 启用数据库
        help_wv.getSettings().setDatabaseEnabled(true);
    
        //设置数据库和应用缓存路径
        String dir = this.getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // Database and app cache share one folder, the app's files directory plus
        // APP_CACAHE_DIRNAME. getActivity() must be non-null here, so the fragment has to be
        // attached.
        help_wv.getSettings().setDatabasePath(dir);
        help_wv.getSettings().setAppCachePath(dir);
        help_wv.getSettings().setAppCacheEnabled(true);
    }
}
