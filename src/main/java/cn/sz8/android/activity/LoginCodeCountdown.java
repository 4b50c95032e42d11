/*
 * Counts down 60 seconds on the login dialog's code button, setting the dialog's isCounting and
 * clearing canSendCode while it runs, and reversing both at the end; button changes go through the
 * UI thread.
 */
package cn.sz8.android.activity;

/** 验证码发出后的倒计时（在新线程里跑）：60 秒内按钮不能点，显示剩余秒数 */
class LoginCodeCountdown implements Runnable {
	private final LoginDialog dialog;

	LoginCodeCountdown(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.isCounting = true;
		dialog.canSendCode = false;
		for (int i = 60; i > 0; i--) {
			show(i + "秒后重新获取", false);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// If interrupted, both flags stay in their counting state.
				return;
			}
		}
		dialog.isCounting = false;
		dialog.canSendCode = true;
		show("获取验证码", true);
	}

	private void show(final String text, final boolean enabled) {
		dialog.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.getCodeButton.setText(text);
				dialog.getCodeButton.setEnabled(enabled);
			}
		});
	}
}
