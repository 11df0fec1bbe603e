/*
 * Shows a picker of five languages in a ListView: tapping a row moves a tick, and the edit button
 * applies the ticked language. The field selected is the shared state. The adapter writes it
 * through setSelected, getView reads it to place the tick, and the edit handler reads it to choose
 * the Locale. Confirming sets the app locale and KettleApp.Accept_Language, then shows a dialog.
 * The dialog's OK button saves the position under "languagePosition", finishes the tracked
 * activities and restarts MainActivity. On the next visit, initData reads that saved position back
 * to pre-tick the row.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;

import java.util.Locale;

/**
 * 语言选择页面
 */
public class LanguageFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.back_btn)
    Button back_btn;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.language_lv)
    ListView language_lv;

    /**
     * Parallel arrays indexed by row position: languages gives the row count and native name,
     * englishs gives the English name. Their order must match the switch in the edit handler (0
     * English through 4 French).
     */
    private String[] languages ={"English","Deutsch","italiano","Español","Français"};
    private String[] englishs =  {"English","German","Italian","Spanish","French"};

    private LanguageAdapter mAdapter;
    /**
     * -1 means no row is ticked. getView then ticks nothing, and the edit handler falls through to
     * English.
     */
    private int selected = - 1;

    private KettleApp app = null;

    @Override
    public int getLayoutResID() {
        return R.layout.language_list;
    }

    @Override
    public void initView() {
        // Looks the views up again by the same ids, replacing the references the binding already
        // assigned.
        language_lv = (ListView) findView(R.id.language_lv);
        title_tv = (TextView) findView(R.id.title_tv);
        edit_btn = (Button) findView(R.id.edit_btn);
        back_btn = (Button) findView(R.id.back_btn);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.language_title);
        mAdapter = new LanguageAdapter();
        // The position is stored as a string. Empty or missing means no earlier choice. Text that
        // is not a number would make parseInt throw.
        SPUtil sp = SPUtil.getInstance().initSharedPreferences(mContext);
        String languagePositionStr =  sp.readString("languagePosition");
        if(!TextUtils.isEmpty(languagePositionStr)){
            int languagePosition = Integer.parseInt(languagePositionStr);
            if(languagePosition != -1) {
                mAdapter.setSelected(languagePosition);
            }
        }
        language_lv.setAdapter(mAdapter);
        app = KettleApp.getInstance();
    }

    @Override
    public void initListener() {
        language_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is only held in memory here. notifyDataSetChanged makes getView run
                // again, so the tick moves to the tapped row.
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Locale locale ;
                String langStr;
                // Maps the row to a Locale and a KettleApp.languages entry. For example, selected
                // = 3 gives new Locale("es", "ES") and languages[3], and -1 reaches default, which
                // gives English.
                switch (selected){
                    case 0:
                        locale = Locale.ENGLISH;
                        langStr = KettleApp.languages[0];
                        break;
                    case 1:
                        locale = Locale.GERMANY;
                        langStr = KettleApp.languages[1];
                        break;
                    case 2:
                        locale = Locale.ITALY;
                        langStr = KettleApp.languages[2];
                        break;
                    case 3:
                        locale = new Locale("es", "ES");;
                        langStr = KettleApp.languages[3];
                        break;
                    case 4:
                        locale = Locale.FRANCE;
                        langStr = KettleApp.languages[4];
                        break;
			case 5:
				locale=Locale.SIMPLIFIED_CHINESE;
				langStr = KettleApp.languages[5];
				break;
                    default:
                        locale = Locale.ENGLISH;
                        langStr = KettleApp.languages[0];
                        break;
                }

                // The locale and header value are applied before the dialog appears. Saving and
                // restarting happen only when OK is pressed.
                BaseUtil.settingAppLanguage(locale, mContext);
                KettleApp.Accept_Language = langStr;

               // The dialog is stored in a field because the OK listener below closes over it to
               // dismiss it.
               dialog = DialogUtil.showTextTipsDialog(mContext,
                       getString(R.string.language_saved),
                       getString(R.string.connect01_ok),
                       new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // With nothing ticked (-1), no position is saved and no restart happens,
                        // even though English was already applied above.
                        if (selected != -1) {
                            SPUtil.getInstance().writeBoolean("isNotBack", true);
                            SPUtil.getInstance().writeString("languagePosition", String.valueOf(selected));
                            KettleApp.isChangeLanguage = true;
                            // All tracked activities are finished and the app is restarted so that
                            // screens are recreated under the new locale.
                            AppManager.finishActivities();
                            restartApp();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts MainActivity from the application context with the "setlanguage" extra and
     * FLAG_ACTIVITY_CLEAR_TASK, then finishes the hosting activity.
     */
    private void restartApp() {
        Intent intent = new Intent();
        intent.setClass(KettleApp.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("setlanguage", true);
        mContext.startActivity(intent);
        mContext.finish();
    }

    MyDialog dialog;

    /**
     * Reads the outer arrays and selected directly. getItem returns null, and each item's id is
     * its position.
     */
    class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languages.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call, fills both labels from the parallel arrays by
            // position, and shows the tick only where position equals selected.
            View view = LayoutInflater.from(mContext).inflate(R.layout.language_item, null);
            TextView language_tv = (TextView) view.findViewById(R.id.language_tv);
            TextView english_tv = (TextView) view.findViewById(R.id.english_tv);
            ImageView tick_iv = (ImageView) view.findViewById(R.id.tick_iv);
            language_tv.setText(languages[position]);
            english_tv.setText(englishs[position]);
            if (position == selected) {
                tick_iv.setVisibility(View.VISIBLE);
            } else {
                tick_iv.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Only updates the field. Callers must refresh the list themselves, except initData, which
         * calls this before the adapter is attached.
         */
        public void setSelected(int position) {
            selected = position;
        }
    }
}
