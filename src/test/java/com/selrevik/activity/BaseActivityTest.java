/*
 * Robolectric tests of behaviour shared by the app's screens, exercised through LoginActivity and
 * UrlActivity: toasts, hiding the soft keyboard after an outside tap, the portrait lock, and the
 * progress dialog. Each test starts from an empty AppManager so that screens from an earlier test
 * do not carry over.
 */
package com.selrevik.activity;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.dialog.ProgersssDialog;
import com.wfs.common.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        // Finishes every activity AppManager still tracks before each test, so the code under test
        // sees only the activities this test opens.
        AppManager.getInstance().finishAllActivity();
    }

    @Test
    public void showToastShowsTheMessage() {
        Robolectric.setupActivity(LoginActivity.class).showToast("已保存");
        assertEquals("已保存", TestSupport.toastText());
    }

    @Test
    public void aTapOutsideTheFocusedEditTextHidesTheKeyboard() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The tap handling depends on which view has focus, so the password field is made the
        // current focus before any tap.
        shadowOf(login).setCurrentFocus(login.etPwd);
        int[] at = new int[2];
        login.etPwd.getLocationInWindow(at);
        keyboard.showSoftInput(login.etPwd, 0);
        // A tap one pixel right of and below the field's top-left corner counts as inside the
        // field, so the keyboard stays up.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A tap at x equal to the field's left edge counts as outside, which makes that edge
        // exclusive, and the keyboard is hidden.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1] + 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void portraitIsForcedUnlessLandscapeWasAskedFor() {
        ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // After a pause and resume, an explicitly requested landscape stays in place, so the
        // portrait lock is not reapplied on resume.
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }

    @Test
    public void progressShowsOnlyForALiveActivity() {
        ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class).setup();
        controller.get().showProgress();
        // The dialog may appear only after showProgress returns, so the test waits for it instead
        // of reading it straight after the call.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgersssDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("请稍候...", ((TextView) progress.findViewById(R.id.progress_dialog_txt)).getText().toString());
        controller.get().dismissProgress();
        waitFor(() -> !progress.isShowing());

        controller.get().finish();
        // Counts the dialogs shown so far. A showProgress on the finishing activity must leave
        // this count unchanged, which shows that no dialog appears.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.get().showProgress();
        // The condition is always true, so this call serves only for any work waitFor does before
        // its first check.
        waitFor(() -> true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
