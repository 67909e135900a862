/*
 * Pages through a list of image paths in a popup, one zoomable PhotoView per page, sending paths
 * that look like device storage to the local loader and the rest to the app-wide loader. Unless
 * the tap mode is "1", tapping a photo does four things. It cancels any running fade, measures the
 * matching thumbnail against the container, fades the thumbnail strip's alpha from 0 to 1, and
 * dismisses the popup when that fade ends or is cancelled. The running animator is shared by all
 * pages, so any later tap cancels the earlier fade.
 */
package com.selrevik.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.util.LoadLocalImageUtil;
import com.wfs.util.HackyViewPager;
import com.wfs.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SamplePagerListViewAdapter extends PagerAdapter {
    private List<String> imageUrls = new ArrayList<String>();
    private Context context = null;

    private String tapMode = null;
    private HorizontalListView thumbnailList = null;
    /**
     * Start bounds of the tapped thumbnail. After updateSourceRect they are relative to the
     * container view and widened to the container's aspect ratio.
     */
    Rect sourceRect;
    private View containerView = null;

    private Animator runningAnimator;
    private int animationDuration = 300;
    /**
     * Ratio of thumbnail size to container size, set only by a successful updateSourceRect;
     * lastScaleRatio receives the same value.
     */
    float scaleRatio;
    float lastScaleRatio;
    /**
     * Static, so the position is shared by every adapter instance; setCurrentPosition writes here
     * rather than to a per-instance field.
     */
    public static int currentPosition = 0;

    private PopupWindow popupWindow = null;
    HackyViewPager viewPager;

    public SamplePagerListViewAdapter(Context context, List<String> imageUrls, PopupWindow popupWindow, HackyViewPager viewPager, HorizontalListView thumbnailList) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.viewPager = viewPager;
        this.imageUrls = imageUrls;
        this.thumbnailList = thumbnailList;
    }

    public void setTapMode(String tapMode) {
        this.tapMode = tapMode;
    }

    public void setCurrentPosition(int currentPosition) {
        SamplePagerListViewAdapter.currentPosition = currentPosition;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    public View createPhotoView(ViewGroup container, final int position) {

        final PhotoView photoView = new PhotoView(container.getContext());
        String url = imageUrls.get(position);
        // A path containing storage/, sdcard/ or mnt/ anywhere, not only as a prefix, goes to the
        // local loader; anything else goes to MyApplication with the loading drawable passed for
        // both drawable arguments.
        if (url.contains("storage/") || url.contains("sdcard/") || url.contains("mnt/")) {
            LoadLocalImageUtil.getInstance().displayImage(url, photoView);
        } else {
            MyApplication.getInstance().displayImage(url, photoView, R.drawable.loading, R.drawable.loading);

        }

        // The pager expects instantiateItem to add the page itself. The same view is returned as
        // the page key, which isViewFromObject compares by identity and destroyItem casts back and
        // removes.
        container.addView(photoView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Mode "1" only stops an animator already in flight and leaves the popup open; null or any
        // other mode takes the closing path below.
        if (tapMode != null && tapMode.equals("1")) {
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {

                    if (runningAnimator != null) {
                        runningAnimator.cancel();
                    }


                }
            });
        } else {


            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @SuppressLint("NewApi")
                @Override
                public void onPhotoTap(View view, float x, float y) {

                    // Cancelling a running set fires its cancel listener, so the earlier fade also
                    // ends by dismissing the popup.
                    if (runningAnimator != null) {
                        runningAnimator.cancel();
                    }
                    // The boolean result is ignored, so the fade still runs when the thumbnail
                    // could not be measured.
                    updateSourceRect(position);

                    AnimatorSet animatorSet = new AnimatorSet();


                    ObjectAnimator imageAlphaAnimator = ObjectAnimator.ofFloat(thumbnailList,
                            "alpha", 0f, 1f);
                    animatorSet.play(imageAlphaAnimator);
                    // Cancel and end both clear the shared animator and dismiss the popup, so the
                    // popup closes however the fade stops.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            viewPager.clearAnimation();
                            runningAnimator = null;
                            popupWindow.setFocusable(false);
                            popupWindow.dismiss();
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewPager.clearAnimation();
                            runningAnimator = null;
                            popupWindow.setFocusable(false);
                            popupWindow.dismiss();
                        }
                    });
                    animatorSet.start();
                    // Stored after start so that the next tap, in either mode, can cancel it.
                    runningAnimator = animatorSet;


                }
            });
        }

        return photoView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPhotoView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns false, leaving sourceRect empty and scaleRatio unchanged, when no thumbnail child
     * can be measured: getChildAt gives null for an index with no child, and the resulting
     * exception is caught.
     */
    public boolean updateSourceRect(int position) {
        View sourceView;

        sourceView = thumbnailList.getChildAt(position);
        sourceRect = new Rect();
        Rect globalOffset = new Rect();
        Point surfaceOffset = new Point();

        try {
            sourceView.getGlobalVisibleRect(sourceRect);
        } catch (Exception e) {
            return false;
        }
        //Adjust offsets based on surface view offset
        containerView.findViewById(R.id.container).getGlobalVisibleRect(globalOffset, surfaceOffset);
        // surfaceOffset receives the container's global origin, so subtracting it from both rects
        // makes them relative to that container.
        sourceRect.offset(-surfaceOffset.x, -surfaceOffset.y);
        globalOffset.offset(-surfaceOffset.x, -surfaceOffset.y);

        //Adjust the start bounds to be the same aspect ratio as the final bounds using the
        //"center crop" technique. This prevents undesirable stretching during the animation.
        //Also calculate the start scaling factor.




        if ((float) globalOffset.width() / globalOffset.height()
                > (float) sourceRect.width() / sourceRect.height()) {
            //Extend start bounds horizontally
            scaleRatio = (float) sourceRect.height() / globalOffset.height();
            // The container is wider for its height than the thumbnail, so the thumbnail's height
            // fixes the scale and its width grows by deltaWidth on each side.
            float startWidth = scaleRatio * globalOffset.width();
            float deltaWidth = (startWidth - sourceRect.width()) / 2;
            sourceRect.left -= deltaWidth;
            sourceRect.right += deltaWidth;
        } else {
            //Extend start bounds vertically
            scaleRatio = (float) sourceRect.width() / globalOffset.width();
            // Example: a 1080x1920 container (ratio 0.56) and a 100x100 thumbnail (ratio 1) land
            // here, giving scaleRatio 100/1080 ≈ 0.093, startHeight ≈ 177.8 and deltaHeight ≈
            // 38.9. A thumbnail spanning 500..600 becomes 461..638, because the compound
            // assignments truncate to int.
            float startHeight = scaleRatio * globalOffset.height();
            float deltaHeight = (startHeight - sourceRect.height()) / 2;
            sourceRect.top -= deltaHeight;
            sourceRect.bottom += deltaHeight;
        }
        lastScaleRatio = scaleRatio;
        return true;

    }
}
