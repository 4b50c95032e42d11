/*
 * Lists dish categories for ordering, each with a badge for how many portions are picked.
 * setCategories wraps the server categories in Category objects. setCategoryDishes recomputes one
 * category's total whenever its dishes change. Each Category also carries a page counter for
 * callers that load its dishes page by page.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.CompanyDishCategories;
import cn.sz8.android.model.CompanyDishs;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜的分类列表：分类名和该分类已点的份数；每个分类记着它已加载到第几页
 */
public class CategoryAdapter extends BaseAdapter {

	/**
	 * Wraps one server category with state that only lives on the client. The public page can be
	 * changed by callers, and count is kept by setCategoryDishes.
	 */
	public static class Category {
		public final CompanyDishCategories info;
		/**
		 * Starts at 1 for each new wrapper, so setCategories resets paging.
		 */
		public int page = 1;
		/**
		 * The total portions picked in this category, shown as the badge.
		 */
		int count;

		Category(CompanyDishCategories info) {
			this.info = info;
		}
	}

	private LayoutInflater inflater;
	private List<Category> categories = new ArrayList<Category>();

	public CategoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds new wrappers for the given list, so the pages and counts of the earlier categories
	 * are lost.
	 */
	public void setCategories(List<CompanyDishCategories> list) {
		categories.clear();
		for (CompanyDishCategories c : list) {
			categories.add(new Category(c));
		}
		notifyDataSetChanged();
	}

	public Category getCategory(int position) {
		return categories.get(position);
	}

	/** 该分类的菜品变了：重算它已点的份数 */
	public void setCategoryDishes(List<CompanyDishs> dishes, String categoryId) {
		// Every category whose DishTMID equals categoryId gets the sum of dish.count over the
		// given list, for example 2 + 0 + 3 = 5. The other categories keep their counts.
		for (Category c : categories) {
			if (c.info.DishTMID.equals(categoryId)) {
				c.count = 0;
				for (CompanyDishs dish : dishes) {
					c.count += dish.count;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category, parent, false);
		}
		Category c = categories.get(position);
		((TextView) convertView.findViewById(R.id.tv_category_name)).setText(c.info.DishTMName);
		TextView count = (TextView) convertView.findViewById(R.id.tv_category_count);
		count.setText(String.valueOf(c.count));
		// The badge is hidden at zero, so only categories with picked dishes show a number.
		count.setVisibility(c.count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
