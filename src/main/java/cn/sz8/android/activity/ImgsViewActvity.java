/*
 * Opens a swipeable pager of images for one dish, built from the "dishes" and "info" intent
 * extras.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.sz8.android.R;
import cn.sz8.android.adapter.ImagePagerAdapter;
import cn.sz8.android.model.CompanyDishs;

public class ImgsViewActvity extends FragmentActivity {
	private ImagePagerAdapter pagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_img);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		CompanyDishs dish = (CompanyDishs) this.getIntent().getSerializableExtra("dishes");
		String info = this.getIntent().getStringExtra("info");
    	pagerAdapter=new ImagePagerAdapter(ImgsViewActvity.this,info);
    	viewPager.setAdapter(pagerAdapter);
    	// Keeps up to three pages alive on each side of the current one instead of the default
    	// one.
    	viewPager.setOffscreenPageLimit(3);

		pagerAdapter.setDish(dish);	
	}

	
}
