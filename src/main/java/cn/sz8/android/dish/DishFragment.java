/*
 * Renders one package's dishes as a grid page in Dish's pager. A trailing marker entry makes its
 * cell show an order button that opens DishOptional for choosing dishes individually. newInstance
 * sets the dish list and company info directly on the instance, while static fields written by
 * Dish hold the order context the button forwards. With no dish list, as after Android recreates
 * the fragment through its no-argument constructor, the page shows only the label text kept in the
 * saved state.
 */
package cn.sz8.android.dish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.PackagesDishList;

import java.util.List;

public final class DishFragment extends Fragment {
	/**
	 * Bundle key under which mContent survives recreation.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	private List<PackagesDishList> mPackageDishList;
	private CommanyMsg companyMsg;
	
	/**
	 * Written by Dish.init and read when the order button is clicked; shared across all instances.
	 */
	public static String commanyId="";
	public static String OrderDate="";
	public static String TradeBeginTime="";
	public static String TradeID="";
	public static String DishMan="";
	public static String Desk="";
	/**
	 * Appends the marker entry to non-empty lists; the list is the same object Dish holds, so it
	 * gains the entry too, and each later call with it adds another. An empty list gets no marker.
	 */
	public static DishFragment newInstance(String content,List<PackagesDishList> packageDishList,CommanyMsg msg) {
	        DishFragment fragment = new DishFragment();
	        if(packageDishList.size()>0){
	        	PackagesDishList pd=new PackagesDishList();
	        	pd.DishName="不想吃套餐";
	        	packageDishList.add(pd);
	        }
	        fragment.mPackageDishList = packageDishList;
	        fragment.companyMsg=msg;
	        fragment.mContent = content;
	        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=null;
		// A null list means the instance was not built by newInstance, so only the label can be
		// shown.
		if(mPackageDishList!=null){
			LayoutInflater layoutInflater = LayoutInflater
					.from(getActivity());
			view = layoutInflater
					.inflate(R.layout.dish_gridview_content, null);
			GridView conG=(GridView) view.findViewById(R.id.dish_gridview);
			conG.setAdapter(new DishGridiViewAdapter());
		}else{
			TextView t = new TextView(getActivity());
	        t.setText(mContent);
	        view=t;
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    outState.putString(KEY_CONTENT, mContent);
	}
	class DishGridiViewAdapter extends BaseAdapter {
		private ImageLoader_01 cache;
		private DishGridiViewAdapter() {
			cache=new ImageLoader_01(getActivity());
		}
		@Override
		public int getCount() {
			// Counts the marker entry as a cell.
			return mPackageDishList==null?0:mPackageDishList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPackageDishList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				convertView = layoutInflater
						.inflate(R.layout.dish_gridview_item, null);
				holder.packgesDishName = (TextView) convertView
						.findViewById(R.id.dish_item_dishname);
				holder.packgesDishPrice = (TextView) convertView
						.findViewById(R.id.dish_item_sourceprice);
				holder.viewOrder = convertView
						.findViewById(R.id.dish_item_order);
				holder.packgesDishImg = (ImageView) convertView
						.findViewById(R.id.dish_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
					// Cells are filled on every call, because recycled views keep the previous
					// dish's content.
					PackagesDishList packgeDish=mPackageDishList.get(position);
					holder.packgesDishName.setText(packgeDish.DishName
							+ "x" + packgeDish.Count);
					holder.packgesDishPrice.setText("原价:"
							+ packgeDish.DiscountPrice+ "元");
					cache.DisplayImage(packgeDish.Image, holder.packgesDishImg, false);
					// The marker is recognised by its name; its cell hides the dish fields and
					// shows only the order view.
					if (packgeDish.DishName.equals("不想吃套餐")) {
						holder.packgesDishName.setVisibility(View.GONE);
						holder.packgesDishPrice.setVisibility(View.GONE);
						holder.packgesDishImg.setVisibility(View.GONE);
						holder.viewOrder.setVisibility(View.VISIBLE);
					} else {
						holder.packgesDishName.setVisibility(View.VISIBLE);
						holder.packgesDishPrice.setVisibility(View.VISIBLE);
						holder.packgesDishImg.setVisibility(View.VISIBLE);
						holder.viewOrder.setVisibility(View.GONE);
					}
					// Attached to every cell, but the order view is visible only in the marker
					// cell.
					holder.viewOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent dishOptional = new Intent(
									getActivity(),
									DishOptional.class);
							dishOptional.putExtra("companyMsg",companyMsg);
							
							// These keys differ from the ones Dish reads from its own intent, e.g.
							// "CompanyID" rather than "order_companyID".
							dishOptional.putExtra("CompanyID", commanyId);
							dishOptional.putExtra("OrderDate", OrderDate);
							dishOptional.putExtra("TradeBeginTime", TradeBeginTime);
							dishOptional.putExtra("TradeID", TradeID);
							dishOptional.putExtra("DishMan", DishMan);
							dishOptional.putExtra("Desk", Desk);
							
							startActivity(dishOptional);
						}
					});
				return convertView;
			
		}

		class ViewHolder {
			ImageView packgesDishImg = null;
			View viewOrder = null;
			TextView packgesDishName = null;
			TextView packgesDishPrice = null;
		}
	}
	
}
