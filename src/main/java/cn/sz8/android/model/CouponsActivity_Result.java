/*
 * Holds one page of coupon activities, with the paging values kept as strings.
 */
package cn.sz8.android.model;

import java.util.List;

/**
 * 优惠券活动
 */
public class CouponsActivity_Result {

	public String TotalCount;

	public String PageIndex;

	public String PageSize;

	public List<CouponsActivity> mCouponsActivity;

}
