/*
 * Shows a read-only list of dishes with an item count and a price total. The dishes come either
 * from an order fetched by ID or from a list passed in the intent. onCreate picks the source, and
 * both paths end in showDishes, which feeds the DishAdapter and then showTotal. The static nested
 * classes hold the activity for the back button and for the asynchronous order request.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.adapter.DishAdapter;
import cn.sz8.android.api.OrderApi.OrderAction;
import cn.sz8.android.model.Dishes;
import cn.sz8.android.model.DishesResult;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class HistoryDishListActivity extends BaseActivity {
	private LinearLayout contentLayout;
	private TextView titleText;
	private ImageView backButton;
	private ListViewForScrollView dishList;
	private TextView totalText;
	private TextView totalDiscountText;
	private DishAdapter dishAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_dish);
		try {
			initViews();
			
			// A non-empty "orderID" extra wins; otherwise the serialized "Dishes" list is shown.
			// Any exception here is only printed, which leaves the list empty.
			String id = getIntent().getStringExtra("orderID");
			if (TextUtils.isEmpty(id)) {
				@SuppressWarnings("unchecked")
				ArrayList<Dishes> dishes = (ArrayList<Dishes>) getIntent()
						.getSerializableExtra("Dishes");
				showDishes(dishes);
			} else {
				loadOrder(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading dialog opened here is closed by OrderDishesCallback when the request returns,
	 * whether or not it succeeded.
	 */
	private void loadOrder(String orderId) {
		DialogUtils.createLoading(this, getString(R.string.loading_tip)).show();
		AsyncRequest<?> task = new AsyncRequest<>(this, OrderAction.GetOrderInfoEx, new OrderDishesCallback(this));
		task.execute(orderId);
	}

	private void showDishes(ArrayList<Dishes> dishes) {
		dishAdapter.setDishes(dishes);
		try {
			showTotal(dishes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Adds up Count for the item total and UnitPrice times Count for the price. For example, Count
	 * 2 at 12.5 and Count 1 at 8.0 give 3 items and 25.0 + 8.0 = 33.0, which PriceFormatter turns
	 * into text.
	 */
	private void showTotal(List<Dishes> dishes) {
		double total = 0.0;
		int dishCount = 0;
		int count = 0;
		// A null list or any other exception is printed and leaves the total text as it was.
		try {
			for (int i = 0; i < dishes.size(); i++) {
				count = dishes.get(i).Count;
				dishCount = dishCount + count;
				total = total + dishes.get(i).UnitPrice * count;
			}
			totalText.setText(String.format("合计: %s份，￥%s", dishCount,
					PriceFormatter.format(total)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		// The header comes from a shared layout; on this screen its bottom divider and right-hand
		// text are hidden.
		findViewById(R.id.iv_bottom_divider).setVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		backButton = (ImageView) findViewById(R.id.iv_header_left);
		titleText = (TextView) findViewById(R.id.tv_header_title);
		titleText.setText("菜品详情");
		backButton.setOnClickListener(new HistoryBackListener(this));
		findViewById(R.id.tv_header_right).setVisibility(View.GONE);
		dishList = (ListViewForScrollView) findViewById(R.id.lv_dishes);
		totalText = (TextView) findViewById(R.id.tv_total);
		totalDiscountText = (TextView) findViewById(R.id.tv_total_discount);
		dishAdapter = new DishAdapter(this);
		dishList.setAdapter(dishAdapter);
	}

	/** 标题栏的返回 */
	static class HistoryBackListener implements View.OnClickListener {
		private final HistoryDishListActivity activity;

		HistoryBackListener(HistoryDishListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 订单的菜品到了 */
	static class OrderDishesCallback implements AsyncRequest.Callback<DishesResult> {
		private final HistoryDishListActivity activity;

		OrderDishesCallback(HistoryDishListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String message, DishesResult result) {
			DialogUtils.dismissLoading();
			// A null result means the request failed, so the message from AsyncRequest is shown
			// instead of the dishes.
			if (result == null) {
				DialogUtils.showToast(activity, message);
			} else {
				activity.showDishes(result.Dishes);
			}
		}
	}
}
