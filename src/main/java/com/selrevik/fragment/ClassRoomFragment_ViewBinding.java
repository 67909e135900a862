/*
 * Fills ClassRoomFragment's five bound view fields by ID from a source view and clears them on
 * unbind. ButterKnife.bind, called from BaseFragment.bindView, creates it.
 */
package com.selrevik.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrevik.R;
import com.selrevik.view.ShowImageWebView;
import com.wfs.widget.MyScrollView;

public class ClassRoomFragment_ViewBinding implements Unbinder {

	private ClassRoomFragment target;

	@UiThread
	public ClassRoomFragment_ViewBinding(ClassRoomFragment target, View source) {
		this.target = target;

		// Each lookup throws if its ID is missing from the source layout or holds a view of
		// another type.
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview,
				"field 'scrollView'", MyScrollView.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.register_xieyi_web_view,
				"field 'webView'", ShowImageWebView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
				TextView.class);
		target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'",
				RelativeLayout.class);
		target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout,
				"field 'titleLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ClassRoomFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so that a second unbind hits the check above and throws.
		this.target = null;

		target.scrollView = null;
		target.webView = null;
		target.tvTitle = null;
		target.parent = null;
		target.titleLayout = null;
	}
}
