/*
 * Asks the user to log in from inside the main screen: the button opens the login dialog for a
 * result, and a successful return switches Main to the fragment for the selected menu item.
 */
package cn.sz8.android.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sz8.android.R;
import cn.sz8.android.activity.LoginDialog;
import cn.sz8.android.activity.Main;

/** 主界面的登录页（订单、会员卡、现金券需要登录）：登录后显示菜单上点的那一页 */
public class LoginFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), LoginDialog.class), 2001);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2001 with result 1001 counts as a login; any other return leaves this page
		// shown.
		if (requestCode == 2001 && resultCode == 1001) {
			Main main = (Main) getActivity();
			// The order item leads to the order list, the coupon item to the info page, and any
			// other item to the card package.
			switch (main.getSelectedItemId()) {
			case R.id.item_order:
				main.switchFragment("MyOrderListFragment", true);
				break;
			case R.id.item_coupon:
				main.switchFragment("MyInfoFragment", true);
				break;
			default:
				main.switchFragment("MyCardPackegeFragment", true);
				break;
			}
		}
	}
}
