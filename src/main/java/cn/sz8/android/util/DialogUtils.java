/*
 * Every loading dialog built through createLoading is recorded in one static list. Every dismiss
 * or cancel method ends in dismissAll, which closes whatever in that list is showing and then
 * empties it. So one dismiss call closes loading dialogs opened from any screen. Error and call
 * dialogs are not recorded.
 */
package cn.sz8.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示框工具：toast、加载框（loading/progress 同一种，由 dismissXxx / dismissAll 一起关闭）、错误框、拨号框
 */
public class DialogUtils {

	private static final String LOADING = "加载中...";

	/**
	 * Shared by all callers and contexts; entries stay until dismissAll, whether or not they were
	 * ever shown.
	 */
	private static final List<Dialog> dialogs = new ArrayList<Dialog>();

	public static void showToast(Context context, String msg) {
		createToast(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static Toast createToast(Context context, CharSequence msg, int duration) {
		return Toast.makeText(context, msg, duration);
	}

	public static void showEmptyOrderTip(Context context) {
		showToast(context, "订单不存在");
	}

	/** 创建加载框，不显示 */
	public static Dialog createLoading(Context context, CharSequence msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Back still cancels the dialog; only touches outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialogs.add(dialog);
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		return createLoading(context, msg);
	}

	public static Dialog createDialog(Context context, String msg) {
		return createLoading(context, msg);
	}

	public static Dialog showLoading(Context context, CharSequence msg) {
		Dialog dialog = createLoading(context, msg);
		dialog.show();
		return dialog;
	}

	public static void showLoading(Context context) {
		showLoading(context, LOADING);
	}

	public static void showLoadingDialog(Context context) {
		showLoading(context, LOADING);
	}

	public static ProgressDialog showProgress(Context context) {
		// The cast holds because createLoading always builds a ProgressDialog.
		return (ProgressDialog) showLoading(context, LOADING);
	}

	public static ProgressDialog showProgressDialog(Context context) {
		return showProgress(context);
	}

	public static ProgressDialog createProgressDialog(Context context) {
		return showProgress(context);
	}

	public static void dismissProgress() {
		dismissAll();
	}

	public static void dismissProgressDialog() {
		dismissAll();
	}

	public static void dismissProgressDialog(Context context) {
		dismissAll();
	}

	public static void dismissLoading() {
		dismissAll();
	}

	public static void dismissLoadingDialog() {
		dismissAll();
	}

	public static void cancelLoading() {
		dismissAll();
	}

	public static void dismissAll() {
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Cleared after the loop, so dialogs that were created but never shown are dropped as
		// well.
		dialogs.clear();
	}

	public static void showError(Context context) {
		// Shown at once with a fixed message; the OK button has no listener and simply closes it.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("加载失败，请稍后再试").setPositiveButton("确定", null).show();
	}

	public static void showErrorDialog(Context context) {
		showError(context);
	}

	/** 确认后打开拨号界面，号码已填好 */
	public static Dialog createCallDialog(final Context context, String msg, String callText, final String phone) {
		// Built but not shown, so the caller calls show. ACTION_DIAL opens the dialer with "tel:"
		// + phone filled in and does not place the call.
		return new AlertDialog.Builder(context).setMessage(msg).setNegativeButton("取消", null)
				.setPositiveButton(callText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).create();
	}
}
