/*
 * Shows the signed-in user's favourites list, fetched from the server on every start and cached
 * per user in shared preferences as a fallback when the request fails. initData and onStart both
 * show the loading dialog and call getUserFavouritesList. Its callbacks fill mFavoritesList,
 * attach a FavoritesAdapter and show the add row only while fewer than 8 favourites exist. The
 * edit button sets or clears an isEditShow flag on every item through editAll and unEditAll.
 * Tapping an item or the add row opens MenuItemActivity in its "onefavorites" mode.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.FavoritesAdapter;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.bean.FavoritesList;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收藏列表
 */
public class FavoritesFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.addnew_rl)
    RelativeLayout addnew_rl;

    @BindView(R.id.edit_btn)
    Button edit_btn;

    @BindView(R.id.favorites_lv)
    ListView favorites_lv;

    /**
     * Item list taken from favoritesList and shared with mAdapter, so flag changes made by editAll
     * and unEditAll appear after notifyDataSetChanged.
     */
    private List<FavoritesData> mFavoritesList;

    /**
     * Created in initData; onStart calls show() on it, so it relies on initData having run first.
     */
    private Dialog pDialog;

    /**
     * 按钮是否为编辑模式
     */
    private boolean isEdit = false;

    private FavoritesAdapter mAdapter;

    /**
     * Whole parsed response; it is kept between loads and passed in full to MenuItemActivity when
     * an item is tapped.
     */
    private FavoritesList favoritesList = null;

    private ResponseUserInfo responseUserInfo;

    /**
     * Counts network error dialogs shown while no data could be loaded; at 0 the next such failure
     * shows one.
     */
    private int mNetworkDialogCount = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.favorites_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.favorites_title);

        edit_btn.setBackgroundResource(R.drawable.edit_new);

        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();

        getUserFavouritesList();
    }

    @Override
    public void initListener() {

        edit_btn.setOnClickListener(this);
        addnew_rl.setOnClickListener(this);

        // The opened screen receives the whole favoritesList together with the tapped index under
        // "fposition", not only the tapped item.
        favorites_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "onefavorites");

                Bundle bundle = new Bundle();
                bundle.putSerializable("favoriteslist", favoritesList);
                bundle.putInt("fposition",position);

                intent.putExtra("favorites", bundle);

                startActivity(intent);

                // Resetting the counter lets the next failed reload show the network error dialog
                // again.
                mNetworkDialogCount = 0;
            }
        });
    }

    /**
     * Without stored user info or its data, no request is sent and only the dialog and list
     * visibility are restored. With it, userId and token are posted, and the reply is handled on
     * either the success or the failure path below.
     */
    private void getUserFavouritesList() {

        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);

        if (responseUserInfo != null && responseUserInfo.getData() != null) {

            HashMap<String, String> paramMap = HttpUtil.getHashMap();
            paramMap.put("userId", responseUserInfo.getData().getUserId());
            paramMap.put("token", responseUserInfo.getData().getToken());
            HttpUtil.post("https://ak.teapot.example/v3/api/app/getUserFavouritesList", paramMap,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            // Views are touched only while isDestroy is false; the reply arrives
                            // asynchronously, possibly after the user has left this screen.
                            if (!isDestroy) {

                                try {
                                    // The body is a JSON object whose "data" string is decrypted
                                    // with AES using the key from MD5.getMD5Key(). On any parse or
                                    // decrypt exception, responseString keeps the raw body, and
                                    // that raw body is what gets parsed below.
                                    JSONObject responseJSON = new JSONObject(responseString);
                                    String dataStr = responseJSON.getString("data");
                                    responseString = AES.Decrypt(dataStr, MD5.getMD5Key());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                pDialog.dismiss();
                                favorites_lv.setVisibility(View.VISIBLE);

                                //把json保存到本地
                                SPUtil.getInstance().initSharedPreferences(mContext).writeString("favoriteslist" + responseUserInfo.getData().getUserId(), "");
                                // The cache entry for this user was just cleared. It receives the
                                // decrypted string only when that string parses into a non-null
                                // FavoritesList, so an unparsable reply leaves it empty for the
                                // failure path.
                                favoritesList = JsonUtil.fromJson(responseString, FavoritesList.class);
                                if (favoritesList != null) {
                                    SPUtil.getInstance().initSharedPreferences(mContext).writeString("favoriteslist" + responseUserInfo.getData().getUserId(), responseString);
                                    mFavoritesList = favoritesList.getData();
                                    if (mFavoritesList != null) {

                                        mAdapter = new FavoritesAdapter(mFavoritesList, mContext);
                                        favorites_lv.setAdapter(mAdapter);
                                    }
                                }

                                // Fewer than 8 favourites shows the add row and returns every item
                                // to non-edit display; exactly 8 hides the row. A null list
                                // changes neither the add row nor the edit state. Example: with 5
                                // items the add row is visible and the edit icon is restored.
                                if (mFavoritesList != null && mFavoritesList.size() < 8) {
                                    addnew_rl.setVisibility(View.VISIBLE);
                                    //回复为默认状态
                                    edit_btn.setBackgroundResource(R.drawable.edit_new);
                                    unEditAll();
                                }else if (mFavoritesList != null && mFavoritesList.size() == 8) {
                                    addnew_rl.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (!isDestroy) {
                                pDialog.dismiss();
                                favorites_lv.setVisibility(View.VISIBLE);

                                // Falls back to the decrypted string that the success path cached
                                // under "favoriteslist" plus the user id.
                                String favoritesString = SPUtil.getInstance().initSharedPreferences(mContext).readString("favoriteslist" + responseUserInfo.getData().getUserId());
                                try {
                                    // Reading "data" only checks that the cached object has that
                                    // key. If the key is missing or the cache is not JSON, the
                                    // exception skips the JsonUtil call and favoritesList keeps
                                    // whatever an earlier load set.
                                    JSONObject responseJSON = new JSONObject(favoritesString);
                                    String data = responseJSON.getString("data");

                                    favoritesList = JsonUtil.fromJson(favoritesString, FavoritesList.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (favoritesList != null) {

                                    mFavoritesList = favoritesList.getData();

                                    if (mFavoritesList != null) {
                                        mAdapter = new FavoritesAdapter(mFavoritesList, mContext);
                                        favorites_lv.setAdapter(mAdapter);
                                    }
                                }

                                if (mFavoritesList != null && mFavoritesList.size() < 8) {
                                    addnew_rl.setVisibility(View.VISIBLE);
                                }else if (mFavoritesList != null && mFavoritesList.size() == 8) {
                                    addnew_rl.setVisibility(View.GONE);
                                }

                                //没有可展示的数据时只提示一次网络错误
                                if (favoritesList==null) {
                                    // The dialog appears only when nothing, whether fresh, cached
                                    // or previously loaded, could be shown. The counter then stays
                                    // at 1 until an item tap resets it.
                                    if (mNetworkDialogCount == 0) {
                                        mNetworkDialogCount++;
                                        DialogUtil.showSuccessedDialog(mContext,R.drawable.favourite_saved,getString(R.string.network_error));
                                    }
                                }
                            }
                        }
                    });
        } else {
            pDialog.dismiss();
            favorites_lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //onStart方法比OnCreat方法晚启动
        favorites_lv.setVisibility(View.GONE);
        // The list stays hidden until a callback makes it visible again, so older rows are out of
        // sight while the dialog runs. Each return to this screen reloads from the server.
        pDialog.show();
        getUserFavouritesList();
    }

    /**
     * Marks every item for edit display and redraws through the adapter; a null or empty list does
     * nothing.
     */
    private void editAll() {
        if (mFavoritesList != null && mFavoritesList.size() > 0) {
            for (FavoritesData data : mFavoritesList) {
                data.isEditShow = true;
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverse of editAll: clears isEditShow on every item and redraws. It is also called after a
     * successful load with fewer than 8 items.
     */
    private void unEditAll() {
        if (mFavoritesList != null && mFavoritesList.size() > 0) {
            for (FavoritesData data : mFavoritesList) {
                data.isEditShow = false;
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_btn:

                // With items, each tap flips isEdit. Entering edit mode shows the save icon and
                // hides the add row. Leaving it restores the edit icon and shows the add row only
                // below 8 items; with 8 items the row stays hidden. With no items, isEdit is not
                // changed and the button keeps the edit icon.
                if (mFavoritesList != null && mFavoritesList.size() > 0) {
                    if (!isEdit) {
                        edit_btn.setBackgroundResource(R.drawable.save_new);

                        editAll();

                        addnew_rl.setVisibility(View.GONE);

                    } else {
                        edit_btn.setBackgroundResource(R.drawable.edit_new);

                        unEditAll();

                        addnew_rl.setVisibility(View.VISIBLE);

                        if (mFavoritesList != null && mFavoritesList.size() < 8) {
                            addnew_rl.setVisibility(View.VISIBLE);
                        } else if (mFavoritesList != null && mFavoritesList.size() == 8) {
                            addnew_rl.setVisibility(View.GONE);
                        }
                    }
                    isEdit = !isEdit;
                }else {
                    edit_btn.setBackgroundResource(R.drawable.edit_new);
                    addnew_rl.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.addnew_rl:
                // Same target and mode as an item tap, but with no "favorites" bundle, which the
                // item click path always adds.
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "onefavorites");
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
