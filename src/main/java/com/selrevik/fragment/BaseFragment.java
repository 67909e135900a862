package com.selrevik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrevik.R;

import java.lang.reflect.Field;

/**
 * Subclasses inflate in initView through inflateAndBind. onCreateView is final, so this is the
 * only place to build the view.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "BaseFragment";
	private View rootView;
	private Context appContext;

	/**
	 * Inflater passed to onCreateView, used to inflate the child fragment's layout.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Used as the root for the child fragment's layout.
	 */
	private ViewGroup container;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Toasts use the application context so they do not hold a reference to the activity.
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		this.layoutInflater = layoutInflater;
		// Kept so inflateAndBind can inflate against the parent's layout params without attaching
		// to it.
		this.container = container; // Parent used when inflating the layout.

		initView(savedInstanceState);
		// If initView never reaches bindView, the fallback from the superclass gives the fragment
		// no view of its own.
		return rootView == null ? super.onCreateView(layoutInflater, container, savedInstanceState) : rootView;
	}

	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override

	public void onPause() {

		super.onPause();

	}

	@Override

	public void onStop() {

		super.onStop();
		// Hides a pending toast once the fragment stops being visible.
		if (toast != null) {
			toast.cancel();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared with the view. The next onCreateView sets all three again before initView runs.
		rootView = null;
		container = null;
		layoutInflater = null;

	}

	/**
	 * Inflates the view and binds it to the view of the Fragment using
	 * "Injections".
	 *
	 * @param view     the context to be used for binding
	 * @param layoutId the layout Resource Id to be inflated
	 */
	public void inflateAndBind(Object view, int layoutId) {
		// Valid only while initView runs inside onCreateView. Otherwise layoutInflater is null and
		// this throws.
		ViewGroup rootView = (ViewGroup) layoutInflater.inflate(layoutId, container, false);
		bindView(view, rootView);
	}

	/**
	 * Binds the passed rootView to the view.
	 *
	 * @param view     the view that will be injected for.
	 * @param rootView the root view
	 */
	public void bindView(Object view, View rootView) {
		this.rootView = rootView;
		// The views are bound to this fragment's @BindView fields.
		ButterKnife.bind(this, this.rootView);

	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Convenience method to get a child view.
	 *
	 * @param resId the resource ID of the view.
	 */
	public View getViewById(int resId) {
		return rootView != null ? rootView.findViewById(resId) : null;
	}

	/**
	 * Resets the support library's private child fragment manager field.
	 */
	public void onDetach() {
		super.onDetach();
		try {
			// The field name must exist in the support Fragment class. If it is renamed, onDetach
			// throws RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {

	}

	Toast toast;

	protected void showToast(String message) {
		View view = View.inflate(appContext, R.layout.common_toast, null);
		TextView tvText = (TextView) view.findViewById(R.id.toast_text);
		tvText.setText(message);

		// One Toast is reused, so a new message replaces the one showing instead of queueing
		// behind it.
		if (toast == null) {
			toast = new Toast(appContext);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	protected void showToastResource(int resId) {
		View view = View.inflate(appContext, R.layout.common_toast, null);
		TextView tvText = (TextView) view.findViewById(R.id.toast_text);
		tvText.setText(this.getResources().getString(resId));

		if (toast == null) {
			toast = new Toast(appContext);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

}
