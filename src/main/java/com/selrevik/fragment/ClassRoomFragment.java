/*
 * Shows a campus page for the current user in a WebView inside a scroll view, with a title bar
 * that fades from transparent to the title colour as the page scrolls. BaseFragment.onCreateView
 * calls initView, which inflates and binds the layout and builds the URL from MyApplication's user
 * ID. It then configures the WebView and its listeners and loads the page last. Links whose URL
 * contains "title" open in UrlActivity, and downloads are passed to other apps. The host must be a
 * MainActivity, which shows and dismisses the progress indicator around a load.
 */
package com.selrevik.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.activity.MainActivity;
import com.selrevik.activity.UrlActivity;
import com.selrevik.util.URLs;
import com.selrevik.util.Util;
import com.selrevik.view.ShowImageWebView;
import com.wfs.widget.MyScrollView;

import java.net.URLDecoder;

public class ClassRoomFragment extends BaseFragment implements
		MyScrollView.onScrollChangedListener {

	@BindView(R.id.scrollview)
	MyScrollView scrollView;

	@BindView(R.id.register_xieyi_web_view)
	ShowImageWebView webView;

	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.parent)
	RelativeLayout parent;

	@BindView(R.id.title_layout)
	RelativeLayout titleLayout;

	String url;
	/**
	 * Scroll distance, in pixels, over which the title bar goes from transparent to opaque.
	 */
	int scrollThreshold = 300;

	MainActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		activity = (MainActivity) getActivity();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		inflateAndBind(this, R.layout.fragment_classroom);
		url = URLs.getBaseUrl()
				+ "/campus/platform.thtml?userId="
				+ MyApplication.getInstance().getUser().getUser_id();

		tvTitle.setText("课堂");
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportMultipleWindows(false);

		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);

		webView.setWebViewClient(new MyWebViewClient());
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to another app through ACTION_VIEW. With no app to handle
				// the URI, nothing opens.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		scrollView.addOnScrollChangedListener(this);

		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed first so it runs once, after the first layout, to set the title
						// bar for the starting scroll position.
						parent.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						onScrollChanged(scrollView.getScrollY());
					}
				});
		loadWebPage();
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public void onScrollChanged(int scrollY) {
		// At or above the top, the title text hides and the bar background is fully transparent.
		if (scrollY <= 0) {
			tvTitle.setVisibility(View.GONE);
			titleLayout.setBackgroundColor(Color.argb(0, 0, 174, 255));
		} else if (scrollY > 0 && scrollY <= scrollThreshold) {
			// At scrollY 150 with the threshold 300, pro is 0.5, the bar's view alpha is 0.5 and
			// its background alpha is (int)127.5 = 127.
			float pro = (float) scrollY / scrollThreshold;
			float alpha = pro * 255;
			titleLayout.setAlpha(pro);
			tvTitle.setVisibility(View.VISIBLE);
			titleLayout.setBackgroundColor(Color.argb((int) alpha, 0, 172, 255));
		} else {
			// Past the threshold, the title's visibility is left as the fade range last set it.
			titleLayout.setAlpha(1);
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.title_color));
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url2) {
			System.out.println(url2);
			// "title" may appear anywhere in the URL. For x?title=Intro%20Class&id=3, indexOf + 6
			// skips "title=", and the text before & decodes to "Intro Class". Math.min keeps
			// substring in range when "title" ends the URL, which gives an empty title.
			if (url2.contains("title")) {
				String title = "";
				String indexS = url2.substring(Math.min(url2.indexOf("title") + 6,
						url2.length()));
				if (indexS.contains("&")) {
					title = URLDecoder.decode(indexS.substring(0,
							indexS.indexOf("&")));
				} else {
					title = URLDecoder.decode(indexS);
				}

				Intent intent = new Intent(activity, UrlActivity.class);
				intent.putExtra("url", url2);
				intent.putExtra("title", title);
				startActivity(intent);
				// Returning true stops the WebView from loading the link itself.
				return true;

			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Makes the WebView visible again, undoing the GONE that loadWebPage sets when
			// offline.
			webView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Pairs with showProgress in loadWebPage.
			activity.dismissProgress();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
		}
	}

	private void loadWebPage() {
		// Offline, the WebView is hidden and no progress is shown, so no dismissProgress call is
		// needed.
		if (Util.isNetworkAvailable(activity)) {
			activity.showProgress();
			webView.loadUrl(url);
		} else {
			webView.setVisibility(View.GONE);
		}

	}
}
