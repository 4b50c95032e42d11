/*
 * Shows one company's detail screen from a Commanies object passed in the launching Intent:
 * address, recommended dishes, per-capita price, title, main image and a list of Waterbrand
 * entries. init() fills the views and asks BLL for extra business data. The reply comes back
 * through dishHandler, which fills in the dish style. Tapping a list row opens SysImgDetail with
 * that row's full image. The bottom button either opens Order or opens CommanyStrore_list, and
 * always forwards the same company record.
 */
package cn.sz8.android.sysinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.Waterbrand;
import cn.sz8.android.order.Order;
import cn.sz8.android.sysinfo.commanystore.CommanyStrore_list;
import cn.sz8.android.util.MyActivityManager;

import java.util.List;

public class SysInfoListDetail extends Activity {
	private ImageView mResult;
	private ImageView mSysinfoImg;
	private TextView mDishCaiXi;
	private TextView mTuijiancaip;
	private TextView mPersonalPrice;
	private TextView mSysinfoCommaniesAddress;//地址
	private TextView mSysinfoCommaniesDetail;
	private Button orderOrStore;
	private ListView mWaterList;
	private List<Waterbrand> waterbrandList;//名牌
	private TextView mTitleName;
	/**
	 * Deserialized from the "CommaniesObj" extra in init(); every view field is filled from it,
	 * and it is forwarded unchanged to Order or CommanyStrore_list.
	 */
	private Commanies mCommanies;
	private Intent mThisintent;

	private ImageLoader_01 cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewId must run before init(), which writes into the looked-up views. setListener
		// comes last because its listeners read waterbrandList and mCommanies, which init() sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysinfo_list_commany_detail);
		findViewId();
		init();
		setListener();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the result animations replace the default exit transition of the
		// finishing activity.
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	void findViewId() {
		mSysinfoImg = (ImageView) findViewById(R.id.sysinfo_list_commany_detail_commaniesimg);
		mDishCaiXi = (TextView) findViewById(R.id.sysinfo_list_commany_detail_commaniesdish);
		mPersonalPrice = (TextView) findViewById(R.id.sysinfo_list_commany_detail_commaniespersonalprice);
		mSysinfoCommaniesAddress = (TextView) findViewById(R.id.sysinfo_list_commany_detail_address);
		mResult = (ImageView) findViewById(R.id.sysinfo_list_commany_detail_resultImg);
		orderOrStore = (Button) findViewById(R.id.sysinfo_list_commany_detail_detail_orderconfirm);
		mTitleName = (TextView) findViewById(R.id.sysinfo_list_commany_detail_titleName);
		mWaterList = (ListView) findViewById(R.id.sysinfo_list_commany_detail_waterbrandListview);
		mTuijiancaip = (TextView) findViewById(R.id.sysinfo_list_commany_detail_commaniestuijiancaipin);

	}

	void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		cache = new ImageLoader_01(this);
		mThisintent = getIntent();
		// The launching Intent must carry this extra; otherwise mCommanies is null and the next
		// line throws a NullPointerException.
		mCommanies = (Commanies) mThisintent.getSerializableExtra("CommaniesObj");
		BLL.getBusinessMsg(mCommanies.CompanyID);
		// Points BLL's static handler at dishHandler, so messages BLL posts through that field are
		// delivered to this activity's handler.
		BLL.handler=dishHandler;
		mSysinfoCommaniesAddress.setText("地址:"+mCommanies.Address);
		int yellow = getResources().getColor(R.color.yellow_02);
		SpannableStringBuilder style=new SpannableStringBuilder("推荐菜品:"+mCommanies.DishRecommend);
		// The prefix "推荐菜品:" is 5 characters, so the span colours only the recommendation text.
		// For DishRecommend "abc" the string has length 8 and the yellow span covers indices 5 to
		// 8.
		style.setSpan(new ForegroundColorSpan(yellow),5,style.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// When DishRecommend is empty, only the bare prefix is shown and the styled builder is not
		// used.
		mTuijiancaip.setText(mCommanies.DishRecommend.equals("")?"推荐菜品:":style);
		mPersonalPrice.setText(mCommanies.PerCapita + "元");
		mTitleName.setText(mCommanies.CompanyName);
		waterbrandList = mCommanies.WaterBrandsList;
		mWaterList.setAdapter(new WaterAdapter());
    	cache.DisplayImage(mCommanies.Img, mSysinfoImg, false);
		// An IsMaster value of "×" gives the button the label "预订". Any other value gives "查看分店".
		// The click handler below picks its target from this label.
		if (mCommanies.IsMaster.equals("×")) {
			orderOrStore.setText("预订");
		} else {
			orderOrStore.setText("查看分店");
		}
	}

	void setListener() {
		mWaterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same waterbrandList the adapter reads, so the tapped
				// row and the opened image match.
				Waterbrand waterObj = waterbrandList.get(position);
				Intent imgDetail = new Intent(SysInfoListDetail.this,
						SysImgDetail.class);
				imgDetail.putExtra("Image", waterObj.Image);
				startActivity(imgDetail);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});

		mResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		orderOrStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed button label chosen in init() decides the branch. "预订" opens Order;
				// any other label opens CommanyStrore_list. Both intents carry the same three
				// extras.
				if(((Button)v).getText().toString().trim().equals("预订")){
					Intent orderIntent = new Intent(SysInfoListDetail.this,
							Order.class);
					orderIntent.putExtra("Commanies",mCommanies);
					orderIntent.putExtra("CommanyID", mCommanies.CompanyID);
					orderIntent.putExtra("Commany_name", mCommanies.CompanyName);
					startActivity(orderIntent);
					overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				}else{
					Intent commanyIntent = new Intent(SysInfoListDetail.this,
							CommanyStrore_list.class);
					commanyIntent.putExtra("Commanies",mCommanies);
					commanyIntent.putExtra("CommanyID", mCommanies.CompanyID);
					commanyIntent.putExtra("Commany_name", mCommanies.CompanyName);
					startActivity(commanyIntent);
					overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				}
			}
		});
	}

	/**
	 * Binds waterbrandList to rows of sysinfo_listview_item, showing each brand's Context text and
	 * its ImageThumbnail through a separate ImageLoader_01 built on the application context.
	 */
	class WaterAdapter extends BaseAdapter {
		private ImageLoader_01 imgCache = null;

		public WaterAdapter() {
			imgCache = new ImageLoader_01(getApplicationContext());
		}

		@Override
		public int getCount() {
			// A null brand list counts as empty, so getView is never asked for a row.
			return waterbrandList == null ? 0 : waterbrandList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewListHolder = null;
			// Inflates and caches child views only for new rows. Recycled rows reuse the
			// ViewHolder stored in the tag and are then rebound to the current position.
			if (convertView == null) {
				viewListHolder = new ViewHolder();
				convertView = LayoutInflater.from(SysInfoListDetail.this)
						.inflate(R.layout.sysinfo_listview_item, null);
				viewListHolder.waterImg = (ImageView) convertView
						.findViewById(R.id.sysinfo_viewpagerimg);
				viewListHolder.detailTx = (TextView) convertView
						.findViewById(R.id.sysinfo_viewpagerimgdetail);
				convertView.setTag(viewListHolder);
			} else {
				viewListHolder = (ViewHolder) convertView.getTag();
			}

			Waterbrand waterbrand = waterbrandList.get(position);
			viewListHolder.detailTx.setText(waterbrand.Context);
			Log.e("nnnnnnnnnnnnnnnnnnnn",waterbrand.ImageThumbnail+"");
			imgCache.DisplayImage(waterbrand.ImageThumbnail,
					viewListHolder.waterImg,false);

			return convertView;
		}

		class ViewHolder {
			ImageView waterImg = null;
			TextView detailTx = null;
		}
	}

	/**
	 * Created when the activity is constructed, so handleMessage runs on that thread's looper.
	 */
	private Handler dishHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only what == 1 is handled: msg.obj is parsed as JSON into a CommanyMsg, and its
			// DishStyle is shown with the "菜系:" prefix. Other message codes are ignored.
			if(msg.what==1){
				CommanyMsg cms=CommanyMsg.Json2Obj(msg.obj.toString());
				mDishCaiXi.setText("菜系:"+cms.DishStyle);	
			}
		}
	};
	
}
