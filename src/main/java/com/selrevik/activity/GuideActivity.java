/*
 * Full-screen, three-page intro pager. A page-change listener tracks the current page, and a touch
 * listener measures the horizontal distance of each gesture. A leftward swipe on the last page of
 * at least one fifth of the screen width stores "1.2" as true. It then opens MainActivity if
 * MyApplication reports a login, otherwise LoginActivity, and finishes.
 */
package com.selrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.adapter.ViewPagerAdapter;
import com.wfs.util.ScreenUtils;
import com.wfs.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class GuideActivity extends Activity {
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private View thirdPage;
    private ArrayList<View> pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_viewpager);
        inflater = LayoutInflater.from(this);
        thirdPage = inflater.inflate(R.layout.welcome_viewpageritemthree, null);
        pages = new ArrayList<View>();
        pages.add(inflater.inflate(R.layout.welcome_viewpageritemone, null));
        pages.add(inflater.inflate(R.layout.welcome_viewpageritemtwo, null));
        pages.add(thirdPage);
        viewPager = (ViewPager) findViewById(R.id.guidePages_id);
        // With three pages and a limit of 2, every page stays within range of any other, so none
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ViewPagerAdapter(this, pages));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // These fields live in the listener, so downX from ACTION_DOWN is still present at
            // ACTION_UP.
            float downX;
            float upX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // Example: on a 1080 px wide screen, width / 5 is 216. Moving from x=900
                        // to x=650 gives 250, which leaves the guide when on page 2. A rightward
                        // swipe gives a negative distance and never triggers it.
                        int width = ScreenUtils.getScreenWidth(GuideActivity.this);
                        // Swiping left on the last page leaves the guide
                        if (currentPage == 2 && downX - upX >= width / 5) {
                            finishGuide();
                        }
                        break;
                }
                // Returning false lets the ViewPager still process the gesture and scroll pages.
                return false;
            }
        });
    }

    private void finishGuide() {
        SharedPreferencesUtils.put(this, "1.2", true);
        boolean isLogin = MyApplication.getInstance().isLogin();
        Intent intent;
        if (isLogin) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing keeps the guide out of the back stack of the screen it opened.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Starts at 0 and is changed only by onPageSelected.
     */
    int currentPage = 0;

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
