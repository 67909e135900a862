/*
 * School picker. It requests the school list on create and shows it in a ListView through
 * CheckSchoolListAdapter. Tapping a school saves its server URL as "host" and its context path as
 * "method" in preferences and stores the object in MyApplication. It then returns the school as
 * the "school" extra with RESULT_OK. The "checkSchool" flag is set to false when loading starts
 * and back to true on a pick or on back, so it reads false while this screen is open.
 */
package com.selrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.adapter.CheckSchoolListAdapter;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.SchoolList;
import com.selrevik.http.HttpMethods;
import com.selrevik.http.subscribers.ProgressSubscriber;
import com.selrevik.http.subscribers.SubscriberOnNextListener;
import com.wfs.common.AppManager;
import com.wfs.util.SharedPreferencesUtils;

import java.util.HashMap;

public class CheckSchoolActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.check_school_listview)
    ListView checkSchoolListview;

    CheckSchoolListAdapter adapter;
    SubscriberOnNextListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_school);
        tvTitle.setText("选择学校");
        adapter = new CheckSchoolListAdapter(this);
        checkSchoolListview.setAdapter(adapter);
        // Must be assigned before loadSchools runs, because that call passes listener into the
        // subscriber.
        listener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String httpResult) {
                SchoolList schoolList = SchoolList.parseToT(httpResult, SchoolList.class);
                // Replaces the adapter's data with the server's school list.
                adapter.setData(schoolList.getSchoolList());
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                showToast(httpResult.getRsp_desc());
            }
        };
        loadSchools();
        checkSchoolListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // All three preference writes and the saveObject call happen before setResult, so
                // the choice is stored even if the caller ignores the result.
                SharedPreferencesUtils.put(CheckSchoolActivity.this, "checkSchool", true);
                SharedPreferencesUtils.put(CheckSchoolActivity.this, "host", adapter.getItem(position).getServerUrl());
                SharedPreferencesUtils.put(CheckSchoolActivity.this, "method", adapter.getItem(position).getContextPath());
                MyApplication.getInstance().saveObject(adapter.getItem(position), "school");
                Intent intent = new Intent();
                intent.putExtra("school", adapter.getItem(position));
                // Only this path sets a result. The back paths finish without one, so the caller
                // sees the default RESULT_CANCELED.
                setResult(Activity.RESULT_OK, intent);
                AppManager.getInstance().finishActivity(CheckSchoolActivity.this);
            }
        });
    }

    /**
     * Overridden so the title-bar back button resets the flag and closes through AppManager
     * instead of calling onBackPressed.
     */
    @Override
    public void actionBack(View view) {
        SharedPreferencesUtils.put(this, "checkSchool", true);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling does not run
        // after the screen is closed here.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            SharedPreferencesUtils.put(this, "checkSchool", true);
            AppManager.getInstance().finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void loadSchools() {
        // Cleared before the request, and set true again only when the user leaves the screen.
        SharedPreferencesUtils.put(this, "checkSchool", false);
        HashMap<String, String> map = new HashMap<>();
        // The only request parameter is "l_ser" set to "1".
        map.put("l_ser", "1");
        HttpMethods.getInstance().requestMovie(new ProgressSubscriber(listener, CheckSchoolActivity.this, new TypeToken<HttpResult>(){}.getType()), map);
    }

}
