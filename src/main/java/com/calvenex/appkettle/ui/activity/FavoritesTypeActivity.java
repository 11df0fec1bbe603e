/*
 * Shows the favorites type list as single-choice rows with the passed-in position checked. Tapping
 * a row returns that row's index to the caller and closes the screen; the back button closes it
 * with no result.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calvenex.appkettle.R;

/**
 * 收藏类型选择。收到当前类型 "typeposition",点选后以 resultCode 1 和 "favoritestype" 返回所选下标。
 */
public class FavoritesTypeActivity extends Activity {

    /**
     * This is 1, not Activity.RESULT_OK (-1), so the caller must check for 1.
     */
    private static final int TYPERESULT_OK = 1;

    private Button back_btn;
    private ListView type_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_type);
        back_btn = (Button) findViewById(R.id.back_btn);
        type_lv = (ListView) findViewById(R.id.type_lv);

        type_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.favorites_type)));
        type_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With no "typeposition" extra, the first row is checked.
        type_lv.setItemChecked(getIntent().getIntExtra("typeposition", 0), true);

        type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position is an index into the favorites_type string array.
                data.putExtra("favoritestype", position);
                setResult(TYPERESULT_OK, data);
                finish();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }
}
