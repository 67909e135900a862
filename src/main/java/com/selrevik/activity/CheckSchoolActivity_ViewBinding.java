/*
 * Finds CheckSchoolActivity's title TextView and school ListView under a root view and assigns
 * them to its fields. unbind nulls them again and throws if it is called twice.
 */
package com.selrevik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrevik.R;

public class CheckSchoolActivity_ViewBinding implements Unbinder {
  private CheckSchoolActivity target;

  @UiThread
  public CheckSchoolActivity_ViewBinding(CheckSchoolActivity target) {
    // Uses the window's decor view as the root, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSchoolActivity_ViewBinding(CheckSchoolActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.checkSchoolListview = Utils.findRequiredViewAsType(source, R.id.check_school_listview, "field 'checkSchoolListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSchoolActivity target = this.target;
    // Guards against a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.checkSchoolListview = null;
  }
}
