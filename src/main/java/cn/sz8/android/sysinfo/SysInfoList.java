/*
 * Shows the merchant list for the phone number in "login_phone". onCreate starts the BLL request
 * and installs commaniesHandler as BLL's static handler. A success message there replaces
 * mCommanies with the parsed list and refreshes CommaniesAdapter. The adapter reads mCommanies on
 * every call, so swapping the list reference is enough. A row tap opens the detail screen with the
 * tapped Commanies object.
 */
package cn.sz8.android.sysinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.Commanies_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表（旧版登录后的主界面，UserLoginWelcome、LoginTest 带 "login_phone" 打开）：
 * 服务器的商家，点一行带 "CommaniesObj" 进入商家详情 SysInfoListDetail；下方是 SysMenu 的滑动菜单
 */
public class SysInfoList extends Activity {
	private ListView mCommaniesList;
	/**
	 * Starts empty, so the adapter reports zero rows until the first reply arrives.
	 */
	private List<Commanies> mCommanies = new ArrayList<Commanies>();
	private CommaniesAdapter mAdapter;
	private String mLoginPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysinfo_list);
		mLoginPhone = getIntent().getStringExtra("login_phone");
		mCommaniesList = (ListView) findViewById(R.id.sysinfo_list_listview);
		mAdapter = new CommaniesAdapter();
		mCommaniesList.setAdapter(mAdapter);
		SysMenu.excuteMenu(this);
		mCommaniesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent(SysInfoList.this, SysInfoListDetail.class);
				// The object travels as an Intent extra, so Commanies must be Serializable or
				// Parcelable.
				detail.putExtra("CommaniesObj", mCommanies.get(position));
				startActivity(detail);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});
		BLL.getCommanies(mLoginPhone, "1", "20");
		BLL.handler = commaniesHandler;
	}

	private Handler commaniesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 carries the reply JSON text in obj; any other what carries message text,
			// which is shown as a toast.
			if (msg.what == 1) {
				Commanies_Result result = Commanies_Result.Json2Obj(msg.obj.toString());
				// A reply that Json2Obj cannot turn into a result leaves the current list and
				// screen unchanged.
				if (result != null) {
					mCommanies = result.commaniesList;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(SysInfoList.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	class CommaniesAdapter extends BaseAdapter {
		private ImageLoader_01 cache = new ImageLoader_01(getApplicationContext());

		@Override
		public int getCount() {
			return mCommanies.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommanies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when there is none to reuse, and every
			// field is rewritten below so a reused row shows no stale data.
			if (convertView == null) {
				convertView = LayoutInflater.from(SysInfoList.this).inflate(R.layout.sysinfo_list_item, null);
			}
			Commanies commanies = mCommanies.get(position);
			((TextView) convertView.findViewById(R.id.sysinfo_list_item_name)).setText(commanies.CompanyName);
			((TextView) convertView.findViewById(R.id.sysinfo_list_item_address)).setText(commanies.Address);
			cache.DisplayImage(commanies.Img, (ImageView) convertView.findViewById(R.id.sysinfo_list_item_img), false);
			return convertView;
		}
	}
}
