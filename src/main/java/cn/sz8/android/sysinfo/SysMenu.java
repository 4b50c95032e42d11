/*
 * Wires the sliding menu panel of whichever activity is passed in. It records the drawer's
 * declared height in ApplicationUtil.SLIDINGHEIGHT, swaps the handle image between sys_08 and
 * sys_17 as the drawer closes or opens, and makes the two menu entries show toasts.
 */
package cn.sz8.android.sysinfo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.util.ApplicationUtil;

/**
 * 滑动菜单面板
 */
public class SysMenu{
	public static void excuteMenu(final Context context){
		// The context must be an Activity whose layout contains sliding, slidingImg_id, sysinfo_bt
		// and sysinfo_personalCore_bt; otherwise the cast or a later call on a null view throws.
		Activity activity=(Activity) context;
		Log.e("activity","-------"+activity);
		SlidingDrawer sliding=(SlidingDrawer) ((Activity)context).findViewById(R.id.sliding);
		final ImageView imgMenu= (ImageView) ((Activity)context).findViewById(R.id.slidingImg_id);
		final TextView sysInfo=(TextView) ((Activity)context).findViewById(R.id.sysinfo_bt);
		TextView personalCore=(TextView) ((Activity)context).findViewById(R.id.sysinfo_personalCore_bt);
		
			ViewGroup.LayoutParams params=sliding.getLayoutParams();
			// Stores the declared layout height, which is a pixel value only when the layout fixes
			// one.
			ApplicationUtil.SLIDINGHEIGHT=params.height;
			sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {  
				  public void onDrawerClosed() {  
					  imgMenu.setBackgroundResource(R.drawable.sys_08);
				  }
			});  
			
			sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {  
				  public void onDrawerOpened() {
					  imgMenu.setBackgroundResource(R.drawable.sys_17);
				  }
			});  
			
			sysInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context,"跳转首页",2).show();
				}
			});

			personalCore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context,"跳转个人中心",2).show();
				}
			});	

			
	}
}
