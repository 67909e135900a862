/*
 * Base screen for the app. It registers each activity with AppManager and builds a
 * ProgressDialogHandler in onCreate. Each setContentView(int) also binds the activity's
 * ButterKnife fields. After creation it styles the status bar, and on resume it forces portrait
 * unless landscape was requested. It also shows centred custom toasts through one reused Toast and
 * hides the soft keyboard when a touch starts outside the focused EditText. Subclasses must call
 * super.onCreate before setContentView so that registration and the progress handler exist before
 * their own setup runs.
 */
package com.selrevik.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrevik.R;
import com.selrevik.progress.ProgressCancelListener;
import com.selrevik.progress.ProgressDialogHandler;
import com.selrevik.util.StatusBarUtil;
import com.wfs.common.AppManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, ProgressCancelListener {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * One Toast shared by showToast and showToastRes. It is created on first use and cancelled in
     * onStop, so a pending message does not outlive the visible screen.
     */
    Toast toast;
    /**
     * Built with this activity passed twice, as the context and as the ProgressCancelListener.
     * showProgress rebuilds it if it is still null.
     */
    private ProgressDialogHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets any screen be closed later through AppManager.finishActivity, as
        // BindUserActivity and CheckSchoolActivity do.
        AppManager.getInstance().addActivity(this);
        progressHandler = new ProgressDialogHandler(this, this, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding inside setContentView means every subclass that sets a layout id gets its
        // @BindView fields filled at once, before it touches views such as tvTitle.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate, so the styling comes after the subclass's onCreate has set its
        // content view.
        initStatusBar();
    }

    public void initStatusBar() {
        StatusBarUtil.setDarkMode(this, StatusBarUtil.getStatusBarType(this));
        StatusBarUtil.setStatusBarColor(this, R.color.title_color);
    }

    public void updateStatusBar(){
        // Light status bar only when the type allows it and the system supports it (API 23+)
        if (StatusBarUtil.getStatusBarType(this) != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached only when the status bar type is not 1 and the device runs API 23 or higher.
            // Otherwise the else branch keeps dark mode on a co_999999 background.
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            StatusBarUtil.setLightMode(this, StatusBarUtil.getStatusBarType(this));
        } else {
            StatusBarUtil.setDarkMode(this, StatusBarUtil.getStatusBarType(this));
            StatusBarUtil.setStatusBarColor(this, R.color.co_999999);
        }
    }

    @Override
    protected void onResume() {
        // Any requested orientation other than landscape, including unspecified or sensor, is
        // replaced with portrait before the screen resumes.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }
        super.onResume();
    }

    /**
     * 返回Activity
     * @param view
     */
    public void actionBack(View view) {
        // Target for layout click handlers on back views. CheckSchoolActivity overrides it to set
        // a flag before closing.
        onBackPressed();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onStop() {
        super.onStop();

        if (toast!=null){
            // The toast is only cancelled if one was ever shown, since toast stays null until
            // then.
            toast.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }

    public void showToast(String msg){
        // Each call inflates a fresh common_toast view, and the shared Toast is given that view
        // before show.
        View view = View.inflate(this, R.layout.common_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(msg);
        if (toast==null){
            toast = new Toast(this);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same path as showToast, but the text comes from a string resource. An unknown id makes
     * getString throw Resources.NotFoundException.
     */
    public void showToastRes(int sres) {
        View view = View.inflate(this, R.layout.common_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(getResources().getString(sres));
        if (toast==null){
            toast = new Toast(this);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard check runs once per gesture. The event
        // still goes to super, so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(isTouchOutsideEditText(v,event)) {
                // v is non-null here because isTouchOutsideEditText returns false for a null view.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: an EditText at (100,200) sized 300x50 spans x 100–400 and y 200–250, so a
     * touch at (50,220) is outside and returns true. The comparisons are strict, so a touch
     * exactly on an edge also counts as outside.
     */
    private boolean isTouchOutsideEditText( View v,MotionEvent ev ) {
        boolean outsideEditText = false;
        if ( v != null && v instanceof EditText) {
            int[] coordinates = {0,0};
            v.getLocationInWindow(coordinates);
            int x = coordinates[0];
            int y = coordinates[1];
            int height = y + v.getHeight();
            int width = x + v.getWidth();
            if (!( ev.getX() > x && ev.getX() <  width && ev.getY() < height && ev.getY() > y)) {
                outsideEditText = true;
            }
        }
        return outsideEditText;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means the view has no window, so there is nothing to hide. HIDE_NOT_ALWAYS
        // leaves a keyboard the user forced open.
        if( token != null ) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCancelProgress() {

    }

    public void showProgress() {
        if (progressHandler == null) {
            progressHandler = new ProgressDialogHandler(this, this, true);
        }
        // The dialog is shown when the handler processes MSG_SHOW_DIALOG from its message queue,
        // not during this call.
        progressHandler.obtainMessage(ProgressDialogHandler.MSG_SHOW_DIALOG).sendToTarget();
    }

    public void dismissProgress() {
        // Does nothing when no handler exists.
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressDialogHandler.MSG_DISMISS_DIALOG).sendToTarget();
        }
    }
}
