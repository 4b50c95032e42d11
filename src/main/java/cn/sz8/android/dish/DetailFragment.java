/*
 * Shows a company's dishes for an order date in a ListView, lets the user tick dishes and change
 * quantities, and reports every change to a DishCallBack together with this fragment's index. Data
 * either arrives preloaded through the list-taking factory or is requested with
 * BLL.getCompanyDishs in onCreateView. The reply goes to whichever Handler is stored in the shared
 * static BLL.handler. The first-page handler replaces the list, while the footer button requests
 * the next page of 20 and addHandler appends it. setData must be called before a reply arrives or
 * a preloaded list is shown, because those paths call the callback without a null check.
 */
package cn.sz8.android.dish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.CompanyDishsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailFragment extends Fragment {
	/**
	 * Only the list-taking factory assigns this static field; the index-only factory returns a
	 * fresh instance without touching it.
	 */
	private static DetailFragment df;
	private CompanyDishsResult listResult;
	private List<CompanyDishs> companydishsList;
	private ListView dishesList;
	private DishesAdapter dishAdapter;
	private DishCallBack dishCallbackObj;
	/**
	 * Special-price mode: the whole list is requested once with fixed paging values, and the
	 * footer button is hidden instead of offering more pages.
	 */
	private boolean isTejia;
	private Button loadingbt;
	/**
	 * One-based number of the last requested page; the footer click increments it before asking,
	 * and addHandler rolls it back when the reply is not a success.
	 */
	private int PAGE = 1;
	private String mCommanyID = null;
	private String mOrderDate = null;
	/**
	 * Passed back with every callback so the receiver can tell which fragment's list changed.
	 */
	private int mapPostion = 0;
	/**
	 * When null, requests send an empty filter string and every row shows its special price.
	 */
	private String DishTMID = null;

	/**
	 * Builds a fragment with no data that fetches its own first page in onCreateView, provided
	 * CommanyID is not null; special mode stays off.
	 */
	public static DetailFragment getInstance(int index, String DishTMID,
			String CommanyID, String OrderDate) {
		DetailFragment df = new DetailFragment();
		df.DishTMID = DishTMID;
		df.mCommanyID = CommanyID;
		df.mOrderDate = OrderDate;
		df.mapPostion = index;
		return df;
	}

	/**
	 * Builds a fragment around an already loaded result; with a null list it behaves like the
	 * other factory and fetches in onCreateView when CommanyID is set.
	 */
	public static DetailFragment getInstance(CompanyDishsResult list,
			String DishTMID, String CommanyID, String OrderDate, int index,
			boolean isTejia) {
		df = new DetailFragment();
		df.DishTMID = DishTMID;
		df.mCommanyID = CommanyID;
		df.mOrderDate = OrderDate;
		df.mapPostion = index;
		df.listResult = list;
		df.isTejia = isTejia;
		if (list != null) {
			df.companydishsList = list.cList;
		}

		return df;
	}

	/**
	 * Replaces the shown rows and drops the remembered check states, which are keyed by row
	 * position and would otherwise tick the wrong dishes. Needs onCreateView to have run so
	 * dishAdapter exists. listResult is not replaced, so later row callbacks still pass the
	 * earlier result.
	 */
	public void getDetailData(CompanyDishsResult cdr) {
		companydishsList = cdr.cList;
		dishAdapter.cleanMapCk();
		dishAdapter.notifyDataSetChanged();
	}

	public void setData(DishCallBack callBack) {
		this.dishCallbackObj = callBack;
	}

	/**
	 * Creates the footer button in its disabled loading state; it stays disabled until a handler
	 * reply enables it.
	 */
	private void loadingAdd() {
		this.loadingbt = new Button(getActivity());
		loadingbt.setText("读取数据中...");
		loadingbt.setEnabled(false);
	}

	private void setListener() {

		// Requests the next page of 20; the button is disabled first so a second tap cannot ask
		// again before the reply.
		this.loadingbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadingbt.setText("读取数据中...");
				loadingbt.setEnabled(false);
				PAGE += 1;

				if (DishTMID == null) {
					BLL.getCompanyDishs(mCommanyID, mOrderDate, "", false,
							false, false, PAGE + "", "20");
					// Replies go to whatever Handler BLL.handler holds, so this routes the
					// next-page reply to addHandler rather than to the first-page handler.
					BLL.handler = addHandler;
				} else {
					BLL.getCompanyDishs(mCommanyID, mOrderDate, DishTMID,
							false, false, false, PAGE + "", "20");
					BLL.handler = addHandler;
				}

			}
		});

	}

	/**
	 * Receives the first-page reply: what == 1 means success with JSON in obj; anything else is
	 * only logged and the footer stays disabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CompanyDishsResult cdr = CompanyDishsResult.Json2Obj(msg.obj
						.toString());

				// companydishsList becomes the same list object as listResult.cList, so rows
				// appended later show up in both.
				listResult = cdr;
				companydishsList = cdr.cList;
				dishAdapter.notifyDataSetChanged();
				dishCallbackObj.getDishData(cdr, mapPostion);

				if (isTejia) {
					loadingbt.setVisibility(View.GONE);
				} else {
					loadingbt.setText("查看更多.....");
					loadingbt.setEnabled(true);
				}

			} else {
				Log.e("----------------", msg.obj + "");
			}
		}
	};

	/**
	 * Receives a next-page reply and adds its rows after the current ones.
	 */
	private Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CompanyDishsResult cdr = CompanyDishsResult.Json2Obj(msg.obj
						.toString());

				// Rows are appended only when the returned page index differs from the previous
				// page. For example, after one tap PAGE is 2, so a reply with PageIndex 2 is
				// appended, while one reporting 1 is treated as the end of the list.
				if (Integer.parseInt(cdr.PageIndex) != PAGE - 1) {
					List<CompanyDishs> cList = cdr.cList;
					int count = companydishsList.size();
					for (CompanyDishs cds : cList) {

						// Inserting at the running end index keeps the new rows in server order,
						// the same as appending.
						companydishsList.add(count, cds);
						count++;
					}

					// The callback receives the accumulated list rather than only the new page.
					cdr.cList = companydishsList;
					dishAdapter.notifyDataSetChanged();
					dishCallbackObj.getDishData(cdr, mapPostion);
					loadingbt.setText("查看更多.....");
					loadingbt.setEnabled(true);
				} else {
					Toast.makeText(getActivity(), "没有更多的菜品了", 2).show();
					loadingbt.setVisibility(View.GONE);
					loadingbt.setText("查看更多.....");
					loadingbt.setEnabled(true);
				}

			} else {
				// Undoes the click's increment so the next tap asks for the same page again.
				PAGE -= 1;
				loadingbt.setText("查看更多.....");
				loadingbt.setEnabled(true);
			}
		}
	};

	/**
	 * Reads companydishsList directly, so every replacement of that field shows after
	 * notifyDataSetChanged; check states are kept in mCkMap keyed by row position.
	 */
	class DishesAdapter extends BaseAdapter {
		List<CompanyDishs> cd = new ArrayList<CompanyDishs>();
		private Map<Integer, View> mapView = new HashMap<Integer, View>();
		private Map<Integer, Boolean> mCkMap = new HashMap<Integer, Boolean>();
		private ImageLoader_01 cache;

		public DishesAdapter() {

			if (cache == null) {
				cache = new ImageLoader_01(getActivity());
			}
		}

		@Override
		public int getCount() {
			return companydishsList == null ? 0 : companydishsList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void cleanMapCk() {
			mCkMap.clear();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so the
			// listeners below belong to this position only.
			final ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dish_optional_disheslistitem, null);

			holder.dishName = (TextView) view
					.findViewById(R.id.dish_mydish_dishList_dishname);
			holder.dishAdd = (ImageView) view
					.findViewById(R.id.dish_mydish_dishList_add);
			holder.dishCounted = (TextView) view
					.findViewById(R.id.dish_mydish_dishList_counted);
			holder.dishCkAllNumber = (TextView) view
					.findViewById(R.id.dish_mydish_dishList_ckAllnumber);
			holder.dishDetail = (TextView) view
					.findViewById(R.id.dish_mydish_dishList_dishdetail);
			holder.dishSub = (ImageView) view
					.findViewById(R.id.dish_mydish_dishList_sub);
			holder.dishPrice = (TextView) view
					.findViewById(R.id.dish_mydish_dishlist_dishprice);
			holder.dishImg = (ImageView) view
					.findViewById(R.id.dish_mydish_dishlist_img);
			holder.dishck = (CheckBox) view
					.findViewById(R.id.dish_mydish_dishlist_ckBox);
			holder.dishParent = view
					.findViewById(R.id.dish_mydish_dishlist_parent);
			holder.dishExceptional = (TextView) view
					.findViewById(R.id.dish_mydish_dishlist_exceptionaldishprice);
			holder.dishBigOrSmallfen = (TextView) view
					.findViewById(R.id.dish_mydish_dishList_BigOrSmallfen);

			holder.positionHolder = position;
			final CompanyDishs cDish = companydishsList.get(position);

			// Without a DishTMID filter, each shown dish is marked as exceptional and shows its
			// discount price; with a filter, the layout's own visibility is kept.
			if (DishTMID == null) {
				holder.dishExceptional.setVisibility(View.VISIBLE);
				cDish.isExceptional = true;
			}

			holder.dishName.setText(cDish.DishName);
			holder.dishExceptional.setText("特价菜:￥" + cDish.DiscountPrice);
			holder.dishPrice.setText("原价:￥" + cDish.UnitPrice);
			holder.dishCkAllNumber.setText(cDish.OrderCount);
			holder.dishCounted.setText(cDish.count + ""); // 获取点餐数量
			holder.dishBigOrSmallfen.setText(cDish.Unit);

			final CheckBox cbx = holder.dishck;
			// A dish already ticked in the model is recorded in mCkMap, so the final setChecked
			// below keeps it ticked.
			if (cDish.isCheck) {
				holder.dishck.setChecked(cDish.isCheck);
				mCkMap.put(position, cDish.isCheck);
			} else {
				holder.dishck.setChecked(cDish.isCheck);
			}

			// Tapping anywhere on the row toggles the checkbox; setChecked also fires the checkbox
			// listener, which performs the same model update and callback.
			holder.dishParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cbx.isChecked()) {
						CompanyDishs cDish = companydishsList.get(position);
						cbx.setChecked(false);
						cDish.isCheck = false;
						mCkMap.put(position, cbx.isChecked());
						companydishsList.set(position, cDish);
						dishCallbackObj.getDishData(listResult, mapPostion);
					} else {

						CompanyDishs cDish = companydishsList.get(position);
						cbx.setChecked(true);
						cDish.isCheck = true;
						mCkMap.put(position, cbx.isChecked());
						companydishsList.set(position, cDish);
						dishCallbackObj.getDishData(listResult, mapPostion);
					}
				}
			});

			// Mirrors every check change into the dish model and mCkMap, then reports the whole
			// result to the callback.
			holder.dishck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								CompanyDishs cDish = companydishsList
										.get(position);
								cDish.isCheck = true;
								buttonView.setChecked(true);
								mCkMap.put(position, isChecked);
								companydishsList.set(position, cDish);
								dishCallbackObj.getDishData(listResult,
										mapPostion);
							} else {
								CompanyDishs cDish = companydishsList
										.get(position);
								cDish.isCheck = false;
								mCkMap.put(position, isChecked);
								buttonView.setChecked(false);
								companydishsList.set(position, cDish);
								dishCallbackObj.getDishData(listResult,
										mapPostion);
							}
						}
					});

			// Applied after the listener is attached, so when mCkMap disagrees with the model the
			// listener fires and writes the remembered state back into the dish. A position
			// missing from the map shows unchecked.
			holder.dishck.setChecked(mCkMap.get(position) != null ? mCkMap
					.get(position) : false);

			cache.DisplayImage(cDish.Image, holder.dishImg, false);
			final TextView tv = holder.dishDetail;
			final TextView edCount = holder.dishCounted;
			final int postionHolder = holder.positionHolder;
			holder.dishAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read back from the row's TextView, which was filled from
					// cDish.count, so it parses as an integer.
					int count = Integer.parseInt(edCount.getText().toString());
					int addcount = count + 1;
					edCount.setText(addcount + "");

					CompanyDishs cDish = companydishsList.get(position);
					cDish.count = addcount;
					companydishsList.set(position, cDish);
					dishCallbackObj.getDishData(listResult, mapPostion);

				}
			});

			holder.dishSub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(edCount.getText().toString());

					// Stops at zero so a quantity never goes negative: 1 becomes 0, and a further
					// tap does nothing.
					if (count != 0) {
						int addcount = count - 1;
						edCount.setText(addcount + "");

						CompanyDishs cDish = companydishsList
								.get(postionHolder);
						cDish.count = addcount;
						companydishsList.set(position, cDish);
						dishCallbackObj.getDishData(listResult, mapPostion);
					}
				}
			});

			holder.dishImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles the remark text under the dish; the text is reloaded from the model
					// each time it is shown.
					if (tv.isShown()) {
						tv.setVisibility(View.GONE);
					} else {
						CompanyDishs cDishs = companydishsList.get(position);
						tv.setText(cDishs.Remark);
						tv.setVisibility(View.VISIBLE);
					}
				}
			});

			return view;
		}

		class ViewHolder {
			int positionHolder = 0;
			View dishParent = null;
			CheckBox dishck = null;
			ImageView dishAdd = null;
			ImageView dishSub = null;
			ImageView dishImg = null;
			TextView dishBigOrSmallfen = null;
			TextView dishExceptional = null;
			TextView dishCounted = null;
			TextView dishName = null;
			TextView dishCkAllNumber = null;
			TextView dishPrice = null;
			TextView dishDetail = null;
		}

	}

	/**
	 * Builds the list with its footer, then either shows a preloaded result or starts the first
	 * request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dishAdapter = new DishesAdapter();

		loadingAdd();
		setListener();

		View converView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dish_optional_disheslistview, null);

		dishesList = (ListView) converView
				.findViewById(R.id.dish_optional_dishesListview);
		// The footer is added before setAdapter, because ListView on older Android releases
		// rejects addFooterView once an adapter is set.
		dishesList.addFooterView(loadingbt);
		dishesList.setAdapter(dishAdapter);

		// Preloaded data: special mode only hides the footer. Otherwise PAGE resumes from the
		// result's page index, so the next tap asks for the following page.
		if (companydishsList != null) {

			if (isTejia) {
				loadingbt.setVisibility(View.GONE);
			} else {
				PAGE = Integer.parseInt(listResult.PageIndex);
				dishAdapter.notifyDataSetChanged();
				dishCallbackObj.getDishData(listResult, mapPostion);
				loadingbt.setText("查看更多.....");
				loadingbt.setEnabled(true);
			}

		} else if (mCommanyID != null) {

			// No data yet: fetch by company and date. Special mode uses fixed paging values;
			// normal mode asks for page PAGE, which is 1 for a new fragment, with 20 rows.
			if (isTejia) {
				if (DishTMID == null) {
					BLL.getCompanyDishs(mCommanyID, mOrderDate, "", false,
							false, isTejia, 1000 + "", 2000 + "");
					BLL.handler = handler;
				} else {

					BLL.getCompanyDishs(mCommanyID, mOrderDate, DishTMID,
							false, false, isTejia, 1000 + "", 2000 + "");
					BLL.handler = handler;
				}
			} else {
				if (DishTMID == null) {
					BLL.getCompanyDishs(mCommanyID, mOrderDate, "", false,
							false, false, PAGE + "", "20");
					BLL.handler = handler;
				} else {

					BLL.getCompanyDishs(mCommanyID, mOrderDate, DishTMID,
							false, false, false, PAGE + "", "20");
					BLL.handler = handler;
				}
			}
		}

		dishesList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		return converView;
	}
}
