/*
 * Connects a LoginActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's field, and hooks five views to the activity's onViewClicked. The
 * Utils lookups throw if a view is missing or has the wrong type, and the quoted field or method
 * name appears in the message. unbind reverses all of this and may be called only once.
 */
package com.selrevik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrevik.R;
import com.wfs.widget.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View rightImgView;
  private View resetPwdView;
  private View loginBtnView;
  private View loginByQqView;
  private View loginByWeixinView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root of the search, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // right_img is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.right_img, "field 'rightImg' and method 'onViewClicked'");
    target.rightImg = Utils.castView(view, R.id.right_img, "field 'rightImg'", ImageView.class);
    rightImgView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks; doClick then passes the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etSchoolName = Utils.findRequiredViewAsType(source, R.id.et_school_name, "field 'etSchoolName'", TextView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", ClearEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.imgPasswordVisable = Utils.findRequiredViewAsType(source, R.id.img_password_visable, "field 'imgPasswordVisable'", CheckBox.class);
    target.imgRememberPwd = Utils.findRequiredViewAsType(source, R.id.img_remember_pwd, "field 'imgRememberPwd'", CheckBox.class);
    // The remaining four click targets have no field, only a listener.
    view = Utils.findRequiredView(source, R.id.txt_reset_pwd, "method 'onViewClicked'");
    resetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBtn, "method 'onViewClicked'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_qq, "method 'onViewClicked'");
    loginByQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_weixin, "method 'onViewClicked'");
    loginByWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners drops the references this binding gave to the
    // activity and to the views.
    target.backImg = null;
    target.tvTitle = null;
    target.rightImg = null;
    target.etSchoolName = null;
    target.etUserName = null;
    target.etPwd = null;
    target.imgPasswordVisable = null;
    target.imgRememberPwd = null;

    rightImgView.setOnClickListener(null);
    rightImgView = null;
    resetPwdView.setOnClickListener(null);
    resetPwdView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    loginByQqView.setOnClickListener(null);
    loginByQqView = null;
    loginByWeixinView.setOnClickListener(null);
    loginByWeixinView = null;
  }
}
