/*
 * Pager adapter for a full-screen image viewer shown in a PopupWindow over a GridView of
 * thumbnails. Each page is a PhotoView that loads a local image path. Unless mode is "1", tapping
 * a photo computes the thumbnail's on-screen rectangle, fades the grid back in and dismisses the
 * popup when the fade ends or is cancelled. The running animation is kept in a field so that a
 * later tap can cancel it.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selrevik.R;
import com.selrevik.util.LoadLocalImageUtil;
import com.wfs.util.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览分页适配器
 */
public class SamplePagerGridViewAdapter extends PagerAdapter {

	/**
	 * Replaced by the list passed to the constructor, so the adapter shares that list with the
	 * caller.
	 */
	private List<String> paths = new ArrayList<String>();
	Rect rect;
	float scale;
	HackyViewPager viewPager;
	float lastScale;
	private int duration = 300;
	private Context context = null;
	private String mode = null;
	private GridView gridView = null;
	private View parentView = null;
	private PopupWindow popupWindow = null;
	private Animator animator;
	/**
	 * Static, so every instance and caller reads and writes the same position.
	 */
	public static int currentPosition = 0;

	public SamplePagerGridViewAdapter(Context mContext, List<String> data,
			PopupWindow popupWindow, HackyViewPager viewpager, GridView gridView) {
		this.context = mContext;
		this.popupWindow = popupWindow;
		this.viewPager = viewpager;
		this.paths = data;
		this.gridView = gridView;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setPosition(int position) {
		SamplePagerGridViewAdapter.currentPosition = position;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		return createPage(container, position);
	}

	public View createPage(final ViewGroup collection, final int position) {
		final PhotoView view = new PhotoView(collection.getContext());
		String filePath = paths.get(position);
		 // Only paths containing "storage/", "sdcard/" or "mnt/" are loaded; any other path leaves
		 // the PhotoView empty.
		 if (filePath.contains("storage/") 
				|| filePath.contains("sdcard/") 
				|| filePath.contains("mnt/")) {
			LoadLocalImageUtil.getInstance().displayImage(filePath, view);
		}
		collection.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// In mode "1" a tap only cancels a running fade and never closes the viewer.
		if (mode != null && mode.equals("1")) {
			view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@SuppressLint("NewApi")
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (animator != null) {
						animator.cancel();
					}
				}
			});
		} else {
			view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@SuppressLint("NewApi")
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (animator != null) {
						animator.cancel();
					}
						// The result is ignored, so the fade and dismissal go ahead even when no
						// thumbnail rectangle could be computed.
						computeZoomRect(position);
						AnimatorSet animSet = new AnimatorSet();
						// Fades the grid from transparent to opaque while the popup is still shown
						// above it.
						animSet.play(ObjectAnimator.ofFloat(
								gridView,"alpha", 0.0f, 1.0f));
						animSet.addListener(new AnimatorListenerAdapter() {
							// Both the end and the cancel callbacks clear the animator field and
							// dismiss the popup, so cancelling with a second tap still closes the
							// viewer.
							@Override
							public void onAnimationEnd(Animator animation) {
								viewPager.clearAnimation();
								animator = null;
								popupWindow.setFocusable(false);
								popupWindow.dismiss();
							}

							@Override
							public void onAnimationCancel(Animator animation) {
								viewPager.clearAnimation();
								animator = null;
								popupWindow.setFocusable(false);
								popupWindow.dismiss();
							}
						});
						animSet.start();
						animator = animSet;
				}
			});
		}

		return view;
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
	 * Finds the grid cell for index, puts it and the popup container in the container's
	 * coordinates and widens the cell rectangle to the container's aspect ratio. scale is the
	 * cell's size as a fraction of the container. Returns false when the cell cannot be measured.
	 */
	public boolean computeZoomRect(int index) {

		// getChildAt counts only the children currently laid out, and for an index with no child
		// it returns null, which makes the next call throw.
		View itemView = gridView.getChildAt(index);
		Rect rect = new Rect();
		this.rect = rect;
		Rect containerRect = new Rect();
		Point globalOffset = new Point();
		try {
			itemView.getGlobalVisibleRect(rect);
		} catch (Exception e) {
			// A null child, or any other failure while measuring it, is reported as false, and the
			// fields rect, scale and lastScale are left as they were before the call.
			return false;
		}
		parentView.findViewById(R.id.container).getGlobalVisibleRect(containerRect,
				globalOffset);
		// Shifting both rectangles by the container's global offset makes them relative to the
		// container's top-left corner.
		rect.offset(-globalOffset.x, -globalOffset.y);
		containerRect.offset(-globalOffset.x, -globalOffset.y);
		// Compares aspect ratios to choose the side that fits. For example, with a container of
		// 1080x1920 (ratio 0.5625) and a cell of 300x300 (ratio 1.0), the else branch runs.
		if ((float) containerRect.width() / containerRect.height() > (float) rect.width()
				/ rect.height()) {
			scale = (float) rect.height() / containerRect.height();
			float deltaX = (scale * containerRect.width() - rect.width()) / 2.0f;
			rect.left -= deltaX;
			rect.right += deltaX;
		} else {
			scale = (float) rect.width() / containerRect.width();
			// In that example scale = 300/1080 ≈ 0.278 and deltaY = (0.278*1920 - 300)/2 ≈ 116.7.
			// Rect fields are int, so the compound assignments truncate it to 116 and the cell
			// grows to about 300x532, the container's proportions.
			float deltaY = (scale * containerRect.height() - rect.height()) / 2.0f;
			rect.top -= deltaY;
			rect.bottom += deltaY;
		}
		this.lastScale = scale;
		return true;
	}

}
