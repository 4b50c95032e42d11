/*
 * Shows a company's name, address and map coordinates. onCreate asks BLL for the details of the
 * company in the "companyId" extra and points BLL's shared handler at companyHandler, which parses
 * the reply and fills the three text views.
 */
package cn.sz8.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.base.BLL;
import cn.sz8.android.model.CommanyMsg;

/**
 * 到商户的路线：显示商户（extra "companyId"）的名称、地址和坐标（地图的位置）
 */
public class RoutePlanDemo extends Activity {

	private TextView companyName, address, coordinate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan);
		companyName = (TextView) findViewById(R.id.route_companyName);
		address = (TextView) findViewById(R.id.route_address);
		coordinate = (TextView) findViewById(R.id.route_coordinate);
		BLL.CommanyDetailMsg(getIntent().getStringExtra("companyId"));
		BLL.handler = companyHandler;
	}

	private Handler companyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 means obj holds JSON to parse; any other what shows obj's text as the
			// toast instead.
			CommanyMsg info = msg.what == 1 ? CommanyMsg.Json2Obj(msg.obj.toString()) : null;
			if (info == null) {
				Toast.makeText(RoutePlanDemo.this, msg.what == 1 ? "数据解析失败" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			companyName.setText(info.CompanyName);
			address.setText("地址：" + info.Address);
			coordinate.setText("经度：" + info.MapX + "  纬度：" + info.MapY);
		}
	};
}
