/*
 * Lists the branch stores of one company, which arrives in the launching Intent as "Commanies".
 * The stores are fetched through BLL.getCommanyStore with commaniesHanlder installed as
 * BLL.handler. That handler parses the JSON reply into CommaniesStore, swaps mStores to its
 * listCom and refreshes CommaniesAdapter, which reads mStores on every call. Tapping a row opens
 * CommanyStore_list_detail with the tapped store and the parent company, and each row's order
 * label opens Order directly. As in the detail screen, findViewId must run before init writes to
 * the views.
 */
package cn.sz8.android.sysinfo.commanystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.CommaniesStore;
import cn.sz8.android.order.Order;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class CommanyStrore_list extends Activity {

	private Intent thisIntent = null;
	private ListView mCommaniesList;
	private List<Commanies> mStores;
	private TextView mTitleName;
	/**
	 * The parent company. Its name is the title, its ID drives the store request and its
	 * IsRegistered flag goes with every order.
	 */
	private Commanies mcsInfo;
	private CommaniesAdapter mCommaniesAdapter;
	private ImageView resultImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commanystore_list);
		findViewId();
		init();
		setListener();
	}
	
	void findViewId() {
		mCommaniesList = (ListView) findViewById(R.id.commanystore_list_listview);
		resultImg = (ImageView) findViewById(R.id.commanystore_list_imgresult);
		mTitleName = (TextView) findViewById(R.id.commanystore_list_titleName);
	}
	
	
	void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		thisIntent = getIntent();
		mcsInfo = (Commanies) thisIntent.getSerializableExtra("Commanies");
		mStores = new ArrayList<Commanies>();
		mCommaniesAdapter = new CommaniesAdapter();
		mCommaniesList.setAdapter(mCommaniesAdapter);
		mTitleName.setText(mcsInfo.CompanyName);
		// mStores was created empty just above, so this request is issued on every init, with the
		// company ID and the string arguments "1" and "20".
		if(mStores.size()==0){
			BLL.getCommanyStore(mcsInfo.CompanyID, "1", "20");
			BLL.handler = commaniesHanlder;
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
	
	void setListener(){
		resultImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		
		mCommaniesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent storeDetailIntent = new Intent(
						CommanyStrore_list.this,
						CommanyStore_list_detail.class);
				// position indexes mStores, the list the adapter draws, so the detail screen
				// receives the row's store plus the parent company it needs for ordering.
				Commanies cmsg = mStores.get(position);
				storeDetailIntent.putExtra("CommanyInfo", cmsg);
				storeDetailIntent.putExtra("Commanies", mcsInfo);
				startActivity(storeDetailIntent);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}

		});
	}

	class CommaniesAdapter extends BaseAdapter {
		
		private ImageLoader_01 cache = new ImageLoader_01(getApplicationContext());
		
		public CommaniesAdapter() {
		}
		@Override
		public int getCount() {
			// Returns zero until a reply arrives, and stays at zero if the reply had no listCom.
			return null == mStores ? 0 : mStores.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CommanyStrore_list.this).inflate(R.layout.commanystrore_list_listview_item,null);
				viewHolder.store_personal_verage = (TextView) convertView.findViewById(R.id.commanystore_list_commaniesprice);
				viewHolder.store_name = (TextView) convertView.findViewById(R.id.commanystore_list_commaniesname_01);
				viewHolder.store_img = (ImageView) convertView.findViewById(R.id.commanystore_list_commaniesimg_01);
				viewHolder.store_address = (TextView) convertView.findViewById(R.id.commanystore_list_commaniesadress_01);				
				viewHolder.store_oreder = (TextView) convertView.findViewById(R.id.commanystore_list_commaniesorder);
				viewHolder.store_recommendDish = (TextView) convertView.findViewById(R.id.commanystore_list_commaniesDishes);
				convertView.setTag(viewHolder);
			}else{
				 viewHolder = (ViewHolder) convertView.getTag();
			}
			Commanies store = mStores.get(position);
			viewHolder.store_address.setText(store.Address);	
			// Same trimming as the detail screen: "A(B)" becomes "B", and a name without
			// parentheses is shown whole.
			int indexPosition = store.CompanyName.indexOf("（");
			if(indexPosition == -1){
				indexPosition = store.CompanyName.indexOf("(");
			}
			String commanyName = indexPosition == -1 ? store.CompanyName : store.CompanyName.substring(indexPosition+1, store.CompanyName.length()-1);
			viewHolder.store_name.setText(commanyName);
			viewHolder.store_personal_verage.setText(store.PerCapita);
			// Each row shows the first water brand's title and thumbnail; with an empty brand list
			// the text is blank and DisplayImage gets an empty URL.
			viewHolder.store_recommendDish.setText(store.WaterBrandsList.size()!= 0? store.WaterBrandsList.get(0).Title:"");
			cache.DisplayImage(store.WaterBrandsList.size() != 0 ? store.WaterBrandsList.get(0).ImageThumbnail : "",viewHolder.store_img, false);
			
			// The listener is set again on every bind because row views are recycled. It captures
			// this call's position, so a reused row orders the store it now shows.
			viewHolder.store_oreder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Commanies csg = mStores.get(position);
					Intent orderIntent = new Intent(CommanyStrore_list.this,Order.class);
					orderIntent.putExtra("CommanyID", csg.CompanyID);
					orderIntent.putExtra("Commany_name", csg.CompanyName);
					// The store ID and name come from the row, while the registration flag comes
					// from the parent company.
					orderIntent.putExtra("IsRegistered", mcsInfo.IsRegistered);
					startActivity(orderIntent);
					overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				}
			});
			return convertView;
		}
		class ViewHolder {
			ImageView store_img = null;
			TextView store_recommendDish = null;
			TextView store_name = null;
			TextView store_personal_verage = null;
			TextView store_address = null;
			TextView store_oreder = null;
		}
	}
	
	/**
	 * A success message (what == 1) replaces mStores, a null listCom skips the refresh, and any
	 * other what value is ignored.
	 */
	private Handler commaniesHanlder = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				CommaniesStore cs = CommaniesStore.Json2Obj(msg.obj.toString());
				mStores = cs.listCom;
				if(null != mStores){
					mCommaniesAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
}
