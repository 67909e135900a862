/*
 * The Home tab's content is one TextView showing MainActivity.TAB_TITLES[0], and bindView takes it
 * as this fragment's view.
 */
package com.selrevik.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.selrevik.activity.MainActivity;

/** The "Home" tab: shows its title. */
public class HomeFragment extends BaseFragment {

	@Override
	protected void initView(Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(MainActivity.TAB_TITLES[0]);
		bindView(this, title);
	}
}
