/*
 * Shows a Gallery of company store cards backed by CommanyStoreAdapter. On creation it stores the
 * screen size in ApplicationUtil, then attaches the adapter, passing the title view that the
 * adapter uses to anchor its popups.
 */
package cn.sz8.android.sysinfo.commanystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Gallery;

import cn.sz8.android.R;
import cn.sz8.android.util.ApplicationUtil;
import cn.sz8.android.util.GestureListenerSimpleUtil;

public class CommanyStore extends Activity {

		private Gallery commanyGallery;
		private View commaniesTitleView;
		private GestureDetector resultScroll; // 用户手势监听
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.commanystore);
			findViewId();
			init();
		}
		
		
			void findViewId(){
				commanyGallery=(Gallery) findViewById(R.id.commany_gallery_id);
				commaniesTitleView=findViewById(R.id.commany_title_id);
			}
		
			void init(){
				// The screen size must be recorded before the adapter is set, because
				// CommanyStoreAdapter.getView sizes its list, padding and popup from these static
				// values.
				ApplicationUtil.SCREENWIDTH=getWindowManager().getDefaultDisplay().getWidth();
				ApplicationUtil.SCREENHEIGHT=getWindowManager().getDefaultDisplay().getHeight();
				/* 实例化手势滑动类 */
				resultScroll = new GestureDetector(this, new GestureListenerSimpleUtil(this));
				commanyGallery.setAdapter(new CommanyStoreAdapter(this,commaniesTitleView));
			}
		
			void setListener(){
				
			}
		
}
