/*
 * Shows a volume recalibration guide whose title, subtitle, body text and video all come from the
 * server. When stored user info has data, initData shows a progress dialog and posts the user id
 * and token. The reply's data field is decrypted and parsed into a volume object, and on status
 * 200 its texts are written into the views before the video player is set up. The video plays
 * through a local caching proxy, and the player is paused, resumed and released with the
 * fragment's lifecycle, which also shuts the proxy down.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.VolumeInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.ui.BaseFragment;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecalibrateVolumeFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    FontTextView tv_title;
    @BindView(R.id.content_tv)
    FontTextView content_tv;
    @BindView(R.id.subtitle_tv)
    FontTextView subtitle_tv;
    @BindView(R.id.player)
    VideoView videoView;

    private Dialog pDialog;
    private ResponseUserInfo responseUserInfo;
    /**
     * Local caching proxy, created on first use and shut down in onDestroy.
     */
    private HttpProxyCacheServer proxy;

    /**
     * Static, so a cover address set from a reply replaces the default for every later instance of
     * this fragment in the process.
     */
    private static String THUMB = "https://cloud.example/AppApplication/Weightcalibration.png";

    @Override
    public int getLayoutResID() {
        return R.layout.recalibrate_volume;
    }

    @Override
    public void initView() {
        // The edit button is looked up directly rather than bound, and hidden because this screen
        // has nothing to edit.
        Button edit_btn = (Button) findView(R.id.edit_btn);
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        // Without stored user data there is no id or token to send, so no request is made and the
        // views keep their layout defaults.
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            pDialog = DialogUtil.createScanDialog(mContext);
            pDialog.show();
            getFormulaText();
        }
    }

    private void initVideo(String videoAddr) {
        // An empty or null address leaves the player with no URL and no controller.
        if (!TextUtils.isEmpty(videoAddr)) {
            // 创建缓存代理，通过本地代理地址播放视频
            if (proxy == null) {
                proxy = new HttpProxyCacheServer(mContext);
            }

            // The player is given the proxy's local address, so the video is fetched and cached
            // through the proxy instead of being read from videoAddr directly.
            String proxyUrl = proxy.getProxyUrl(videoAddr);

            //设置视频地址
            videoView.setUrl(proxyUrl);
            //创建控制器
            StandardVideoController controller = new StandardVideoController(mContext);
            //根据屏幕旋转角度，设置横竖屏切换
            controller.setEnableOrientation(true);

            PrepareView prepareView = new PrepareView(mContext);//准备播放界面

            ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图

            // When this runs after a successful request, THUMB already holds the reply's cover
            // address.
            Glide.with(this).load(THUMB).into(thumb);

            prepareView.setClickStart();

            controller.addControlComponent(prepareView);//添加准备播放界面
            controller.addControlComponent(new ErrorView(mContext));//错误界面
            VodControlView vodControlView = new VodControlView(getContext());//点播控制条
            vodControlView.showBottomProgress(true);//底部进度条
            controller.addControlComponent(vodControlView);
            controller.addControlComponent(new CompleteView(getContext()));//自动完成播放界面

            //设置控制器
            videoView.setVideoController(controller);

        }
    }

    @Override
    public void initListener() {

    }

    private void getFormulaText() {
        HashMap<String, String> map = HttpUtil.getHashMap();
        map.put("userId", responseUserInfo.getData().getUserId());
        map.put("token", responseUserInfo.getData().getToken());
        HttpUtil.post("https://cloud.example/v3/api/app/getFormulaText", map, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, String respon) {
                // The progress dialog closes first, even when the fragment is already destroyed.
                pDialog.dismiss();
                if (!isDestroy) {
                    try {
                        JSONObject json = new JSONObject(respon);
                        String dataJson = json.getString("data");
                        // On success respon is overwritten with the decrypted JSON; if anything
                        // here throws, respon keeps the raw body and is parsed as it is below.
                        respon = AES.Decrypt(dataJson, MD5.getMD5Key());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    VolumeInfo info = JsonUtil.fromJson(respon, VolumeInfo.class);

                    // The status is compared as the string "200"; anything else, or an unparsable
                    // reply, shows the server message as a toast when one was parsed.
                    if (info != null && !TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("200")) {
                        if (info.getData() != null) {
                            tv_title.setText(info.getData().getMainTitle());
                            subtitle_tv.setText(info.getData().getSubtitle());
                            content_tv.setText(info.getData().getFormulaText());

                            THUMB = info.getData().getCoverAddr();
                            String VIDEOURL = info.getData().getVideoAddr();

                            // The video is set up last, so a missing video address still leaves
                            // the three texts filled in.
                            initVideo(VIDEOURL);
                        }
                    } else {
                        pDialog.dismiss();
                        if (info != null) {
                            DialogUtil.showTextToast(info.getMsg(), mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String respon, Throwable throwable) {
                pDialog.dismiss();
                if (!isDestroy) {
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save, getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is nulled when the binding is cleared, so each lifecycle hook checks it first.
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        // Nulling the proxy lets a later initVideo build a fresh one instead of reusing a
        // shut-down server.
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
        }
    }

}
