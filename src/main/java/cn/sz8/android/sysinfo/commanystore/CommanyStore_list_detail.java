/*
 * Shows one store's details. It reads the tapped store and its parent company from the launching
 * Intent, fills the header views, then loads two pieces of data in sequence through BLL. onCreate
 * must look up the views before init writes to them and before setListener attaches handlers. The
 * store's water brands are requested first, with waterHandler installed as BLL.handler. On a
 * success message waterHandler parses the list, refreshes the adapter, requests the company
 * message and swaps BLL.handler to msgCommany, which fills the cuisine line. Tapping a row opens
 * its full image, and the order button opens Order.
 */
package cn.sz8.android.sysinfo.commanystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.Waterbrand;
import cn.sz8.android.order.Order;
import cn.sz8.android.sysinfo.SysImgDetail;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class CommanyStore_list_detail extends Activity {

	private Intent detailIntent = null;	
	
	/**
	 * The store tapped on the previous screen, passed as extra "CommanyInfo"; the header and both
	 * BLL requests use its fields.
	 */
	private Commanies mCommanyInfo;
	private String mDetail_Address;
	private String mDetail_CompanyID;
	private String mDetail_CompanyName;
	private String mDetail_Img;
	private String mDetail_Introduction;
	private ListView mWaterbrandListview;
	private Button orderconfirm;
	private ImageView imgDetail;
	private TextView mTitleName;
	private TextView mDetail_RenJun;
	private TextView mDetail_CaiXi;
	private TextView mDetail_TuiJian;
	private TextView mDetail_AddressTx;
	private TextView mDetail_IntroductionTx;
	private ImageView resultImg;
	
	/**
	 * Replaced wholesale by waterHandler; WaterAdapter reads this field on every call, so the new
	 * list appears once notifyDataSetChanged runs.
	 */
	private List<Waterbrand> waterbrandList;
	
	private WaterAdapter waterAdapter;
	
	/**
	 * The parent company, passed as extra "Commanies"; only its IsRegistered flag is used here,
	 * and it is forwarded to Order.
	 */
	private Commanies mCommanies;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commanystore_list_detail);        
        // Views must be found before init calls setText on them, or those calls would hit null
        // fields.
        findViewId();
        init();
        setListener();
    }
	
	void findViewId(){
		resultImg = (ImageView) findViewById(R.id.commanystore_list_detail_resultImg);
		mWaterbrandListview = (ListView)findViewById(R.id.commanystore_list_detail_waterbrandListview);
		orderconfirm = (Button) findViewById(R.id.commanystore_list_detail_orderconfirm);
		imgDetail = (ImageView) findViewById(R.id.commanystore_list_detail_commaniesimg);
		mTitleName = (TextView) findViewById(R.id.commanystore_list_detail_titleName);
		mDetail_RenJun = (TextView) findViewById(R.id.commanystore_list_detail_commaniespersonalprice);
		mDetail_CaiXi = (TextView) findViewById(R.id.commanystore_list_detail_commaniesdish);
		mDetail_TuiJian = (TextView) findViewById(R.id.commanystore_list_detail_commaniestuijiancaipin);
		mDetail_AddressTx = (TextView) findViewById(R.id.commanystore_list_detail_address);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the reverse animation applies to the closing transition; the close
		// icon does the same after finish.
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	private ImageLoader_01 cache ;
	void init(){
		MyActivityManager.getManagerInstance().addActivity(this);
		cache= new ImageLoader_01(this);
		waterAdapter = new WaterAdapter();
		waterbrandList = new ArrayList<Waterbrand>();
		detailIntent  = this.getIntent();
		// Both extras are cast without checks and init reads mCommanyInfo fields at once, so the
		// caller must put both; CommanyStrore_list does.
		mCommanyInfo = (Commanies)detailIntent.getSerializableExtra("CommanyInfo");
		mCommanies = (Commanies)detailIntent.getSerializableExtra("Commanies");
		mDetail_CompanyID = mCommanyInfo.CompanyID;
		mDetail_CompanyName = mCommanyInfo.CompanyName;
		mDetail_Address = mCommanyInfo.Address;
		mDetail_Img = mCommanyInfo.Img;
		mDetail_Introduction = mCommanyInfo.Introduction;
		mDetail_AddressTx.setText("地址:"+mDetail_Address);
		mDetail_RenJun.setText(mCommanyInfo.PerCapita);
		int color =getResources().getColor(R.color.yellow_02);
		SpannableStringBuilder builderRecom = new SpannableStringBuilder(	"推荐菜品:" + mCommanyInfo.DishRecommend);
		// The span starts at 5, the length of the five-character label, so only the dish text is
		// coloured yellow_02; EXCLUSIVE_INCLUSIVE also colours text inserted at the end.
		builderRecom.setSpan(new ForegroundColorSpan(color),5, builderRecom.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// An empty recommendation shows only the label, without the span.
		mDetail_TuiJian.setText(mCommanyInfo.DishRecommend.equals("")?"推荐菜品:":builderRecom);
		
		// The title keeps only the text inside parentheses, trying the full-width mark first, then
		// ASCII. For "A(B)", indexOf gives 1 and substring(2, 3) yields "B", because the last
		// character is dropped as the closing mark. A name with neither mark is shown whole.
		int indexPosition = mDetail_CompanyName.indexOf("（");
		if (indexPosition== -1) {
			indexPosition = mDetail_CompanyName.indexOf("(");
		}
		String commanyName = indexPosition == -1 ? mDetail_CompanyName : mDetail_CompanyName.substring(indexPosition + 1,
				mDetail_CompanyName.length() - 1);
		mTitleName.setText(commanyName);
		mWaterbrandListview.setAdapter(waterAdapter);
		cache.DisplayImage(mDetail_Img, imgDetail, false);	
		// The brand request is issued before BLL.handler is pointed at waterHandler; waterHandler
		// then issues the company-message request itself.
		BLL.waterbrand(mDetail_CompanyID);
		BLL.handler = waterHandler;
	}
	
	void setListener(){
		mWaterbrandListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes waterbrandList, the same list WaterAdapter draws, so the tapped
				// row and the opened image match.
				Waterbrand waterObj = waterbrandList.get(position);
				Intent imgDetail = new Intent(CommanyStore_list_detail.this,SysImgDetail.class);
				// Sends the full Image field, while the row shows ImageThumbnail.
				imgDetail.putExtra("Image", waterObj.Image);
				startActivity(imgDetail);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});
		
		resultImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		
		orderconfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent orderconfirmIntent = new Intent(CommanyStore_list_detail.this,Order.class);
				orderconfirmIntent.putExtra("CommanyID", mDetail_CompanyID);
				orderconfirmIntent.putExtra("Commany_name", mDetail_CompanyName);
				// The registration flag comes from the parent company, not from the store.
				orderconfirmIntent.putExtra("IsRegistered", mCommanies.IsRegistered);
				startActivity(orderconfirmIntent);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});
	}
	
	/**
	 * what == 1 means the JSON is in obj; any other value shows obj's text as a toast.
	 */
	private Handler waterHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				waterbrandList = Waterbrand.Json2ObjListNet(msg.obj.toString());
				if(null != waterAdapter){
					waterAdapter.notifyDataSetChanged();
					// The company message is requested only after the brands arrive, so each
					// response reaches its own handler in turn.
					BLL.getBusinessMsg(mDetail_CompanyID);
					BLL.handler = msgCommany;
				}else{
					Toast.makeText(CommanyStore_list_detail.this, "水牌没有数据", 2).show();
				}
			}else{
				Toast.makeText(CommanyStore_list_detail.this, msg.obj.toString(), 2).show();
			}
			
		}
	};
	
	/**
	 * Success fills the cuisine line from the parsed DishStyle; other messages are ignored and the
	 * line keeps its layout text.
	 */
	private Handler msgCommany = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				CommanyMsg cmsg = CommanyMsg.Json2Obj(msg.obj.toString());
				mDetail_CaiXi.setText("菜系:"+cmsg.DishStyle);
			}
			
		}
	};
	class WaterAdapter extends BaseAdapter {
		private ImageLoader_01 imgCache = null;

		public WaterAdapter() {
			imgCache = new ImageLoader_01(getApplicationContext());
		}
		@Override
		public int getCount() {
			// Returns zero when the parsed list is null, so an empty or failed parse draws no
			// rows.
			return null == waterbrandList ? 0 : waterbrandList.size();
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
			
			ViewHolder viewListHolder = null;
			// Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
			// repeating findViewById on each bind.
			if (convertView == null) {
				viewListHolder = new ViewHolder();
				convertView = LayoutInflater.from(CommanyStore_list_detail.this).inflate(R.layout.sysinfo_listview_item, null);
				viewListHolder.waterImg = (ImageView) convertView.findViewById(R.id.sysinfo_viewpagerimg);
				viewListHolder.detailTx = (TextView) convertView.findViewById(R.id.sysinfo_viewpagerimgdetail);
				convertView.setTag(viewListHolder);
			} else {
				viewListHolder = (ViewHolder) convertView.getTag();
			}
			Waterbrand waterbrand = waterbrandList.get(position);
			viewListHolder.detailTx.setText(waterbrand.Context);
			imgCache.DisplayImage(waterbrand.ImageThumbnail, viewListHolder.waterImg,false);			
			return convertView;
		}

		class ViewHolder {
			ImageView waterImg = null;
			TextView detailTx = null;
		}

	}	
}
