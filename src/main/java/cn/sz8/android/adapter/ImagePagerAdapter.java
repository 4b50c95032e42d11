/*
 * Shows one dish as a single full-size page with its image, name and the info text given at
 * construction. setDish decides whether the pager has a page at all.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.CompanyDishs;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 菜品大图：图片、菜名和说明 info
 */
public class ImagePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	/**
	 * Fixed when the adapter is built, and shown for whatever dish is set.
	 */
	private String info;
	private CompanyDishs dish;

	public ImagePagerAdapter(Context context, String info) {
		inflater = LayoutInflater.from(context);
		this.info = info;
	}

	/**
	 * Calling notifyDataSetChanged makes the pager ask getCount again, which takes it between zero
	 * and one page.
	 */
	public void setDish(CompanyDishs dish) {
		this.dish = dish;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There are no pages until a dish is set, so instantiateItem never runs while dish is
		// null.
		return dish == null ? 0 : 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.item_img_page, container, false);
		ImageLoader.getInstance().displayImage(dish.Image, (ImageView) page.findViewById(R.id.iv_img));
		((TextView) page.findViewById(R.id.tv_dish_name)).setText(dish.DishName);
		((TextView) page.findViewById(R.id.tv_info)).setText(info);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key by identity, because instantiateItem returns the page view itself
		// as the key.
		return view == object;
	}
}
