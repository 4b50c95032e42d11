/*
 * Parses the detail of one order from a response object whose Data is an object. Json2Obj copies
 * thirty-six keys as strings, then passes the Dishes text to Dishes.jsontoobjlist, the only value
 * parsed further. The order's own keys are all-or-nothing, but dishes are read leniently, so a bad
 * dish is just dropped.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderDetail {

	/**
	 * 单据编号
	 */
	public String DocID;
	/**
	 * 公司ID
	 */
	public String CompanyID;
	/**
	 * 会员ID
	 */
	public String MemberID;
	/**
	 * 会员名称
	 */
	public String MemberName;
	/**
	 * 性别
	 */
	public String Sex;
	/**
	 * 联系方式
	 */
	public String Phone;
	/**
	 * 餐位ID
	 */
	public String DeskID;
	/**
     * 期望人数
     */
	public String Man;
	/**
	 * 用餐方式
	 */
	public String TradeID;
	/**
	 * 会员期望需求
	 */
	public String Desire;
	/**
	 * 企业审核信息
	 */
	public String ApproveMsg;
	/**
	 * 订单状态
	 */
	public String OrderState;
	/**
	 * 扩展信息
	 */
	public String Ext;
	
   /**
	 * 是否外卖
	 */
	public String IsTakeout;
	
	/**
	 * 外卖配送地址
	 */
	public String Address;

	/**
	 * 菜品列表
	 */
	public List<Dishes> dishesList;
	/**
	 * 外卖配送费
	 */
	public String TakeOutMoney;
	/**
	 * 菜品费用
	 */
	public String DishMoney;
	/**
	 * 总的消费价格
	 */
	public String OriginalMoney;
	/**
	 *  菜品支付了多少钱
	 */
	public String DishPayMoney;
	/**
	 * 外卖费用支付的多少  
	 */
	public String TakeOutPayMoney;
	/**
	 * 密麦分支付了多少
	 */
	public String CashPayMoney;
	/**
	 * 是否餐位费结算
	 */
	public String IsDeskPay;
	
	/**
	 * 是否菜金结算
	 */
	public String IsDishPay;
	
	/**
	 * 配送区域
	 */
	public String TakeOutRegion;
	
	/**
	 * 会员额外获得的积分
	 */
	public String DocIntegral;
	
	/**
	 * 用户下单日期
	 */
	public String UserOrderDate;
	
	/**
	 * 用户下单时间
	 */
	public String UserOrderTime;
	
	/**
	 * 公司名称
	 */
	public String CompanyName;
	
	/**
	 * 餐位名称
	 */
	public String DeskName;
	
	/**
	 * 交易类别
	 */
	public String Trade;
	/**
	 * 是否支付
	 */
	public String IsPay;	
	/**
	 * 是否是已注册会员
	 */
	public String IsCompanyMember;
	/**
	 * 预定时间
	 */
	public String SaveTime;
	
	/**
	 * 性别
	 */
	public String CrmMemberSex;
	/**
	 * 订单ID
	 */
	public String OrderDocID;
	/**
	 * 交易开始时间
	 */
	public String TradeBeginTime;
	/**
	 * 交易结束时间
	 */
	public String TradeEndTime;
	/** 以下为新版界面读取：订单类型（套餐、特价出品、自选出品、订座…）、商户地址电话、优惠信息、套餐、类型图片、结单、结单优惠 */
	public String Type;
	/**
	 * Like Type above, this field and those below it are not set by Json2Obj and stay null after
	 * it. CrmMemberSex is likewise left unset.
	 */
	public String CompanyAddress;
	public String Telphone;
	public String Info;
	public String TypeImg;
	public List<DishPackges4Order> DishePackages;
	public OrderDetailSwtDoc SwtDoc;
	public String CloseDocDiscountMoney;
	
	/**
	 * Returns null when Data is absent or null, or when any of the thirty-six scalar keys or the
	 * Dishes key is missing. Every value is stored as a string, including Man and the money and
	 * flag fields, so callers convert them themselves.
	 */
	public static OrderDetail Json2Obj(String JsonText) {
		OrderDetail info=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			System.out.println("订单详情json数据："+jsonParser);
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					info = new OrderDetail();
					info.DocID = obj.getString("DocID");
					info.CompanyID = obj.getString("CompanyID");
					info.MemberID = obj.getString("MemberID");
					info.MemberName = obj.getString("MemberName");
					info.Sex = obj.getString("Sex");
					info.Phone = obj.getString("Phone");
					info.DeskID = obj.getString("DeskID");
					info.Man = obj.getString("Man");
					info.TradeID = obj.getString("TradeID");
					info.Desire = obj.getString("Desire");
					info.ApproveMsg = obj.getString("ApproveMsg");
					info.OrderState = obj.getString("OrderState");
					info.Ext = obj.getString("Ext");
					info.IsTakeout=obj.getString("IsTakeout");
					info.Address=obj.getString("Address");
					info.TakeOutMoney = obj.getString("TakeOutMoney");
					info.DishMoney = obj.getString("DishMoney");
					info.OriginalMoney = obj.getString("OriginalMoney");
					info.DishPayMoney = obj.getString("DishPayMoney");
					info.TakeOutPayMoney = obj.getString("TakeOutPayMoney");
					info.CashPayMoney = obj.getString("CashPayMoney");
					
					info.IsDeskPay = obj.getString("IsDeskPay");
					info.IsDishPay = obj.getString("IsDishPay");
					info.TakeOutRegion = obj.getString("TakeOutRegion");
					info.DocIntegral = obj.getString("DocIntegral");
					info.UserOrderDate = obj.getString("UserOrderDate");
					info.UserOrderTime = obj.getString("UserOrderTime");
					info.CompanyName = obj.getString("CompanyName");
					info.DeskName = obj.getString("DeskName");
					info.Trade = obj.getString("Trade");
					info.IsPay=obj.getString("IsPay");
					info.IsCompanyMember=obj.getString("IsCompanyMember");
					info.SaveTime=obj.getString("SaveTime");
					info.OrderDocID=obj.getString("OrderDocID");
					info.TradeBeginTime=obj.getString("TradeBeginTime");
					info.TradeEndTime=obj.getString("TradeEndTime");
					// The Dishes value is taken as text and parsed again as a bare array. A
					// missing Dishes key fails the whole order, while a malformed dish only
					// shortens dishesList.
					String dishesstr=obj.getString("Dishes");
					// dishesList is never null when the order is returned, since jsontoobjlist
					// falls back to an empty list.
					info.dishesList=Dishes.jsontoobjlist(dishesstr);
				}
						
			}
		} catch (JSONException e) {
		   // A missing key, whether among the order fields or Dishes, lands here and discards the
		   // partly filled object.
		   info=null;
		}
		return info;
	}
}
