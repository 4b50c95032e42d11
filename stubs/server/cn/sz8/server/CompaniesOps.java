package cn.sz8.server;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's companies (data "companies" with "companyDetails"): the list of companies, a company's
 * branches and its full record (CommanyMsg); and the member's cards (BLL.getMemberCard).
 * IsMaster is "√" for a company that has branches; IsRegistered "√" where the member has a card.
 */
class CompaniesOps {

	static void register(Sz8Server s) {
		CompaniesOps ops = new CompaniesOps(s);
		// BLL.getCommanies, getBusinessMsg / CommanyDetailMsg, getCommanyStore, getMemberCard
		s.on("companies/GetCommanies", ops::getCommanies);
		s.on("companies/GetBusinessMsg", ops::getBusinessMsg);
		s.on("companies/GetCommanyStore", ops::getCommanyStore);
		s.on("members/GetMemberCard", ops::getMemberCard);
	}

	private final Sz8Server s;

	private CompaniesOps(Sz8Server s) {
		this.s = s;
	}

	/** {Telphone, PageIndex, PageSize} -> a page of the head companies (Commanies_Result), IsRegistered by Telphone. */
	Object getCommanies(JsonObject req) {
		JsonObject member = s.member(str(req, "Telphone"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("companies")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "CompanyID").equals(str(c, "MasterCompanyID"))) {
				JsonObject item = item(c);
				item.addProperty("IsRegistered", MembersOps.card(member, str(c, "CompanyID")) != null ? "√" : "×");
				list.add(item);
			}
		}
		return Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 20));
	}

	/** {CompanyID, PageIndex, PageSize} -> a page of the company's branches (CommaniesStore). */
	Object getCommanyStore(JsonObject req) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("companies")) {
			if (str(e.getAsJsonObject(), "MasterCompanyID").equals(str(req, "CompanyID"))) {
				list.add(item(e.getAsJsonObject()));
			}
		}
		return Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 20));
	}

	/** {CompanyID} -> the company's 50 keys (CommanyMsg); discounts as fractions (0.95 = 9.5折). */
	Object getBusinessMsg(JsonObject req) throws Sz8Server.Failure {
		JsonObject c = s.knownCompany(str(req, "CompanyID"));
		JsonObject msg = new JsonObject();
		for (String key : new String[] { "CompanyID", "CompanyName", "Address", "Img", "OpenTime", "MasterCompanyID" }) {
			msg.addProperty(key, str(c, key));
		}
		msg.addProperty("MapX", str(c, "Lng"));
		msg.addProperty("MapY", str(c, "Lat"));
		msg.addProperty("IsMaster", isMaster(c));
		msg.addProperty("NoPrePayDiscount", String.valueOf(c.get("NoPrePayDiscount").getAsDouble() / 10));
		for (String key : details(c).keySet()) {
			msg.add(key, details(c).get(key));
		}
		return msg;
	}

	/** {MemberID} -> the member's cards (MemberCardInfo list); CardLock "×" for a locked card, "√" (also without one in the data) for another. */
	Object getMemberCard(JsonObject req) throws Sz8Server.Failure {
		JsonObject member = s.memberById(str(req, "MemberID"));
		if (member == null) {
			throw new Sz8Server.Failure("12203", "没有登陆");
		}
		JsonArray cards = new JsonArray();
		for (JsonElement e : member.getAsJsonArray("Cards")) {
			JsonObject card = e.getAsJsonObject();
			JsonObject info = new JsonObject();
			info.addProperty("CrmMemberID", str(card, "CrmMemberID"));
			info.addProperty("CompanyID", str(card, "CompanyID"));
			info.addProperty("CompanyName", str(s.knownCompany(str(card, "CompanyID")), "CompanyName"));
			info.addProperty("Phone", str(member, "Telphone"));
			info.addProperty("CardBalance", str(card, "Balance"));
			info.addProperty("Score", str(card, "Score"));
			info.addProperty("CardLock", card.has("CardLock") ? str(card, "CardLock") : "√");
			cards.add(info);
		}
		return cards;
	}

	/** A list row of the older version (Commanies): the company, its details and its offers as WaterBrands. */
	private JsonObject item(JsonObject c) {
		JsonObject d = details(c);
		JsonObject item = new JsonObject();
		for (String key : new String[] { "CompanyID", "CompanyName", "Img", "Address" }) {
			item.addProperty(key, str(c, key));
		}
		for (String key : new String[] { "Introduction", "PerCapitaScore", "DishRecommend", "PerCapita" }) {
			item.addProperty(key, str(d, key));
		}
		item.addProperty("IsMaster", isMaster(c));
		JsonArray brands = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("waterbrands")) {
			if (str(e.getAsJsonObject(), "CompanyID").equals(str(c, "CompanyID"))) {
				brands.add(e);
			}
		}
		item.add("WaterBrands", brands);
		return item;
	}

	private String isMaster(JsonObject c) {
		for (JsonElement e : s.data.getAsJsonArray("companies")) {
			JsonObject other = e.getAsJsonObject();
			if (str(other, "MasterCompanyID").equals(str(c, "CompanyID")) && !str(other, "CompanyID").equals(str(c, "CompanyID"))) {
				return "√";
			}
		}
		return "×";
	}

	private JsonObject details(JsonObject c) {
		return s.data.getAsJsonObject("companyDetails").getAsJsonObject(str(c, "CompanyID"));
	}
}
