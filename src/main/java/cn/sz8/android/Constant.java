package cn.sz8.android;

/**
 * 常量
 */
public class Constant {

	/** 预订时入会（JoinMemberActvity 入会后回 3001） */
	public static final int REQUEST_CODE_JOIN = 5001;
}
