package cn.sz8.server;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Dish categories (data "dishCategories" {CompanyID, DishTMID, DishTMName}), dishes (data "dishes": CompanyDishs' keys;
 * UnitPrice the menu price, DiscountPrice the price through the app (for an IsSpecial dish its special price),
 * NotPayPrice the price paid at the restaurant at the first member level; the current version is answered its member's
 * price, memberPrice) and set meals (data "dishPackages" {ID, CompanyID, Title,
 * OriginalPrice, NowPrice, NotPayPrice, PersonsMin, PersonsMax, Dishes [{DishID, Count}]}; the current version's
 * "套餐" offers use their waterbrand ID). One handler per operation, under the older (BLL) and the current path.
 */
class DishesOps {

	static void register(Sz8Server s) {
		DishesOps ops = new DishesOps(s);
		// BLL.getCompanyDishCategories and ApiService.ApiMethod.GetDishCategories
		s.on("dishes/GetDishCategories", ops::getDishCategories);
		// BLL.getCompanyDishs and ApiService.ApiMethod.GetDishes
		s.on("dishes/GetCompanyDishs", ops::getCompanyDishs);
		s.on("dishes/GetDishes", ops::getDishes);
		// BLL.getDishPackges
		s.on("dishes/GetDishPackges", ops::getDishPackges);
		// BLL.getPackagesDishList (the dishes alone) and data.api.ApiMethod.GetPackagesDishes
		s.on("dishes/GetPackagesDishList", req -> ((JsonObject) ops.getPackagesDishes(req)).get("Dishes"));
		s.on("dishes/GetPackagesDishes", ops::getPackagesDishes);
	}

	private static final String[] DISH_KEYS = { "CompanyID", "DishTMID", "DishTMName", "DishID", "DishName", "UnitPrice",
			"DiscountPrice", "Unit", "IsRecommend", "IsDiscount", "Image", "OrderCount", "Balance", "Remark", "NotPayPrice" };

	private final Sz8Server s;

	private DishesOps(Sz8Server s) {
		this.s = s;
	}

	/** {CompanyID, IsAll} -> the company's categories [{CompanyID, DishTMID, DishTMName}]. */
	Object getDishCategories(JsonObject req) throws Sz8Server.Failure {
		company(str(req, "CompanyID"));
		JsonArray list = new JsonArray();
		for (JsonObject c : s.each("dishCategories")) {
			if (str(c, "CompanyID").equals(str(req, "CompanyID"))) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * {CompanyID, DishTMID ("" for every category), IsRecommend, IsDiscount, IsSpecial (each true: only such dishes),
	 * PageIndex, PageSize} -> a page of the dishes (CompanyDishsResult). Past the last page the list is empty and
	 * PageIndex says the last page there is.
	 */
	Object getDishes(JsonObject req) throws Sz8Server.Failure {
		company(str(req, "CompanyID"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject d : s.each("dishes")) {
			if (str(d, "CompanyID").equals(str(req, "CompanyID"))
					&& (str(req, "DishTMID").isEmpty() || str(req, "DishTMID").equals(str(d, "DishTMID")))
					&& flag(req, d, "IsRecommend") && flag(req, d, "IsDiscount") && flag(req, d, "IsSpecial")) {
				JsonObject dish = dish(d);
				dish.addProperty("NotPayPrice", memberPrice(s, d, str(req, "MemberID")));
				list.add(dish);
			}
		}
		JsonObject page = Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 20));
		page.addProperty("PageIndex", Math.min(page.get("PageIndex").getAsInt(), Math.max(page.get("PageCount").getAsInt(), 1)));
		return page;
	}

	/** As getDishes, but past the last page the last page with its dishes (the older list asks page 1000 for all specials). */
	Object getCompanyDishs(JsonObject req) throws Sz8Server.Failure {
		req.add("PageIndex", ((JsonObject) getDishes(req)).get("PageIndex"));
		return getDishes(req);
	}

	/** {CompanyID} -> the company's set meals [DishPackges]. */
	Object getDishPackges(JsonObject req) throws Sz8Server.Failure {
		company(str(req, "CompanyID"));
		JsonArray list = new JsonArray();
		for (JsonObject p : s.each("dishPackages")) {
			if (str(p, "CompanyID").equals(str(req, "CompanyID"))) {
				JsonObject item = p.deepCopy();
				item.remove("Dishes");
				list.add(item);
			}
		}
		return list;
	}

	/** {CompanyID, PackagesID} -> {Dishes: the set meal's dishes, each with its Count}. */
	Object getPackagesDishes(JsonObject req) throws Sz8Server.Failure {
		JsonArray dishes = new JsonArray();
		for (JsonObject p : s.each("dishPackages")) {
			if (str(p, "CompanyID").equals(str(req, "CompanyID")) && str(p, "ID").equals(str(req, "PackagesID"))) {
				for (JsonElement e : p.getAsJsonArray("Dishes")) {
					JsonObject line = dish(dishById(str(p, "CompanyID"), str(e.getAsJsonObject(), "DishID")));
					line.addProperty("ID", str(p, "ID") + "-" + str(line, "DishID"));
					line.addProperty("DishPackagesID", str(p, "ID"));
					line.addProperty("ImageEditTime", "");
					line.add("Count", e.getAsJsonObject().get("Count"));
					dishes.add(line);
				}
				JsonObject reply = new JsonObject();
				reply.add("Dishes", dishes);
				return reply;
			}
		}
		throw new Sz8Server.Failure("404", "没有这个套餐");
	}

	/** An order's dish lines, then for a set meal its dishes at their menu prices: the lines its detail lists. */
	static JsonArray orderLines(Sz8Server s, JsonObject order) throws Sz8Server.Failure {
		JsonArray lines = order.getAsJsonArray("Dishes").deepCopy();
		if (order.has("Package")) {
			JsonObject req = new JsonObject();
			req.addProperty("CompanyID", str(order, "CompanyID"));
			req.addProperty("PackagesID", str(order, "PackagesID"));
			for (JsonElement e : ((JsonObject) new DishesOps(s).getPackagesDishes(req)).getAsJsonArray("Dishes")) {
				JsonObject dish = e.getAsJsonObject(), line = new JsonObject();
				for (String key : new String[] { "DishID", "DishName", "Unit", "UnitPrice", "Count" }) {
					line.add(key, dish.get(key));
				}
				line.add("OriginalPrice", dish.get("UnitPrice"));
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * The dish's price at the restaurant for the member MemberID: a special dish its special price (NotPayPrice), another
	 * its menu price at the member's discount there (MemberDiscount of the card, as the restaurant list gives it), or at
	 * the restaurant's first member level for one without a card there.
	 */
	static double memberPrice(Sz8Server s, JsonObject d, String memberId) {
		if ("true".equals(str(d, "IsSpecial"))) {
			return d.get("NotPayPrice").getAsDouble();
		}
		JsonObject member = s.memberById(memberId), card = member == null ? null : MembersOps.card(member, str(d, "CompanyID"));
		double discount = card != null ? card.get("MemberDiscount").getAsDouble()
				: s.company(str(d, "CompanyID")).getAsJsonArray("MemberTypes").get(0).getAsJsonObject().get("Discount").getAsDouble();
		return Math.round(d.get("UnitPrice").getAsDouble() * discount * 10) / 100.0;
	}

	/** A dish as CompanyDishs has it, with its category's name. */
	private JsonObject dish(JsonObject d) {
		JsonObject dish = new JsonObject();
		for (String key : DISH_KEYS) {
			dish.add(key, d.get(key));
		}
		for (JsonObject c : s.each("dishCategories")) {
			if (str(c, "CompanyID").equals(str(d, "CompanyID")) && str(c, "DishTMID").equals(str(d, "DishTMID"))) {
				dish.addProperty("DishTMName", str(c, "DishTMName"));
			}
		}
		return dish;
	}

	/** The request's flag is not set, or the dish has it. */
	private static boolean flag(JsonObject req, JsonObject dish, String name) {
		return !"true".equals(str(req, name)) || "true".equals(str(dish, name));
	}

	private JsonObject dishById(String companyId, String dishId) throws Sz8Server.Failure {
		for (JsonObject d : s.each("dishes")) {
			if (str(d, "CompanyID").equals(companyId) && str(d, "DishID").equals(dishId)) {
				return d;
			}
		}
		throw new Sz8Server.Failure("404", "没有这个菜品: " + dishId);
	}

	private void company(String companyId) throws Sz8Server.Failure {
		if (s.company(companyId) == null) {
			throw new Sz8Server.Failure("404", "没有这个商户");
		}
	}
}
