/*
 * Supplies the cards for the company store Gallery. Each card has a name, an image button, a list
 * and an order button, and is sized from the screen dimensions in ApplicationUtil. Each new card
 * also inflates its own company-detail view. Tapping the card image shows that view in a
 * PopupWindow anchored under the title view given to the constructor. The order button starts
 * Order. Click listeners are reattached on every getView call, so recycled cards act on their
 * current holder.
 */
package cn.sz8.android.sysinfo.commanystore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.order.Order;
import cn.sz8.android.util.ApplicationUtil;

public class CommanyStoreAdapter extends BaseAdapter{
	
	
	private ViewHolder viewHolder=null;
	private Context context;
	private View commaniesDetail;
	private View positionView;//位置
	/**
	 * Static, so the title height read on the latest image tap is shared by every adapter
	 * instance.
	 */
	private static int commaniesTitleHeight=0;

	public CommanyStoreAdapter(Context context, View commaniesTitleView) {
		super();
		this.context = context;
		this.positionView = commaniesTitleView;
	}

	@Override
	public int getCount() {
		// The Gallery always shows exactly three cards, whatever data exists.
		return 3;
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			ViewCommaniesHolder commaniesHolder=new ViewCommaniesHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.commanystore_gallery_item,null);
			
			// A separate detail view is inflated per new card and kept in its holder, so each
			// card's popup shows its own view rather than a shared one.
			commaniesDetail=LayoutInflater.from(context).inflate(R.layout.commanystore_popupwindow_commaniesdetail,null);
			viewHolder.commaniesDetail=commaniesDetail;
			commaniesHolder.commaniesAddres=(TextView) commaniesDetail.findViewById(R.id.commanystore_gallery_popu_commaniesaddres);
			commaniesHolder.commaniesDetail=(TextView) commaniesDetail.findViewById(R.id.commanystore_gallery_popu_commaniesdetail);
			commaniesHolder.commaniesImg=(ImageView) commaniesDetail.findViewById(R.id.commanystore_gallery_popu_commaniesimg);
			
			
			viewHolder.commanyName=(TextView) convertView.findViewById(R.id.commanystore_gallery_item_commanyname);
			viewHolder.commanyImgBt=(ImageView) convertView.findViewById(R.id.commanystore_gallery_item_commniesimg);
			viewHolder.commanyList=(ListView) convertView.findViewById(R.id.commanystore_gallery_item_Listview);
			viewHolder.commanynameParent=convertView.findViewById(R.id.commanystore_gallery_item_commanyname_parent);
			viewHolder.Indent=(Button) convertView.findViewById(R.id.commanystore_gallery_item_checkIdent_bt);
			
			// Sizes come from integer division of the stored screen size. On a 480x800 screen the
			// list is 290x330 and the card padding is 60, 40, 60, 100.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ApplicationUtil.SCREENWIDTH/2+50, ApplicationUtil.SCREENHEIGHT/2-70);
			viewHolder.commanyList.setLayoutParams(layoutParams);
			
			convertView.setPadding(ApplicationUtil.SCREENWIDTH/8, ApplicationUtil.SCREENHEIGHT/20, ApplicationUtil.SCREENWIDTH/8, ApplicationUtil.SCREENHEIGHT/8);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// viewHolder is an instance field overwritten by each getView call, so the listeners below
		// capture this final local to keep the holder of the card being bound.
		final ViewHolder holder=viewHolder;//本行的控件，点击时用
		
		/**
		 * 店铺立即下定
		 */
		viewHolder.Indent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**预定页面**/
				Intent orderIntent=new Intent(context,Order.class);
				// Order is started with no extras, unlike the detail screen, which passes the
				// company along.
				context.startActivity(orderIntent);
				((Activity)context).overridePendingTransition(R.anim.ac_in_from_right,R.anim.ac_out_to_left);
			}
		});
		
		/**
		 * 查看公司详情
		 */
		viewHolder.commanyImgBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup.LayoutParams lp=holder.commanynameParent.getLayoutParams(); 
				// Read at tap time from the declared layout height. That is a pixel value only
				// when the layout fixes one, and it is added to the popup's vertical offset below.
				commaniesTitleHeight=lp.height;

				//弹出popupWindow
				PopupWindow userDetailedWindow = new PopupWindow(holder.commaniesDetail,ApplicationUtil.SCREENWIDTH-(ApplicationUtil.SCREENWIDTH/8)*2,ApplicationUtil.SCREENHEIGHT/2-ApplicationUtil.SCREENHEIGHT/20);
				userDetailedWindow.setOutsideTouchable(false);
				userDetailedWindow.setBackgroundDrawable(new BitmapDrawable());
				userDetailedWindow.setFocusable(true);
				// Offsets match the card padding, for example x = 60 and y = 40 plus the title
				// height on 480x800, so the popup lines up with the card's content area below
				// positionView.
				userDetailedWindow.showAsDropDown(positionView,ApplicationUtil.SCREENWIDTH/8,ApplicationUtil.SCREENHEIGHT/20+commaniesTitleHeight); 
				
				userDetailedWindow.setAnimationStyle(android.R.anim.slide_out_right);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView commanyName=null;
		View commanynameParent=null;
		ImageView commanyImgBt=null;
		ListView commanyList=null;
		Button Indent=null;
		View commaniesDetail=null;//公司详情弹出框
	}

	class ViewCommaniesHolder{
		TextView commaniesAddres;//地址
		TextView commaniesDetail;//公司详情
		ImageView commaniesImg;//公司照片
	}
	
}
