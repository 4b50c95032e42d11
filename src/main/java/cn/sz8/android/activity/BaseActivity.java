/*
 * Common base for activities that registers each instance with MyActivityManager in onCreate and
 * removes it in onDestroy. It also creates a Handler and keeps the context for subclasses. It
 * closes open DialogUtils dialogs and cancels a showing progress dialog when the screen pauses. It
 * offers a helper to hide the soft keyboard.
 */
package cn.sz8.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import cn.sz8.android.util.MyActivityManager;
import cn.sz8.android.util.DialogUtils;

public class BaseActivity extends FragmentActivity {

	protected Handler handler;
	protected Context context;
	protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate on the main thread, so posted work runs on the UI thread.
		handler = new Handler();
		context = this;
		// Push into the Task stacks
		MyActivityManager.getManagerInstance().addActivity(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 根据需要，把所有的Dialog全部关闭
		DialogUtils.dismissAll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DialogUtils.dismissAll(); // 根据需要，把所有的Dialog全部关闭
		// Cancels the subclass's own progress dialog only if it exists and is showing, so a pause
		// never leaves it over another screen.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Remove the activity from Task stacks
		MyActivityManager.getManagerInstance().removeActivity(this);
	}

	/**
	 * Hidden Soft Input
	 */
	public void hideKeyboard(){
		// With no focused view there is no window token to use, so nothing is done.
		if(this.getCurrentFocus() != null) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
