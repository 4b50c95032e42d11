/*
 * Shows the app name with its version and three links: the about-us screen, the feedback screen
 * and the policy page. The fragment itself handles clicks for all three.
 */
package cn.sz8.android.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.activity.AboutusActivity;
import cn.sz8.android.activity.FeedbackActivity;
import cn.sz8.android.page.PolicyPage;
import cn.sz8.android.util.AppUtils;

/**
 * 关于：本应用的版本，关于我们、意见反馈、会员政策
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The version line is the app_name string plus " V" and AppUtils' version, e.g. a version
		// of 2.1 shows as the name followed by V2.1.
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		((TextView) view.findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " V" + AppUtils.getAppVersion(getActivity()));
		view.findViewById(R.id.tv_about_us).setOnClickListener(this);
		view.findViewById(R.id.tv_about_feedback).setOnClickListener(this);
		view.findViewById(R.id.tv_about_policy).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; any other id does nothing.
		switch (v.getId()) {
			case R.id.tv_about_us:
				startActivity(new Intent(getActivity(), AboutusActivity.class));
				break;
			case R.id.tv_about_feedback:
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				break;
			case R.id.tv_about_policy:
				PolicyPage.show(getActivity());
				break;
		}
	}
}
