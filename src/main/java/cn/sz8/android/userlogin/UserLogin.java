/*
 * A start screen with two tiles: login opens LoginTest and finishes this screen, while register
 * opens RegisterTest and keeps this screen underneath it to return to.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sz8.android.R;
import cn.sz8.android.base.BaseData;

public class UserLogin extends Activity {

	private RelativeLayout login;
	private RelativeLayout register;
	private RelativeLayout rela;
	private BaseData base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.userlogin);
		{
			login = (RelativeLayout) super.findViewById(R.id.rela_login);
			register = (RelativeLayout) super.findViewById(R.id.rela_register);
			rela = (RelativeLayout) super.findViewById(R.id.user_userlogin);
			base = new BaseData(this);

			// The returned user info is not used on this screen.
			base.GetUserInfo();
		}

		{
			// 登录
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserLogin.this, LoginTest.class);
					startActivity(intent);
					// Finishing means Back from the login page will not return to this screen.
					finish();
				}
			});
			// 注册
			register.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserLogin.this,
							RegisterTest.class);
					startActivity(intent);
				}
			});
		}

	}

}
