/*
 * Turns server JSON into CommanyMsg records, a flat set of public String fields describing one
 * merchant: address, region, scores, takeout and booking terms, and discounts. Three static
 * parsers share one field mapping but accept different shapes: Json2Obj reads a single object
 * under "Data", Json2ObjList reads an array under "Data", and Json3List reads a bare top-level
 * array. Each JSON key is copied as text into the field of the same name, so the field set and the
 * key strings must stay in step. Every parser turns a JSONException into a null result rather than
 * throwing it.
 */
package cn.sz8.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商家实体类
 * 
 */
public class CommanyMsg implements Serializable {

	public String Address;// ** 地址
	public String CompanyID;// ** 公司id
	public String CompanyName;// ** 公司名称

	public String Img;// ** 图片
	public String OpenTime;// ** 营业时间
	public String DishStyle;// ** 菜系
	public String DishRecommend;// ** 推荐菜
	public String RegionID;// ** 地区id

	public String Region;// ** 地区名称
	public String CityID; // 城市id
	public String City; // 城市名称
	public String AreaID; // 区id
	public String Area; // 区名称
	public String BizArea; // 商圈名称

	public String DishParent;// ** 推荐菜所属分类

	public String PerCapita;// ** 人均
	public String MapX;// ** 地图坐标X
	public String MapY;// ** 地图坐标Y
	public String OrderType;
	public String TakeoutMoney;
	public String TakeOutType;// ** 外送方式

	public String Level;// ** 公司级别
	public String SumScore;// ** 总评分
	public String TasteScore;// ** 口味评分
	public String EnvironmentScore;// ** 环境评分
	public String ServiceScore;// ** 服务评分
	public String PaceScore;// ** 上菜速度评分
	public String PerCapitaScore;// ** 人均评分

	/**
	 * The parsers read this field from the key spelled exactly "TakeOutMinMoeny". Keys are matched
	 * by exact case and spelling and are written as literals, so renaming a field never changes
	 * the key it is read from.
	 */
	public String TakeOutMinMoeny; // ** 最低起送消费
	public String TakeOutInfo; // 外送公告信息
	public String FavoriteCount; // 收藏总和
	public String CommentCount; // 评论总数
	public String Introduction; // 说明

	// ***附加属性****
	public String Paking;// ** 停车位
	public String PrivateRoom;// ** 包厢

	public String CreditCard; // 信用卡
	public String Is24Hours;// ** 24H
	public String Smoke;// ** 是否吸烟区

	public String EnvironmentalStyle; // 特殊环境
	public String IsMaster;// ** 是否总店

	public String DayAdvance;// ** 提前预定
	public String TimeInvalid; // 失效时间

	public String MasterCompanyID;// ** 总店ID

	public String Consumption;// 消费
	public String DeskNumMoney;// 按桌位收费
	public String FreeBroth; // 赠送汤
	public String DiscountPrice; // 菜品折扣
	public String NoPrePayDiscount; // 现付折扣
	public String Rebate;// 返利
	public String BillRate; // 返点

	/**
	 * Leaves every field null; each parser creates the instance first and then fills the fields
	 * one assignment at a time.
	 */
	public CommanyMsg() {
	}

	/**
	 * Expects a top-level object whose "Data" member is itself an object, for example
	 * {"Data":{"CompanyID":"12",...}}, and returns one filled record. A missing or null "Data"
	 * returns null without error, and so does any JSONException, so callers cannot tell an empty
	 * response from a malformed one. The annotation only silences null-analysis warnings.
	 */
	@SuppressWarnings("null")
	public static CommanyMsg Json2Obj(String JsonText) {
		CommanyMsg c = null;
		JSONTokener jsonParser = new JSONTokener(JsonText);
		// 顶层值应为JSONObject，需强制类型转换
		try {
			// The top-level value must be an object. Only JSONException is caught below, so any
			// other failure, such as this cast meeting an array, propagates to the caller.
			JSONObject o = (JSONObject) jsonParser.nextValue();
			// Writes the whole parsed response to standard output on every call.
			System.out.println("商户详细信息:" + o);
			// isNull is true both for a missing "Data" key and for JSON null; either way c stays
			// null.
			if (o != null && !o.isNull("Data")) {
				JSONObject obj = o.getJSONObject("Data");
				c = new CommanyMsg();

				// Each getString throws JSONException when its key is missing, abandoning the
				// record partway. All values, including scores and counts, are kept as text for
				// callers to interpret.
				c.CompanyID = obj.getString("CompanyID");
				c.CompanyName = obj.getString("CompanyName");
				c.Address = obj.getString("Address");
				c.Img = obj.getString("Img");
				c.OpenTime = obj.getString("OpenTime");
				c.DishStyle = obj.getString("DishStyle");
				c.DishRecommend = obj.getString("DishRecommend");
				c.RegionID = obj.getString("RegionID");
				c.Region = obj.getString("Region");

				c.CityID = obj.getString("CityID");
				c.City = obj.getString("City");
				c.AreaID = obj.getString("AreaID");
				c.Area = obj.getString("Area");
				c.BizArea = obj.getString("BizArea");
				c.Introduction = obj.getString("Introduction");

				c.DishParent = obj.getString("DishParent");

				c.PerCapita = obj.getString("PerCapita");
				c.MapX = obj.getString("MapX");
				c.MapY = obj.getString("MapY");
				c.TakeoutMoney = obj.getString("TakeoutMoney");
				c.OrderType = obj.getString("OrderType");

				c.TakeOutType = obj.getString("TakeOutType");

				c.Level = obj.getString("Level");
				c.SumScore = obj.getString("SumScore");
				c.TasteScore = obj.getString("TasteScore");
				c.EnvironmentScore = obj.getString("EnvironmentScore");

				c.ServiceScore = obj.getString("ServiceScore");
				c.PaceScore = obj.getString("PaceScore");
				c.PerCapitaScore = obj.getString("PerCapitaScore");
				c.TakeOutMinMoeny = obj.getString("TakeOutMinMoeny");
				c.TakeOutInfo = obj.getString("TakeOutInfo");

				c.FavoriteCount = obj.getString("FavoriteCount");
				c.CommentCount = obj.getString("CommentCount");
				c.Paking = obj.getString("Paking");

				c.PrivateRoom = obj.getString("PrivateRoom");
				c.CreditCard = obj.getString("CreditCard");

				c.Is24Hours = obj.getString("Is24Hours");
				c.Smoke = obj.getString("Smoke");
				c.EnvironmentalStyle = obj.getString("EnvironmentalStyle");

				c.IsMaster = obj.getString("IsMaster");
				c.DayAdvance = obj.getString("DayAdvance");
				c.TimeInvalid = obj.getString("TimeInvalid");

				c.MasterCompanyID = obj.getString("MasterCompanyID");
				c.Consumption = obj.getString("Consumption");
				c.DeskNumMoney = obj.getString("DeskNumMoney");
				c.FreeBroth = obj.getString("FreeBroth");
				c.DiscountPrice = obj.getString("DiscountPrice");
				c.NoPrePayDiscount = obj.getString("NoPrePayDiscount");
				c.Rebate = obj.getString("Rebate");
				c.BillRate = obj.getString("BillRate");
			}

		} catch (JSONException e) {
			// A failure after some fields were set still yields null, so callers never receive a
			// half-filled record.
			c = null;
		}
		return c;
	}

	/**
	 * Parses a bare top-level array with the same key mapping. For example, [{...},{...}] gives
	 * two records in array order and [] gives an empty list. Every key read below is required in
	 * every element; if one is missing anywhere, the result is null rather than a shorter list.
	 */
	@SuppressWarnings("null")
	public static List<CommanyMsg> Json3List(String JsonText) {
		List<CommanyMsg> cList = new ArrayList<CommanyMsg>();
		try {

			// Text that is not a JSON array makes this constructor throw, so the method returns
			// null.
			JSONArray arr = new JSONArray(JsonText);
			for (int i = 0; i < arr.length(); i++) {
				// opt does no type check; the cast requires each element to be a JSON object.
				JSONObject obj = (JSONObject) arr.opt(i);
				CommanyMsg c = new CommanyMsg();

				c.CompanyID = obj.getString("CompanyID");
				c.CompanyName = obj.getString("CompanyName");
				c.Address = obj.getString("Address");
				c.Img = obj.getString("Img");
				c.OpenTime = obj.getString("OpenTime");
				c.DishStyle = obj.getString("DishStyle");
				c.DishRecommend = obj.getString("DishRecommend");
				c.RegionID = obj.getString("RegionID");
				c.Region = obj.getString("Region");

				c.CityID = obj.getString("CityID");
				c.City = obj.getString("City");
				c.AreaID = obj.getString("AreaID");
				c.Area = obj.getString("Area");
				c.BizArea = obj.getString("BizArea");
				c.Introduction = obj.getString("Introduction");

				c.DishParent = obj.getString("DishParent");

				c.PerCapita = obj.getString("PerCapita");
				c.MapX = obj.getString("MapX");
				c.MapY = obj.getString("MapY");
				c.TakeoutMoney = obj.getString("TakeoutMoney");
				c.OrderType = obj.getString("OrderType");

				c.TakeOutType = obj.getString("TakeOutType");

				c.Level = obj.getString("Level");
				c.SumScore = obj.getString("SumScore");
				c.TasteScore = obj.getString("TasteScore");
				c.EnvironmentScore = obj.getString("EnvironmentScore");

				c.ServiceScore = obj.getString("ServiceScore");
				c.PaceScore = obj.getString("PaceScore");
				c.PerCapitaScore = obj.getString("PerCapitaScore");
				c.TakeOutMinMoeny = obj.getString("TakeOutMinMoeny");
				c.TakeOutInfo = obj.getString("TakeOutInfo");

				c.FavoriteCount = obj.getString("FavoriteCount");
				c.CommentCount = obj.getString("CommentCount");
				c.Paking = obj.getString("Paking");

				c.PrivateRoom = obj.getString("PrivateRoom");
				c.CreditCard = obj.getString("CreditCard");

				c.Is24Hours = obj.getString("Is24Hours");
				c.Smoke = obj.getString("Smoke");
				c.EnvironmentalStyle = obj.getString("EnvironmentalStyle");

				c.IsMaster = obj.getString("IsMaster");
				c.DayAdvance = obj.getString("DayAdvance");
				c.TimeInvalid = obj.getString("TimeInvalid");

				c.MasterCompanyID = obj.getString("MasterCompanyID");
				c.Consumption = obj.getString("Consumption");
				c.DeskNumMoney = obj.getString("DeskNumMoney");
				c.FreeBroth = obj.getString("FreeBroth");
				c.DiscountPrice = obj.getString("DiscountPrice");
				c.NoPrePayDiscount = obj.getString("NoPrePayDiscount");
				c.Rebate = obj.getString("Rebate");
				c.BillRate = obj.getString("BillRate");

				// Records are appended in array order, so list index i matches array index i.
				cList.add(c);

			}

		} catch (JSONException e) {
			// One bad element discards the whole list, including records already built.
			cList = null;
		}
		return cList;
	}

	/**
	 * Uses the same mapping again, but here the array sits under "Data" in a top-level object,
	 * e.g. {"Data":[{...}]}. Unlike Json2Obj, a missing or null "Data" gives an empty list; null
	 * is returned only after a JSONException.
	 */
	@SuppressWarnings("null")
	public static List<CommanyMsg> Json2ObjList(String JsonText) {
		List<CommanyMsg> cList = new ArrayList<CommanyMsg>();
		JSONTokener jsonParser = new JSONTokener(JsonText);
		try {
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null && !o.isNull("Data")) {
				// getJSONArray throws when "Data" holds an object instead of an array, so text
				// that suits Json2Obj returns null here.
				JSONArray arr = o.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.opt(i);
					CommanyMsg c = new CommanyMsg();

					c.CompanyID = obj.getString("CompanyID");
					c.CompanyName = obj.getString("CompanyName");
					c.Address = obj.getString("Address");
					c.Img = obj.getString("Img");
					c.OpenTime = obj.getString("OpenTime");
					c.DishStyle = obj.getString("DishStyle");
					c.DishRecommend = obj.getString("DishRecommend");
					c.RegionID = obj.getString("RegionID");
					c.Region = obj.getString("Region");

					c.CityID = obj.getString("CityID");
					c.City = obj.getString("City");
					c.AreaID = obj.getString("AreaID");
					c.Area = obj.getString("Area");
					c.BizArea = obj.getString("BizArea");
					c.Introduction = obj.getString("Introduction");

					c.DishParent = obj.getString("DishParent");

					c.PerCapita = obj.getString("PerCapita");
					c.MapX = obj.getString("MapX");
					c.MapY = obj.getString("MapY");
					c.TakeoutMoney = obj.getString("TakeoutMoney");
					c.OrderType = obj.getString("OrderType");

					c.TakeOutType = obj.getString("TakeOutType");

					c.Level = obj.getString("Level");
					c.SumScore = obj.getString("SumScore");
					c.TasteScore = obj.getString("TasteScore");
					c.EnvironmentScore = obj.getString("EnvironmentScore");

					c.ServiceScore = obj.getString("ServiceScore");
					c.PaceScore = obj.getString("PaceScore");
					c.PerCapitaScore = obj.getString("PerCapitaScore");
					c.TakeOutMinMoeny = obj.getString("TakeOutMinMoeny");
					c.TakeOutInfo = obj.getString("TakeOutInfo");

					c.FavoriteCount = obj.getString("FavoriteCount");
					c.CommentCount = obj.getString("CommentCount");
					c.Paking = obj.getString("Paking");

					c.PrivateRoom = obj.getString("PrivateRoom");
					c.CreditCard = obj.getString("CreditCard");

					c.Is24Hours = obj.getString("Is24Hours");
					c.Smoke = obj.getString("Smoke");
					c.EnvironmentalStyle = obj.getString("EnvironmentalStyle");

					c.IsMaster = obj.getString("IsMaster");
					c.DayAdvance = obj.getString("DayAdvance");
					c.TimeInvalid = obj.getString("TimeInvalid");

					c.MasterCompanyID = obj.getString("MasterCompanyID");
					c.Consumption = obj.getString("Consumption");
					c.DeskNumMoney = obj.getString("DeskNumMoney");
					c.FreeBroth = obj.getString("FreeBroth");
					c.DiscountPrice = obj.getString("DiscountPrice");
					c.NoPrePayDiscount = obj.getString("NoPrePayDiscount");
					c.Rebate = obj.getString("Rebate");
					c.BillRate = obj.getString("BillRate");

					cList.add(c);

				}
			}

		} catch (JSONException e) {
			cList = null;
		}
		return cList;
	}
}
