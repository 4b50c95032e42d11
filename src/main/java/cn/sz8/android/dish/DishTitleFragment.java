/*
 * Shows a list of dish categories and, when one is picked, swaps a DetailFragment for that
 * category into the detail container. Each DetailFragment reports the dishes checked in its
 * category through a DishCallBack. Those results are kept in mapDish, keyed by the category's list
 * position as a string, so picks survive switching categories. After each report the total price
 * over all categories is recomputed and written into a TextView owned by the host activity, which
 * onCreateView must look up before any total is shown. A result code of 1 in onActivityResult
 * unchecks every cached dish and resets the total.
 */
package cn.sz8.android.dish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.CompanyDishCategories;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.CompanyDishsResult;
import cn.sz8.android.model.PackagesDishList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DishTitleFragment extends Fragment {

	/**
	 * Caches one DetailFragment per category index string; only showDetail reads or fills it.
	 */
	private Map<String, DetailFragment> detailMap = new HashMap<String, DetailFragment>();
	private ListView titleListview;
	private List<CompanyDishCategories> listDish = null;
	private FragmentManager fragmentManager;
	private FragmentTransaction transactionFragment;
	/**
	 * Position of the selected category; the adapter highlights this row, and onActivityResult
	 * refreshes this category's detail.
	 */
	private int titleCount = 0;
	/**
	 * Keys are positions as decimal strings ("0", "1", ...); a category gets an entry only after
	 * its detail has reported once.
	 */
	public Map<String, CompanyDishsResult> mapDish = new HashMap<String, CompanyDishsResult>();// 接住详细列表里的数据
	private String mCommanyID;
	private String mOrderDate;
	/**
	 * The DetailFragment most recently created by showDetail_up; onActivityResult and onDestroy
	 * use it.
	 */
	private DetailFragment detail = null;
	private TextView mPriceAllAndCount;

	/**
	 * When listDish is null the field stays null, and onCreateView then shows an empty TextView
	 * with no detail.
	 */
	public static DishTitleFragment getInstance(List<CompanyDishCategories> listDish,
			String cyID, String odDate) {
		DishTitleFragment df = new DishTitleFragment();
		if (listDish != null)
			df.listDish = listDish;
		df.mCommanyID = cyID;
		df.mOrderDate = odDate;
		return df;
	}

	@Override
	public void onDestroy() {
		if (detail != null) {
			detail.onDestroyView();
		}
		mapDish.clear();
		super.onDestroy();
	}

	/**
	 * 结果码为1时清除所有分类下已选中的菜品, 刷新当前详细列表并将总价归零
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// Walks indices 0 to size-1 as map keys; categories with no entry are skipped.
			for (int i = 0; i < listDish.size(); i++) {
				CompanyDishsResult cdr = (mapDish.get(i + "") == null) ? null
						: mapDish.get(i + "");
				if (cdr != null) {
					for (int y = 0; y < cdr.cList.size(); y++) {
						if (cdr.cList.get(y).isCheck) {
							cdr.cList.get(y).isCheck = false;
						}
					}

					mapDish.put(i + "", cdr);
				}
			}
			// Pushes the current category's cleared result into the visible detail; this needs
			// showDetail_up to have run so detail is set.
			detail.getDetailData(mapDish.get(titleCount + ""));// 更新详细菜品列表
			// Every dish is now unchecked, so the total is set to zero directly instead of being
			// recomputed.
			mPriceAllAndCount.setText("￥:0.0");
			break;
		}
	}

	/**
	 * Builds a new DetailFragment on every call from the cached result for this index (null if
	 * none yet). The boolean is true only when the category name matches the fixed literal,
	 * ignoring case.
	 */
	private void showDetail_up(int index) {
		CompanyDishCategories cDish = listDish.get(index);
		CompanyDishsResult list = mapDish.get(index + "");
		fragmentManager = getFragmentManager();
		transactionFragment = fragmentManager.beginTransaction();
		// Whatever this lookup finds is overwritten by the next assignment.
		detail = (DetailFragment) fragmentManager.findFragmentById(R.id.detail);
		if (cDish.DishTMName.equalsIgnoreCase("特价菜")) {
			detail = DetailFragment.getInstance(list, cDish.DishTMID,
					cDish.CompanyID, mOrderDate, index, true);
		} else {
			detail = DetailFragment.getInstance(list, cDish.DishTMID,
					cDish.CompanyID, mOrderDate, index, false);
		}
		transactionFragment.replace(R.id.detail, detail);
		// Unlike commit, this does not throw when the activity has already saved its state; the
		// change is then lost if that state is restored.
		transactionFragment.commitAllowingStateLoss();
		// The second overload replaces the stored result for the reported position and then
		// recalculates the total; the package-list overload does nothing here.
		detail.setData(new DishCallBack() {

			@Override
			public void getDishData(List<PackagesDishList> listPackges) {
			}

			@Override
			public void getDishData(CompanyDishsResult cdr, int postion) {
				CompanyDishsResult listmap = mapDish.get(postion + "");
				if (listmap != null) {
					mapDish.remove(postion + "");
				}
				mapDish.put(postion + "", cdr);
				setPriceAndCount();
			}
		});
	}

	/**
	 * Sums count times unit price for each checked dish in every category that has a cached
	 * result. For example, 2 × "12.5" plus an exceptional dish 1 × DiscountPrice "8" gives 33.0,
	 * shown as "￥:33.0". A price string that is not a number makes parseFloat throw
	 * NumberFormatException.
	 */
	private void setPriceAndCount() {
		int count = 0;
		float price = 0;
		for (int i = 0; i < listDish.size(); i++) {
			List<CompanyDishs> dish = (mapDish.get(i + "") != null) ? mapDish
					.get(i + "").cList : null;
			if (dish != null) {
				for (CompanyDishs cds : dish) {
					if (cds.isCheck) {
						count++;
						// Exceptional dishes are priced by DiscountPrice, all others by UnitPrice.
						price += cds.count * Float.parseFloat(cds.isExceptional ? cds.DiscountPrice : cds.UnitPrice);
					}
				}
			}
		}
		mPriceAllAndCount.setText("￥:" + price);
	}

	/**
	 * Reuses the cached fragment for an index when there is one. Otherwise it creates a fragment
	 * from the index, the category id and this fragment's company id, where showDetail_up passes
	 * the category's own CompanyID.
	 */
	private void showDetail(int index) {
		CompanyDishCategories cDish = listDish.get(index);
		fragmentManager = getFragmentManager();
		transactionFragment = fragmentManager.beginTransaction();
		DetailFragment df = detailMap.get(index + "");
		if (df == null) {
			// This local variable hides the field, and the lookup result is replaced on the next
			// line.
			DetailFragment detail = (DetailFragment) fragmentManager
					.findFragmentById(R.id.detail);
			detail = DetailFragment.getInstance(index, cDish.DishTMID,
					mCommanyID, mOrderDate);
			transactionFragment.replace(R.id.detail, detail);
			detailMap.put(index + "", detail);
		} else {
			transactionFragment.replace(R.id.detail, df);
		}

		transactionFragment.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Looked up in the activity, not this fragment's view, so the activity's layout must
		// contain this id.
		mPriceAllAndCount = (TextView) getActivity().findViewById(
				R.id.dish_optional_mydish_price_all);

		View view;
		// A null or empty category list produces a blank TextView, and no detail is shown.
		if (listDish == null || listDish.size() <= 0) {
			view = new TextView(getActivity());
		} else {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dish_optional_listview, null);
			titleListview = (ListView) view
					.findViewById(R.id.dish_optional_listview);
			titleListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			titleListview.setAdapter(new DishTitleAdapter());
			titleListview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// The position is stored before the detail is swapped, so the adapter
							// highlight and onActivityResult both refer to the new category.
							titleCount = position;
							titleListview.setItemsCanFocus(true);
							titleListview.setItemChecked(titleCount, true);
							showDetail_up(position);
						}
					});
			// The first category's detail is shown as soon as the view is created.
			showDetail_up(0);
		}

		return view;
	}

	/**
	 * Shows one row per category name; item ids are the positions themselves, and getItem returns
	 * null.
	 */
	class DishTitleAdapter extends BaseAdapter {
		public int getCount() {
			return listDish.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv = null;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, so a row never carries a highlight left over
			// from another position.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dish_optional_listview_item, null);
			TextView tv = (TextView) view
					.findViewById(R.id.dish_optional_listview_itemtitle);
			CompanyDishCategories c = listDish.get(position);
			tv.setText(c.DishTMName);

			// Only the row at titleCount gets the highlight background.
			if (position == titleCount) {
				tv.setBackgroundResource(R.drawable.dish_22);
			}
			return view;
		}

	}

}
