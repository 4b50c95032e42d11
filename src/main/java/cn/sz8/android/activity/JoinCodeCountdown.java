/*
 * Counts down from 60 to 1, one second per step, showing each number on the disabled code button,
 * then restores its text and enables it.
 */
package cn.sz8.android.activity;

/** 验证码发出后的倒计时（在新线程里跑）：60 秒内按钮不能点，显示剩余秒数 */
class JoinCodeCountdown implements Runnable {
	private final JoinMemberActvity activity;

	JoinCodeCountdown(JoinMemberActvity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 60; i > 0; i--) {
			show(i + "秒后重新获取", false);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt stops the countdown and leaves the button disabled with its last
				// text.
				return;
			}
		}
		show("获取验证码", true);
	}

	private void show(final String text, final boolean enabled) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getCodeButton.setText(text);
				activity.getCodeButton.setEnabled(enabled);
			}
		});
	}
}
