/*
 * Robolectric tests of MainActivity and the pages it hosts, run against the test server with a
 * school already chosen. They cover the four tabs and their titles, and the classroom tab's web
 * page with its progress dialog, link handling, scroll-linked title bar and offline behaviour.
 * They also cover UrlActivity, the unread-message badge, the push alias and tags, the double back
 * press and the "main_select" broadcast. Most tests go through start, which logs in the given user
 * id and then sets up a new MainActivity.
 */
package com.selrevik.activity;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.dialog.ProgersssDialog;
import com.selrevik.fragment.ClassRoomFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.chooseSchool();
        app = MyApplication.getInstance();
    }

    /**
     * Logs in as userId before the activity is created, so the activity and its pages run for that
     * user; the last wait gives work posted during setup a chance to run.
     */
    private MainActivity start(String userId) {
        TestSupport.login(userId);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> true);
        return main;
    }

    /**
     * The fragment is attached by tag after the tab switch, so the helper waits until it exists
     * before returning it.
     */
    private static ClassRoomFragment classroom(MainActivity main) {
        main.mTabHost.setCurrentTabByTag("second");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("second") != null);
        return (ClassRoomFragment) main.getSupportFragmentManager().findFragmentByTag("second");
    }

    @Test
    public void fourTabsShowTheirFragmentsAndTheCurrentTabComesBackOnResume() {
        TestSupport.login("1001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] tags = {"first", "second", "third", "fourth"};
        // The tabs are registered in TAB_TITLES order, under the tags first to fourth.
        for (int i = 0; i < 4; i++) {
            View indicator = shadowOf(shadowOf(main.mTabHost).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(MainActivity.TAB_TITLES[i], ((TextView) indicator.findViewById(R.id.tabText)).getText());
        }
        main.mTabHost.setCurrentTabByTag("fourth");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fourth") != null);
        assertEquals("我的", ((TextView) main.getSupportFragmentManager().findFragmentByTag("fourth").getView()).getText());
        // A full stop and restart cycle keeps the selected tab rather than going back to the first
        // one.
        controller.pause().stop().restart().start().resume();
        assertEquals("fourth", main.mTabHost.getCurrentTabTag());
    }

    @Test
    public void classroomTabLoadsTheUsersPageAndOpensTitledLinks() {
        MainActivity main = start("1001");
        ClassRoomFragment classroom = classroom(main);
        WebView web = classroom.getView().findViewById(R.id.register_xieyi_web_view);
        // The page URL carries the logged-in user's id as the userId query parameter.
        assertEquals("http://localhost:18080/campus/platform.thtml?userId=1001", shadowOf(web).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgersssDialog && progress.isShowing());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The progress dialog stays up until the web view client reports that the page has
        // finished loading.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> !progress.isShowing());

        // Returning true keeps the link out of the web view and opens UrlActivity instead, with
        // the percent-encoded title parameter decoded into the title extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:18080/campus/notice.thtml?title=%E9%80%9A%E7%9F%A5&userId=1001"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("通知", page.getStringExtra("title"));
        // A title parameter with no value gives an empty title rather than a missing one.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:18080/campus/a.thtml?title"));
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void classroomTitleBarFollowsTheScrollPosition() {
        MainActivity main = start("1001");
        ClassRoomFragment classroom = classroom(main);
        View title = classroom.getView().findViewById(R.id.tv_title);
        View bar = classroom.getView().findViewById(R.id.title_layout);
        // At scroll 0 the bar is transparent and the title hidden. At 150 the title shows and the
        // alpha is 127, about half of 255. Past 300 the bar takes the fully opaque color
        // 0xFF00ACFF.
        classroom.onScrollChanged(0);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getAlpha());
        classroom.onScrollChanged(150);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(127, ((ColorDrawable) bar.getBackground()).getAlpha());
        classroom.onScrollChanged(301);
        assertEquals(0xFF00ACFF, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void classroomHidesThePageOffline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the classroom hides its web view and loads nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = start("1001");
        WebView web = classroom(main).getView().findViewById(R.id.register_xieyi_web_view);
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void urlActivityShowsThePageUnderItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://localhost:18080/campus/a.thtml").putExtra("title", "通知");
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        assertEquals("通知", ((TextView) page.findViewById(R.id.tv_title)).getText());
        assertEquals("http://localhost:18080/campus/a.thtml", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void messageBadgeShowsUnreadMessages() {
        MainActivity withMessages = start("1001");
        // The server's data gives user 1001 unread messages and user 1002 none, so the badge is
        // visible for the first and gone for the second.
        waitFor(() -> withMessages.msgNumberImg.getVisibility() == View.VISIBLE);
        MainActivity without = start("1002");
        waitFor(() -> without.msgNumberImg.getVisibility() == View.GONE);
    }

    @Test
    public void resumeSetsThePushAliasAndTagsToTheUserId() {
        // Resets the alias and tags so the first check sees only what the "bad id" login leaves.
        JPushInterface.setAliasAndTags(app, "", new LinkedHashSet<String>(), null);
        start("bad id");
        // The id "bad id" leaves the alias and tags as they were.
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        // For a valid id, both the alias and the single tag become the user id.
        start("1001");
        assertTrue(JPushInterface.isInitialised());
        assertEquals("1001", JPushInterface.getAlias());
        assertEquals(Collections.singleton("1001"), JPushInterface.getTags());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = start("1001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps the activity; the second one finishes
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainSelectBroadcastSwitchesToTheClassroomTab() {
        MainActivity main = start("1001");
        // Type 2 leaves the current tab alone, while type 1 switches to the classroom tab
        // "second".
        main.sendBroadcast(new Intent("main_select").putExtra("type", 2));
        waitFor(() -> true);
        assertEquals("first", main.mTabHost.getCurrentTabTag());
        main.sendBroadcast(new Intent("main_select").putExtra("type", 1));
        waitFor(() -> "second".equals(main.mTabHost.getCurrentTabTag()));
    }
}
