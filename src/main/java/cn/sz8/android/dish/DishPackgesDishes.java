/*
 * Shows the dishes inside one set meal as a list whose rows expand to show each dish's remark. A
 * caller either supplies the dish list directly or supplies only the set meal. In the second case
 * onCreateView requests the dishes through BLL, and PackagesDishListHandler fills the adapter when
 * they arrive. The loaded list is also handed back through the DishCallBack registered with
 * dishPackgesCallback.
 */
package cn.sz8.android.dish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.DishPackges;
import cn.sz8.android.model.PackagesDishList;

import java.util.List;

public class DishPackgesDishes extends Fragment{
	private ListView listview;
	private PackgesContentAdapter adapter = null;
	private DishPackges ds;
	private DishCallBack callBack;
	private List<PackagesDishList> pd;
	/**
	 * Sets the fields directly. pd takes priority over ds in onCreateView; with both null the list
	 * stays empty and nothing is requested.
	 */
	public static DishPackgesDishes getInstance(
			DishPackges ds,List<PackagesDishList> pd) {
		DishPackgesDishes dsObj = new DishPackgesDishes();
		dsObj.ds = ds;
		dsObj.pd = pd;
		return dsObj;
	}
	
	/**
	 * The handler passes every loaded list to the callback registered here, so one is needed
	 * whenever the dishes are requested rather than supplied.
	 */
	public void dishPackgesCallback(DishCallBack callBack){
		this.callBack=callBack;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new PackgesContentAdapter();
		View converview = LayoutInflater.from(getActivity()).inflate(
				R.layout.dish_packges_content_listview, null);
		listview = (ListView) converview
				.findViewById(R.id.dish_packges_content_listview);
		listview.setAdapter(adapter);
		if(pd!=null){
			adapter.notifyDataSetChanged();
		}else if(ds!=null){
			BLL.getPackagesDishList(ds.CompanyID, ds.ID);
			// Points the shared static BLL.handler at this fragment's handler so the dish reply
			// reaches it.
			BLL.handler = PackagesDishListHandler;
		}
		return converview;
	}

	class PackgesContentAdapter extends BaseAdapter{
		private ImageLoader_01 cache = null;
		public PackgesContentAdapter() {
			if (cache == null) {
				cache = new ImageLoader_01(getActivity());
			}
		}
		public int getCount() {
			// An empty list is shown until pd is supplied or loaded.
			return pd == null ? 0 : pd.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		class ViewHolder{
			ImageView packges_detailCloseImg = null;
			ImageView packges_detailImg = null;
			ImageView packges_img = null;
			TextView packges_BigOrSmallfen =null;
			TextView packges_name = null;
			TextView packges_detail = null;
			TextView packges_resoucePrice = null;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so a row's expanded state
			// lives only in that view and resets when the row is rebuilt.
			ViewHolder holder = new ViewHolder();
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dish_packges_content_layout,null);
			holder.packges_img = (ImageView) view.findViewById(R.id.dish_packges_content_img);
			holder.packges_name = (TextView) view.findViewById(R.id.dish_packges_content_name);
			holder.packges_resoucePrice = (TextView) view.findViewById(R.id.dish_packges_content_resoucesPrice);
			holder.packges_detailImg = (ImageView) view.findViewById(R.id.dish_packges_detailImg);
			holder.packges_detail = (TextView) view.findViewById(R.id.dish_packges_dishDetail);
			holder.packges_detailCloseImg = (ImageView) view.findViewById(R.id.dish_packges_dishCloseDetail);
			holder.packges_BigOrSmallfen = (TextView) view.findViewById(R.id.dish_packges_content_BigOrSmallfen);
			final PackagesDishList pdl = pd.get(position);
			cache.DisplayImage(pdl.Image,holder.packges_img,false);
			// A dish named A with Count 2 shows as "Ax2".
			holder.packges_name.setText(pdl.DishName+"x"+pdl.Count);
			holder.packges_resoucePrice.setText("原价:￥"+(pdl.UnitPrice));
			holder.packges_BigOrSmallfen.setText(pdl.Unit);
			final TextView tv = holder.packges_detail;
			final ImageView im= holder.packges_detailImg;
			final ImageView closeIm= holder.packges_detailCloseImg;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row toggles the remark. When the remark is showing, it and the
					// close icon are hidden and the expand icon returns; otherwise the remark text
					// is set from the current item and shown in place of the expand icon.
					if(tv.isShown()) {
						im.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						closeIm.setVisibility(View.GONE);
					}else {
						PackagesDishList pdl=pd.get(position);
						tv.setText(pdl.Remark);
						tv.setVisibility(View.VISIBLE);
						im.setVisibility(View.GONE);
						closeIm.setVisibility(View.VISIBLE);
					}
				}
			});
			holder.packges_detailImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tv.isShown()) {
						// Same toggle as the row tap, with v being the expand icon itself.
						v.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						closeIm.setVisibility(View.GONE);
					}else {
						PackagesDishList pdl = pd.get(position);
						tv.setText(pdl.Remark);
						tv.setVisibility(View.VISIBLE);
						v.setVisibility(View.GONE);
						closeIm.setVisibility(View.VISIBLE);
					}
					
				}
			});
			return view;
		}
	}
	private Handler PackagesDishListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1) {
				List<PackagesDishList> pkd = PackagesDishList.Json2ObjList(msg.obj.toString());
				// Replaces the displayed list and hands the same list to the callback; a message
				// other than what == 1 only shows a toast.
				pd=pkd;
				adapter.notifyDataSetChanged();
				callBack.getDishData(pkd);
			}else{
				Toast.makeText(getActivity(), "没有套餐", 2).show();
			}
		}
	};
}
