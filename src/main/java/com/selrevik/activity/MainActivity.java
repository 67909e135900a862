/*
 * Hosts the main screen as four fragment tabs and keeps per-user state in step while the screen is
 * shown. onCreate builds the tabs, registers a receiver for the main_select broadcast that jumps
 * to the second tab, and prepares the listener for the unread-message request. Each onResume
 * restores the last tab, registers the current user's id with JPush as alias and tags, and asks
 * the server for the message count, which shows or hides the badge on the third tab. The JPush
 * calls go through a Handler so that a call that times out can be posted again sixty seconds later
 * from its callback.
 */
package com.selrevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.MsgCount;
import com.selrevik.fragment.ClassRoomFragment;
import com.selrevik.fragment.HomeFragment;
import com.selrevik.fragment.MessageFragment;
import com.selrevik.fragment.MyFragment;
import com.selrevik.http.HttpMethods;
import com.selrevik.http.subscribers.ProgressSubscriber;
import com.selrevik.http.subscribers.SubscriberOnNextListener;
import com.selrevik.util.ExampleUtil;
import com.selrevik.view.FragmentTabHost;
import com.wfs.common.AppManager;
import com.wfs.util.StringUtils;
import com.wfs.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @BindView(android.R.id.tabhost)
    FragmentTabHost mTabHost;
    @BindView(android.R.id.tabs)
    TabWidget tabs;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;
    /**
     * Titles in tab order; createTabView finds the message badge by matching the third title
     * exactly.
     */
    public static String[] TAB_TITLES = new String[]{"首页", "课堂", "消息", "我的"};
    private View tabView = null;
    /**
     * Static and public, so it outlives this activity; the broadcast receiver writes 0 or 1 here
     * before switching to the second tab.
     */
    public static int pendingTabIndex = 0;
    /**
     * Tag of the last selected tab: onTabChanged updates it and onResume selects it again. It
     * starts on the first tab.
     */
    String currentTag = "first";
    String userId;
    SubscriberOnNextListener msgCountListener;
    /**
     * Badge on the message tab. It is set while the tabs are built, so requestMsgCount must not
     * run before initTabs.
     */
    ImageView msgNumberImg;


    BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ClassRoomFragment classRoomFragment = (ClassRoomFragment) getSupportFragmentManager().findFragmentByTag("second");
                // A missing type extra counts as 0. Only 0 and 1 are acted on; any other value
                // leaves both the tabs and pendingTabIndex unchanged.
                int type = intent.getIntExtra("type", 0);
                if (type == 0 || type == 1) {
                    pendingTabIndex = type;
                    mTabHost.setCurrentTabByTag("second");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application in the static field returned by getApp; the field stays null
        // until the first MainActivity is created.
        app = (MyApplication) getApplication();
        setContentView(R.layout.activity_main);
        initTabs();
        IntentFilter filter = new IntentFilter("main_select");
        // Registered here and unregistered in onDestroy, so broadcasts are received for the whole
        // life of the activity, including while it is in the background.
        registerReceiver(tabReceiver, filter);

        msgCountListener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String o) {
                MsgCount msgCount = MsgCount.parseToT(o, MsgCount.class);
                // The badge is shown only for a non-empty count above zero: "3" shows it and "0"
                // hides it. A failed request leaves the badge as it was.
                if (!(StringUtils.isEmpty(msgCount.getCount())) && Integer.parseInt(msgCount.getCount()) > 0) {
                    msgNumberImg.setVisibility(View.VISIBLE);
                } else {
                    msgNumberImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpResult result) {

            }
        };
    }

    private void initTabs() {
        // Tab content goes into android.R.id.tabcontent. The tags first to fourth given to
        // newTabSpec are the names used by currentTag, the receiver and findFragmentByTag.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabView = createTabView(TAB_TITLES[0], R.layout.tab_item_first);
        mTabHost.addTab(mTabHost.newTabSpec("first").setIndicator(tabView), HomeFragment.class, null);
        tabView = createTabView(TAB_TITLES[1], R.layout.tab_item_second);
        mTabHost.addTab(mTabHost.newTabSpec("second").setIndicator(tabView), ClassRoomFragment.class, null);
        tabView = createTabView(TAB_TITLES[2], R.layout.tab_item_third);
        mTabHost.addTab(mTabHost.newTabSpec("third").setIndicator(tabView), MessageFragment.class, null);
        tabView = createTabView(TAB_TITLES[3], R.layout.tab_item_fourth);
        mTabHost.addTab(mTabHost.newTabSpec("fourth").setIndicator(tabView), MyFragment.class, null);

        mTabHost.setOnTabChangedListener(this);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
    }

    //用户消息个数
    void requestMsgCount() {
        // Sends l_ser "3" with the current user's id; the reply goes to msgCountListener.
        HashMap<String, String> params = new HashMap<>();
        params.put("l_ser", "3");
        params.put("user_id", MyApplication.getInstance().getUser().getUser_id());
        HttpMethods.getInstance().requestMovie(new ProgressSubscriber<HttpResult>(msgCountListener, MainActivity.this, false, new TypeToken<HttpResult>() {
        }.getType()), params);
    }

    /**
     * 设置自定义的Tab
     */
    private View createTabView(String title, int id) {
        // Each call replaces tabView; only the tab whose title equals TAB_TITLES[2] also stores
        // its badge view.
        View view = getLayoutInflater().inflate(id, null);
        TextView textView = (TextView) view.findViewById(R.id.tabText);
        if (title.equals("消息")) {
            msgNumberImg = (ImageView) view.findViewById(R.id.image_msg_number);
        }
        textView.setText(title);
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {

        if (tabId.equals("first")) {

        } else if (tabId.equals("second")) {

        } else if (tabId.equals("third")) {

        } else if (tabId.equals("fourth")) {

        }

        // Kept so that onResume can return to this tab when the activity comes back to the front.
        currentTag = tabId;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selecting the stored tag again restores the tab the user left, including a switch made
        // by the receiver, because that switch also passes through onTabChanged.
        mTabHost.setCurrentTabByTag(currentTag);
        userId = MyApplication.getInstance().getUser().getUser_id();
        // JPush is set up only for a non-empty user id. setTags and setAlias only post messages,
        // so the JPush calls run later through handler on this thread.
        if (!StringUtils.isEmpty(userId)) {
            JPushInterface.init(getApplicationContext());
            setTags();
            setAlias();
        }
        // Runs on every resume, so the badge is refreshed each time the screen returns.
        requestMsgCount();
    }

    private static MyApplication app;

    public static MyApplication getApp() {
        return app;
    }

    private long lastBackPressTime = 0;

    /**
     * 双击
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. A press at t=0 shows the hint and records
        // the time. A second press at t=1500 gives 1500 ≤ 2000 and calls appExit, while one at
        // t=2500 only shows the hint again and starts a new window. Every back press is consumed
        // here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                ToastUtil.show(this, R.string.two_click_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().appExit(this);
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Only the "Receiver not registered" case is swallowed; any other
            // IllegalArgumentException is thrown again.
            unregisterReceiver(tabReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    /**
     * Jpush代码开始
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Message codes for handler; each callback posts its own code again after a timeout.
     */
    private static final int MSG_SET_TAGS = 1002;

    private void setTags() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The id is split on commas into tags kept in order, without duplicates: "12,34,12" gives
        // {12, 34}. If any part fails isValidTagAndAlias, no tags are set at all.
        String[] sArray = userId.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItem : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItem)) {
                return;
            }
            tagSet.add(sTagItem);
        }
        //调用JPush API设置Tag
        handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    private void setAlias() {
        // The whole id, commas included, must be a valid alias, or no alias is set.
        if (!ExampleUtil.isValidTagAndAlias(userId)) {
            return;
        }
        //调用JPush API设置Alias
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, userId));
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    // Sets only the alias carried in the message and passes null for the tags.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            aliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // The tags come from the message, but the alias is the current userId field
                    // rather than a value carried in the message.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            userId,
                            (Set<String>) msg.obj,
                            tagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Code 0 logs success. Code 6002 posts MSG_SET_ALIAS again with the same alias
                // after 60 000 ms, but only if the device is connected. Any other code is logged
                // as an error and not retried.
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    private final TagAliasCallback tagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Handled the same way as aliasCallback, except that a timeout posts MSG_SET_TAGS
                // again with the tags returned to this callback.
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }
    };

    /**
     * Jpush代码结束
     */
}
