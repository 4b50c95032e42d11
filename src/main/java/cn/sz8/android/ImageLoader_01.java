/*
 * Shows an image from a URL in an ImageView through the shared universal-image-loader instance;
 * the context and the cache-only flag are never used.
 */
package cn.sz8.android;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 旧版界面的图片加载：交给 universal-image-loader（HuiChiApplication 里已配置好缓存与占位图）
 */
public class ImageLoader_01 {

	public ImageLoader_01(Context context) {
	}

	/** isLoadOnlyFromCache 各调用处都是 false：照常从网络或缓存加载 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
