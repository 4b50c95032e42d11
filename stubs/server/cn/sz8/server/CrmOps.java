package cn.sz8.server;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant's membership (crm/*) and the member's cards and coupons (members/*): the cards are the members'
 * "Cards", their consumption and points records data "cardRecords" (Kind "cons" / "score"), the coupons data
 * "coupons" (CouponState C01 unused, C02 used, C03 expired). Joining adds a card to the member.
 */
class CrmOps {

	static void register(Sz8Server s) {
		CrmOps ops = new CrmOps(s);
		// CrmApi.CrmAction and ApiRequest.ApiAction EditMember / ApplyCrmMember, ApiAction.GetMemberJoinInfo
		s.on("crm/EditMember", ops::editMember);
		s.on("crm/ApplyCrmMember", ops::applyCrmMember);
		s.on("crm/GetMemberJoinInfo", ops::getMemberJoinInfo);
		// AsyncRequest.RequestAction getMemberCardDetail / Cons / Desc / Score
		s.on("members/GetMemberCardDetail", ops::getMemberCardDetail);
		s.on("members/GetMemberCardCons", req -> ops.records(req, "cons"));
		s.on("members/GetMemberCardScore", req -> ops.records(req, "score"));
		s.on("members/GetMemberCardDesc", ops::getMemberCardDesc);
		// member.ApiMethod.GetCoupons and BLL.getMemberCoupons
		s.on("members/GetCoupons", ops::getCoupons);
	}

	private final Sz8Server s;

	private CrmOps(Sz8Server s) {
		this.s = s;
	}

	/** The member by MemberID or Telphone, or null. */
	private JsonObject member(JsonObject req) {
		JsonObject m = s.memberById(str(req, "MemberID"));
		return m != null ? m : s.member(str(req, "Telphone"));
	}

	/** {MemberID, Name, Sex} | {Telphone, Name, Email, Birthday} -> true */
	Object editMember(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(req);
		if (m == null) {
			throw new Sz8Server.Failure("12203", "没有登陆");
		}
		m.addProperty("RealName", str(req, "Name"));
		for (String name : new String[] {"Sex", "Email"}) {
			if (req.has(name)) {
				m.addProperty(name, str(req, name));
			}
		}
		return true;
	}

	/**
	 * {MemberID | Telphone, CompanyID[, CardNo]} -> Data true and success/info/message beside it; a card of the
	 * restaurant's first member level is added. Not logged in or joined already: Data false with the message.
	 */
	Object applyCrmMember(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(req), c = s.company(str(req, "CompanyID"));
		if (c == null) {
			throw new Sz8Server.Failure("12300", "商家不存在");
		}
		String message = m == null ? "没有登陆" : card(m, "CompanyID", str(req, "CompanyID")) != null ? "重复加入会员" : "";
		if (message.isEmpty()) {
			JsonObject level = c.getAsJsonArray("MemberTypes").get(0).getAsJsonObject();
			JsonObject card = new JsonObject();
			card.addProperty("CompanyID", str(c, "CompanyID"));
			card.addProperty("CrmMemberID", "crm-" + str(c, "CompanyID").substring(1) + "-" + str(m, "MemberID").substring(1));
			card.addProperty("CardType", "Y3");
			card.addProperty("MemberType", str(level, "MemberTypeName"));
			card.add("MemberDiscount", level.get("Discount"));
			card.addProperty("Score", 0);
			card.addProperty("Balance", 0.0);
			m.getAsJsonArray("Cards").add(card);
		}
		return new Sz8Server.Reply(message.isEmpty()).with("success", message.isEmpty())
				.with("info", message.isEmpty() ? "加入成功" : null).with("message", message);
	}

	/** {CompanyID} -> [{TypeName, TypeContext}]: what joining gives, what members get, each member level */
	Object getMemberJoinInfo(JsonObject req) throws Sz8Server.Failure {
		JsonObject c = s.company(str(req, "CompanyID"));
		if (c == null) {
			throw new Sz8Server.Failure("12300", "商家不存在");
		}
		JsonArray list = new JsonArray();
		list.add(joinInfo("初次入会即享受会员权益", str(c, "JoinCRMContext")));
		list.add(joinInfo("会员权益", str(c, "CRMMemberContext")));
		for (JsonElement e : c.getAsJsonArray("MemberTypes")) {
			JsonObject level = e.getAsJsonObject();
			double discount = level.get("Discount").getAsDouble();
			list.add(joinInfo(str(level, "MemberTypeName"), discount == 10 ? "享受会员服务" : "消费享" + new DecimalFormat("0.##").format(discount) + "折"));
		}
		return list;
	}

	private static JsonObject joinInfo(String name, String context) {
		JsonObject o = new JsonObject();
		o.addProperty("TypeName", name);
		o.addProperty("TypeContext", context);
		return o;
	}

	/** The member's card whose key (CrmMemberID or CompanyID) is id, or null. */
	private static JsonObject card(JsonObject member, String key, String id) {
		for (JsonElement e : member.getAsJsonArray("Cards")) {
			JsonObject card = e.getAsJsonObject();
			if (!id.isEmpty() && str(card, key).equals(id)) {
				return card;
			}
		}
		return null;
	}

	/** The card CrmMemberID of the member MemberID. */
	private JsonObject card(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(req);
		JsonObject card = m == null ? null : card(m, "CrmMemberID", str(req, "CrmMemberID"));
		if (card == null) {
			throw new Sz8Server.Failure("12400", "会员卡不存在");
		}
		return card;
	}

	/**
	 * {CrmMemberID, MemberID, Latitude, Longitude} -> the card (MemberCardDetail): the restaurant, the member's
	 * unused coupons there, the restaurants of its chain that take it (ShopS, Distance in km when a location came).
	 */
	Object getMemberCardDetail(JsonObject req) throws Sz8Server.Failure {
		JsonObject card = card(req), m = member(req), c = s.company(str(card, "CompanyID"));
		JsonObject d = new JsonObject();
		for (String name : new String[] {"CrmMemberID", "CompanyID", "CardType", "MemberType", "Score"}) {
			d.addProperty(name, str(card, name));
		}
		d.addProperty("Balance", String.format("%.2f", card.get("Balance").getAsDouble()));
		d.add("MemberDiscount", card.get("MemberDiscount"));
		d.addProperty("CompanyName", str(c, "CompanyName"));
		d.addProperty("Coupon", coupons(s, str(m, "MemberID"), str(c, "CompanyID"), "C01").size());
		d.addProperty("MemberName", str(m, "RealName"));
		d.addProperty("Phone", str(m, "Telphone"));
		JsonArray shops = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("companies")) {
			JsonObject shop = e.getAsJsonObject();
			if (str(shop, "MasterCompanyID").equals(str(c, "MasterCompanyID"))) {
				JsonObject o = new JsonObject();
				o.addProperty("CompanyID", str(shop, "CompanyID"));
				o.addProperty("CompanyName", str(shop, "CompanyName"));
				o.addProperty("Address", str(shop, "Address"));
				o.addProperty("Phone", str(shop, "Telphone"));
				double km = str(req, "Latitude").isEmpty() || str(req, "Longitude").isEmpty() ? 0
						: MembersOps.distanceKm(Double.parseDouble(str(req, "Latitude")), Double.parseDouble(str(req, "Longitude")),
								shop.get("Lat").getAsDouble(), shop.get("Lng").getAsDouble());
				o.addProperty("Distance", Math.round(km * 100) / 100.0);
				shops.add(o);
			}
		}
		d.add("ShopS", shops);
		return d;
	}

	/** {CrmMemberID, MemberID, PageIndex, PageSize} -> a page of the card's records of this kind, newest first */
	Object records(JsonObject req, String kind) throws Sz8Server.Failure {
		String crmId = str(card(req), "CrmMemberID");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("cardRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "CrmMemberID").equals(crmId) && str(r, "Kind").equals(kind)) {
				JsonObject o = new JsonObject();
				for (String name : new String[] {"Explain", "Integral", "DateTime"}) {
					o.addProperty(name, str(r, name));
				}
				list.add(0, o);
			}
		}
		return Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	/** {CrmMemberID} -> the card's texts {CRMMemberContext, JoinCRMContext} (of its restaurant) */
	Object getMemberCardDesc(JsonObject req) throws Sz8Server.Failure {
		for (JsonElement e : s.data.getAsJsonArray("members")) {
			JsonObject card = card(e.getAsJsonObject(), "CrmMemberID", str(req, "CrmMemberID"));
			if (card != null) {
				JsonObject c = s.company(str(card, "CompanyID")), d = new JsonObject();
				d.addProperty("CRMMemberContext", str(c, "CRMMemberContext"));
				d.addProperty("JoinCRMContext", str(c, "JoinCRMContext"));
				return d;
			}
		}
		throw new Sz8Server.Failure("12400", "会员卡不存在");
	}

	/**
	 * {MemberID, CompanyID, Status, PageIndex, PageSize} -> a page of the member's coupons (all restaurants when
	 * CompanyID is empty, all states when Status is), with CompanyName; the list both as List and as coupons.
	 */
	Object getCoupons(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(req);
		if (m == null) {
			throw new Sz8Server.Failure("12203", "没有登陆");
		}
		JsonObject page = Sz8Server.page(coupons(s, str(m, "MemberID"), str(req, "CompanyID"), str(req, "Status")),
				num(req, "PageIndex", 1), num(req, "PageSize", 10));
		page.add("coupons", page.get("List"));
		return page;
	}

	static List<JsonObject> coupons(Sz8Server s, String memberId, String companyId, String state) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("coupons")) {
			JsonObject coupon = e.getAsJsonObject().deepCopy();
			if (str(coupon, "MemberId").equals(memberId) && (companyId.isEmpty() || str(coupon, "CompanyId").equals(companyId))
					&& (state.isEmpty() || str(coupon, "CouponState").equals(state))) {
				coupon.addProperty("CompanyName", str(s.company(str(coupon, "CompanyId")), "CompanyName"));
				list.add(coupon);
			}
		}
		return list;
	}
}
