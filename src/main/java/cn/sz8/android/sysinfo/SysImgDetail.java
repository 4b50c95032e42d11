/*
 * Full-screen view of one image whose URL arrives in the "Image" extra; tapping the image or
 * pressing back closes it with the same exit animation.
 */
package cn.sz8.android.sysinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;

/**
 * 水牌大图：显示 "Image" 传来的图片，点图片返回
 */
public class SysImgDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysinfo_img_detail);
		ImageView img = (ImageView) findViewById(R.id.sysinfo_img_detail_img);
		new ImageLoader_01(this).DisplayImage(getIntent().getStringExtra("Image"), img, false);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the exit uses these animations rather than the
				// default ones.
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
}
