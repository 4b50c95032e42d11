/*
 * Shows a titled alert with the member_policy text and a dismiss button that has no click handler.
 */
package cn.sz8.android.page;

import android.app.AlertDialog;
import android.content.Context;

import cn.sz8.android.R;

/** 会员政策：一个对话框 */
public class PolicyPage {

	public static void show(Context context) {
		new AlertDialog.Builder(context).setTitle("会员政策").setMessage(R.string.member_policy).setPositiveButton("知道了", null).show();
	}
}
