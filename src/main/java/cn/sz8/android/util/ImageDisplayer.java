/*
 * Sets the stored placeholder on the view, then asks the universal-image-loader singleton, which
 * must already be initialized, to load the URL into the same view.
 */
package cn.sz8.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片显示：先显示占位图，再由 universal-image-loader 加载 url
 */
public class ImageDisplayer {

	private final Bitmap placeholder;

	public ImageDisplayer(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	public void display(String url, ImageView imageView) {
		imageView.setImageBitmap(placeholder);
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
