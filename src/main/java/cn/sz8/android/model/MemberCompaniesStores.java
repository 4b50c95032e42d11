package cn.sz8.android.model;

import java.io.Serializable;

@Deprecated
public class MemberCompaniesStores implements Serializable {

	private static final long serialVersionUID = -2068559835321179966L;

	/**
	 * .公司名称
	 */
	public String CompanyName;
	/**
	 * .所属总店ID(当IsMaster 为true 时总店名称为该公司 名称)
	 */
	public String MasterCompanyId;
	/**
	 * .公司ID
	 */
	public String CompanyID;

	/**
	 * .电话
	 */
	public String Telphone;

	/**
	 * .LOGO目录
	 */
	public String Img;

	/**
	 * .是否总店 (true 总店，false 分店)
	 */
	public String IsMaster;

	/**
	 * 门店数量
	 */
	public int Stores;

	/**
	 * .会员卡名称 (为空或null表示 未注册)
	 */
	public String CardName;

	/**
	 * .会员卡余额
	 */
	public Double CardBalance;

	/**
	 * .会员卡积分
	 */
	public int nScore;

	/**
	 * .人均积分
	 */
	public Double PerCapitaScore;

	/**
	 * .优惠券数量
	 */
	public int nCoupon;

	/**
	 * .距离(单位千米)
	 */
	public Double Distance;
	/**
	 * .公司地址
	 */
	public String Address;

	/**
	 * .是否注册会员
	 */
	public String IsRegistered;

	/**
	 * 人均
	 */
	public Double PerCapita;

	/**
	 * ####会员卡专用 start ####################
	 */


	/**
	 * 会员卡额外说明(也指 会员等级额外说明) 对应检索结构中： JoinCRMContext(未注册) CRMMemberContext(注册)
	 */
	public String CRMMemberContext;

	/**
	 * 会员卡类型
	 */
	public int DiscountMemberType;

	/**
	 * ####会员卡专用 end ####################
	 */

	/**
	 * ####微信点餐专用 start ####################
	 */

	/**
	 * #首席推荐
	 */
	public String DishRecommend;

	/**
	 * ####微信点餐专用 end ####################
	 */

	/**
	 * ####订单专用 start ####################
	 */

	/**
	 * 餐厅有预定 开关
	 */
	public String PayContext;

	/**
	 * 预约支付金额
	 */
	public Double PayReservationsAmount;

	/**
	 * 预约支付费用
	 */
	public Double PayReservationsDeposit;

	/**
	 * 预约抽水
	 */
	public Double BillRate;

	/**
	 * ####订单专用 end ####################
	 */

	/**
	 * ####预约使用 start ####################
	 */
	/**
	 * 优惠折扣
	 */
	public Double Discount;
	/**
	 * 不预约折扣
	 */
	public Double NoPrePayDiscount;
	/**
	 * 简介
	 */
	public String Introduction;

	/**
	 * 图片更新时间
	 */
	public String ImageEditTime;
}
