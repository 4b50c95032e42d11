/*
 * Shared mutable statics; each reads 0 until some screen assigns it.
 */
package cn.sz8.android.util;

/**
 * 旧版界面记下的屏幕宽高（像素）与侧边菜单高度
 */
public class ApplicationUtil {

	public static int SCREENWIDTH;

	public static int SCREENHEIGHT;

	public static int SLIDINGHEIGHT;
}
