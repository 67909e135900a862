/*
 * The Message tab's content is one TextView showing MainActivity.TAB_TITLES[2], and bindView takes
 * it as this fragment's view.
 */
package com.selrevik.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.selrevik.activity.MainActivity;

/** The "Message" tab: shows its title. */
public class MessageFragment extends BaseFragment {

	@Override
	protected void initView(Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(MainActivity.TAB_TITLES[2]);
		bindView(this, title);
	}
}
