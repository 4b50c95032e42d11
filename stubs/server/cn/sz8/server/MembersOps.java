package cn.sz8.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

/** members/*: the member's restaurants for the index. */
class MembersOps {

	static void register(Sz8Server s) {
		MembersOps ops = new MembersOps(s);
		// MemberApi.MemberAction and member.MemberApiMethod GetMemberCompanies4Index
		s.on("members/GetMemberCompanies4Index", ops::getMemberCompanies4Index);
	}

	private final Sz8Server s;

	private MembersOps(Sz8Server s) {
		this.s = s;
	}

	/**
	 * {Telphone, PageIndex, PageSize, Latitude, Longitude, CompanyID} -> a page of restaurants
	 * (MemberCompaniesStores4Index_Result): every restaurant, or with CompanyID the one and its branches;
	 * the member's card there (IsRegistered, CardType, CrmMemberID, MemberType, MemberDiscount, Score) by Telphone
	 * and the member's unused coupons there (ResidualCount);
	 * Distance in km from the location sent, nearest first (no location: Distance 0, data order).
	 */
	Object getMemberCompanies4Index(JsonObject req) {
		String companyId = str(req, "CompanyID");
		JsonObject member = s.member(str(req, "Telphone"));
		Double lat = coordinate(str(req, "Latitude")), lng = coordinate(str(req, "Longitude"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("companies")) {
			JsonObject c = e.getAsJsonObject();
			if (!companyId.isEmpty() && !companyId.equals(str(c, "CompanyID")) && !companyId.equals(str(c, "MasterCompanyID"))) {
				continue;
			}
			JsonObject item = c.deepCopy();
			item.remove("Lat");
			item.remove("Lng");
			JsonObject card = card(member, str(c, "CompanyID"));
			item.addProperty("IsRegistered", card != null);
			item.addProperty("CardType", card == null ? null : str(card, "CardType"));
			item.addProperty("CrmMemberID", card == null ? "" : str(card, "CrmMemberID"));
			item.addProperty("MemberType", card == null ? "" : str(card, "MemberType"));
			item.addProperty("MemberDiscount", card == null ? 0 : card.get("MemberDiscount").getAsDouble());
			item.addProperty("Score", card == null ? 0 : card.get("Score").getAsInt());
			item.addProperty("ResidualCount", member == null ? 0 : CrmOps.coupons(s, str(member, "MemberID"), str(c, "CompanyID"), "C01").size());
			double km = lat == null || lng == null ? 0
					: distanceKm(lat, lng, c.get("Lat").getAsDouble(), c.get("Lng").getAsDouble());
			item.addProperty("Distance", Math.round(km * 100) / 100.0);
			list.add(item);
		}
		list.sort(Comparator.comparingDouble(o -> o.get("Distance").getAsDouble()));
		return Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	static JsonObject card(JsonObject member, String companyId) {
		if (member != null && member.has("Cards")) {
			for (JsonElement e : member.getAsJsonArray("Cards")) {
				if (str(e.getAsJsonObject(), "CompanyID").equals(companyId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A coordinate sent as text; null when empty or not a number. */
	private static Double coordinate(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
