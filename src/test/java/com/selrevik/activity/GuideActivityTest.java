/*
 * Robolectric test of the guide pager's exit swipe. Only a left swipe of at least a fifth of the
 * screen width on the last page finishes the guide, stores the "1.2" preference and opens the next
 * screen. That screen is LoginActivity, or MainActivity once a user is logged in.
 */
package com.selrevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.wfs.util.ScreenUtils;
import com.wfs.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Jumps the pager to the given page without animation. It then sends a down event one pixel
     * inside the right edge and an up event distance pixels further left, straight to the pager's
     * touch listener.
     */
    private static void swipe(GuideActivity guide, int page, int distance) {
        ViewPager pager = guide.findViewById(R.id.guidePages_id);
        pager.setCurrentItem(page, false);
        int startX = ScreenUtils.getScreenWidth(guide) - 1;
        shadowOf(pager).getOnTouchListener().onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, startX, 100, 0));
        shadowOf(pager).getOnTouchListener().onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, startX - distance, 100, 0));
    }

    @Test
    public void aLongLeftSwipeOnTheLastPageLeavesTheGuide() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guidePages_id)).getAdapter().getCount());
        // On a 480-pixel-wide screen this is 96. A 95-pixel swipe on page 2 and a 96-pixel swipe
        // on page 1 both leave the guide open, while 96 pixels on page 2 closes it.
        int fifth = ScreenUtils.getScreenWidth(guide) / 5;
        swipe(guide, 2, fifth - 1);
        swipe(guide, 1, fifth);
        assertFalse(guide.isFinishing());
        swipe(guide, 2, fifth);
        assertTrue(guide.isFinishing());
        assertEquals(true, SharedPreferencesUtils.get(guide, "1.2", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // With a user logged in, the same swipe leads to MainActivity instead of LoginActivity.
        TestSupport.login("1001");
        GuideActivity again = Robolectric.setupActivity(GuideActivity.class);
        swipe(again, 2, fifth);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
