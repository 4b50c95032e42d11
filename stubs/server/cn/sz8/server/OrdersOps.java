package cn.sz8.server;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Meal periods (data "trades"), desks (data "desks") and orders (data "orders": the store, kept in memory; new orders
 * are added to it, deleted ones removed), with the payment requests.
 * <p>
 * An order record holds what was booked: DocID, CompanyID, MemberID, MemberName, Sex, Phone, DeskID, Man, TradeID,
 * OrderDate, OrderTime, Desire, IsAgreeOrderHall, IsPay, PackagesID, Package {ID, Title, OriginalPrice, NowPrice},
 * Dishes [{DishID, DishName, Unit, UnitPrice (the price charged), OriginalPrice, Count}], DeskMoney (the deposit),
 * Deposit (the older version's deposit on the food), OrderState, SaveTime, OrderDocID; the totals are computed from
 * its lines. Dishes are priced from data "dishes"
 * {DishID, CompanyID, DishName, Unit, UnitPrice, DiscountPrice, NotPayPrice}, set meals from data "dishPackages"
 * {ID, CompanyID, Title, OriginalPrice, NowPrice}. OrderState: A08 awaiting payment (something to pay online),
 * A06 waiting for the restaurant; A03/A06/A07/A08 are open, the others past. No order ever becomes paid.
 */
class OrdersOps {

	static void register(Sz8Server s) {
		OrdersOps ops = new OrdersOps(s);
		// BLL.GetTrade and TradeService.ApiMethod.GetTrades
		s.on("companies/GetTrades", ops::getTrades);
		// BLL.getDeskSelect
		s.on("orders/GetDeskSelect", ops::getDeskSelect);
		// BLL.orderComfirm
		s.on("orders/OrderComfirm", ops::orderComfirm);
		// BLL.getOrderDetail
		s.on("orders/GetOrderDetail", ops::getOrderDetail);
		// BLL.getUncompleteOrderList, getHistoryOrder, OrderStatistics, DelUncompletedOrder
		s.on("orders/GetUncompleteOrderList", ops::getUncompleteOrderList);
		s.on("orders/GetHistoryOrder", ops::getHistoryOrder);
		s.on("orders/OrderStatistics", ops::orderStatistics);
		s.on("orders/DelUncompletedOrder", ops::delUncompletedOrder);
		// BLL.payUpmpTaoBao / payUpmp and PaymentRequest.OrderAction.PayByAlipay / PayByUpmp
		s.on("orders/PayByAlipay", ops::payByAlipay);
		s.on("orders/PayByUpmp", ops::payByUpmp);
		// the current version: OrderService.OrderMethod.SubmitOrder; the detail under PaymentRequest.OrderAction and
		// api.order.OrderMethod (GetOrderInfo) and OrderApi.OrderAction (GetOrderInfoEx); the member's orders; the cancel
		s.on("orders/SubmitOrder", ops::submitOrder);
		s.on("orders/GetOrderInfo", ops::getOrderDetail);
		s.on("orders/GetOrderInfoEx", ops::getOrderDetail);
		s.on("orders/GetMemberOrders", ops::getMemberOrders);
		s.on("orders/CancelOrder", ops::cancelOrder);
	}

	private static final List<String> OPEN = Arrays.asList("A03", "A06", "A07", "A08");
	private static final DateTimeFormatter SAVE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	private final Sz8Server s;
	private int serial = 1000;

	private OrdersOps(Sz8Server s) {
		this.s = s;
		if (!s.data.has("orders")) {
			s.data.add("orders", new JsonArray());
		}
	}

	/** {CompanyID, Date yyyy-MM-dd, "" for today} -> the company's meal periods, IsStoped "√" on their stop weekdays. */
	Object getTrades(JsonObject req) throws Sz8Server.Failure {
		String companyId = str(req, "CompanyID");
		s.knownCompany(companyId);
		LocalDate date = str(req, "Date").isEmpty() ? LocalDate.now() : date(str(req, "Date"));
		JsonArray list = new JsonArray();
		for (JsonObject t : s.each("trades")) {
			if (str(t, "CompanyID").equals(companyId)) {
				list.add(trade(t, date));
			}
		}
		return list;
	}

	/** {CompanyID, HallID, OrderDate, OrderTime, PageIndex, PageSize} -> a page of the desks free at that date and time. */
	Object getDeskSelect(JsonObject req) throws Sz8Server.Failure {
		String companyId = str(req, "CompanyID");
		s.knownCompany(companyId);
		date(str(req, "OrderDate"));
		List<JsonObject> free = new ArrayList<>();
		for (JsonObject d : s.each("desks")) {
			if (str(d, "CompanyID").equals(companyId)
					&& (str(req, "HallID").isEmpty() || str(req, "HallID").equals(str(d, "HallID")))
					&& booking(companyId, str(d, "DeskID"), str(req, "OrderDate"), str(req, "OrderTime")) == null) {
				free.add(d);
			}
		}
		return Sz8Server.page(free, num(req, "PageIndex", 1), num(req, "PageSize", 1000));
	}

	/**
	 * OrderComfirmParamter -> OrderSucess {OrderDocID (the order's DocID), DishPayMoney, DeskPayMoney, PayRate, DishMoney,
	 * CouponMessage}. With IsPay the member pays online: the deposit on the dishes (or the set meal) the older screens
	 * announce (deposit), or for a desk alone the restaurant's deposit (PayReservationsDeposit).
	 */
	Object orderComfirm(JsonObject req) throws Sz8Server.Failure {
		return confirm(req, true);
	}

	/** An order of the older version (older) or of the current one; the current one's dishes at its member's price. */
	private JsonObject confirm(JsonObject req, boolean older) throws Sz8Server.Failure {
		JsonObject member = s.memberById(str(req, "MemberID"));
		if (member == null) {
			throw new Sz8Server.Failure("12203", "没有登陆");
		}
		String companyId = str(req, "CompanyID");
		JsonObject company = s.knownCompany(companyId);
		LocalDate date = date(str(req, "OrderDate"));
		if (date.isBefore(LocalDate.now())) {
			throw new Sz8Server.Failure("400", "预订日期不能早于今天");
		}
		JsonObject trade = null;
		for (JsonObject t : s.each("trades")) {
			if (str(t, "CompanyID").equals(companyId) && str(t, "TradeID").equals(str(req, "TradeID"))) {
				trade = trade(t, date);
			}
		}
		if (trade == null) {
			throw new Sz8Server.Failure("400", "请选择市别");
		}
		if ("√".equals(str(trade, "IsStoped"))) {
			throw new Sz8Server.Failure("400", "该市别已停止预订");
		}
		if (num(req, "Man", 0) < 1) {
			throw new Sz8Server.Failure("400", "请填写就餐人数");
		}
		String orderTime = str(req, "OrderTime").isEmpty() ? str(trade, "BeginTime") : str(req, "OrderTime");
		String deskId = str(req, "DeskID");
		if (!deskId.isEmpty()) {
			if (desk(companyId, deskId) == null) {
				throw new Sz8Server.Failure("400", "没有这个台位");
			}
			if (booking(companyId, deskId, str(req, "OrderDate"), orderTime) != null) {
				throw new Sz8Server.Failure("400", "该台位已被预订");
			}
		}
		JsonObject order = new JsonObject();
		order.addProperty("DocID", "D" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + (++serial));
		for (String key : new String[] { "CompanyID", "MemberID", "MemberName", "Sex", "Phone", "DeskID", "TradeID",
				"OrderDate", "Desire", "PackagesID", "Type", "TypeID" }) {
			order.addProperty(key, str(req, key));
		}
		order.addProperty("Man", num(req, "Man", 0));
		order.addProperty("OrderTime", orderTime);
		order.addProperty("IsAgreeOrderHall", "true".equals(str(req, "IsAgreeOrderHall")));
		order.addProperty("IsPay", "true".equals(str(req, "IsPay")));
		if (!str(req, "PackagesID").isEmpty()) {
			order.add("Package", dishPackage(companyId, str(req, "PackagesID")));
		}
		order.add("Dishes", lines(companyId, req.get("Dishes"), order.get("IsPay").getAsBoolean(), older ? null : str(req, "MemberID")));
		boolean withFood = order.has("Package") || order.getAsJsonArray("Dishes").size() > 0;
		order.addProperty("DeskMoney", withFood ? 0 : company.get("PayReservationsDeposit").getAsDouble());
		if (older && withFood) {
			order.addProperty("Deposit", deposit(order));
		}
		order.addProperty("OrderState", payMoney(order) > 0 ? "A08" : "A06");
		order.addProperty("SaveTime", LocalDateTime.now().format(SAVE_TIME));
		order.addProperty("OrderDocID", "");
		s.data.getAsJsonArray("orders").add(order);

		JsonObject done = new JsonObject();
		done.addProperty("OrderDocID", str(order, "DocID"));
		done.addProperty("DishPayMoney", payMoney(order));
		done.addProperty("DeskPayMoney", order.get("DeskMoney").getAsDouble());
		done.addProperty("PayRate", "0");
		done.addProperty("DishMoney", dishMoney(order));
		done.addProperty("CouponMessage", "");
		return done;
	}

	/** {DocID} -> OrderDetail (its keys and Dishes). */
	Object getOrderDetail(JsonObject req) throws Sz8Server.Failure {
		JsonObject order = order(str(req, "DocID"));
		JsonObject company = s.knownCompany(str(order, "CompanyID"));
		JsonObject trade = trade(order);
		JsonObject member = s.memberById(str(order, "MemberID"));
		JsonObject desk = desk(str(order, "CompanyID"), str(order, "DeskID"));
		JsonObject d = new JsonObject();
		for (String key : new String[] { "DocID", "CompanyID", "MemberID", "MemberName", "Sex", "Phone", "DeskID", "Man",
				"TradeID", "Desire", "OrderState", "SaveTime", "OrderDocID", "IsPay" }) {
			d.addProperty(key, str(order, key));
		}
		for (String key : new String[] { "ApproveMsg", "Ext", "Address", "TakeOutRegion" }) {
			d.addProperty(key, "");
		}
		d.addProperty("IsTakeout", false);
		d.addProperty("TakeOutMoney", 0.0);
		d.addProperty("TakeOutPayMoney", 0.0);
		d.addProperty("CashPayMoney", 0.0);
		d.addProperty("DocIntegral", "0");
		d.addProperty("DishMoney", dishMoney(order));
		d.addProperty("OriginalMoney", originalMoney(order));
		d.addProperty("DishPayMoney", payMoney(order));
		d.addProperty("IsDeskPay", order.get("DeskMoney").getAsDouble() > 0);
		d.addProperty("IsDishPay", order.get("IsPay").getAsBoolean() && dishMoney(order) > 0);
		d.addProperty("UserOrderDate", str(order, "OrderDate"));
		d.addProperty("UserOrderTime", str(order, "OrderTime"));
		d.addProperty("CompanyName", str(company, "CompanyName"));
		d.addProperty("DeskName", desk == null ? "" : str(desk, "DeskName"));
		d.addProperty("Trade", str(trade, "TradeName"));
		d.addProperty("TradeBeginTime", str(trade, "BeginTime"));
		d.addProperty("TradeEndTime", str(trade, "EndTime"));
		d.addProperty("IsCompanyMember", hasCard(member, str(order, "CompanyID")));
		JsonArray dishes = new JsonArray();
		int n = 0;
		for (JsonElement e : DishesOps.orderLines(s, order)) { // with a set meal's dishes
			JsonObject line = e.getAsJsonObject().deepCopy();
			line.addProperty("DocAddID", str(order, "DocID") + "-" + (++n));
			line.addProperty("CompanyID", str(order, "CompanyID"));
			line.addProperty("OriginalPrice", str(line, "OriginalPrice"));
			dishes.add(line);
		}
		d.add("Dishes", dishes);
		// the current version's keys: the offer booked (data "waterbrands" TypeID), the restaurant, the set meal, and
		// for a completed order its closing (SwtDoc) with what it saved
		JsonObject brand = null;
		for (JsonObject w : s.each("waterbrands")) {
			if (str(w, "ID").equals(str(order, "TypeID"))) {
				brand = w;
			}
		}
		d.addProperty("Type", str(order, "Type"));
		d.addProperty("Info", brand == null ? str(order, "Type") : str(brand, "info"));
		d.addProperty("TypeImg", brand == null ? "" : str(brand, "ImageThumbnail"));
		d.addProperty("CompanyAddress", str(company, "Address"));
		d.addProperty("Telphone", str(company, "Telphone"));
		JsonArray packages = new JsonArray();
		if (order.has("Package")) {
			JsonObject pack = order.getAsJsonObject("Package").deepCopy();
			pack.addProperty("CompanyID", str(order, "CompanyID"));
			packages.add(pack);
		}
		d.add("DishePackages", packages);
		JsonObject swt = null;
		if ("A02".equals(str(order, "OrderState"))) {
			swt = new JsonObject();
			swt.addProperty("SwtDocID", str(order, "OrderDocID"));
			swt.addProperty("MemberName", str(order, "MemberName") + " " + str(order, "Sex"));
			swt.addProperty("Phone", str(order, "Phone"));
			swt.addProperty("ManNum", str(order, "Man"));
			swt.addProperty("DeskID", str(order, "DeskID"));
		}
		d.add("SwtDoc", swt);
		d.addProperty("CloseDocDiscountMoney", round(originalMoney(order) - dishMoney(order)));
		return d;
	}

	/** {MemberID, PageIndex, PageSize} -> a page of the member's open orders (HistoryOrderInfo_Result), newest first. */
	Object getUncompleteOrderList(JsonObject req) throws Sz8Server.Failure {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : memberOrders(str(req, "MemberID"))) {
			if (OPEN.contains(str(o, "OrderState"))) {
				rows.add(row(o));
			}
		}
		return Sz8Server.page(rows, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	/** {MemberID, BeginDate, EndDate, PageIndex, PageSize} -> a page of the member's past orders dated in the range, newest first. */
	Object getHistoryOrder(JsonObject req) throws Sz8Server.Failure {
		LocalDate begin = date(str(req, "BeginDate")), end = date(str(req, "EndDate"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : memberOrders(str(req, "MemberID"))) {
			LocalDate day = date(str(o, "OrderDate"));
			if (!OPEN.contains(str(o, "OrderState")) && !day.isBefore(begin) && !day.isAfter(end)) {
				rows.add(row(o));
			}
		}
		return Sz8Server.page(rows, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	/** {MemberID, IsAll} -> the member's totals over the completed orders (A02): DishMoney, DishPayMoney, OriginalMoney. */
	Object orderStatistics(JsonObject req) throws Sz8Server.Failure {
		double dish = 0, pay = 0, original = 0;
		for (JsonObject o : memberOrders(str(req, "MemberID"))) {
			if ("A02".equals(str(o, "OrderState"))) {
				dish += dishMoney(o);
				pay += payMoney(o);
				original += originalMoney(o);
			}
		}
		JsonObject totals = new JsonObject();
		totals.addProperty("DishMoney", round(dish));
		totals.addProperty("DishPayMoney", round(pay));
		totals.addProperty("OriginalMoney", round(original));
		return totals;
	}

	/** {DocID} -> true: removes an order still awaiting payment (A08). */
	Object delUncompletedOrder(JsonObject req) throws Sz8Server.Failure {
		JsonObject order = order(str(req, "DocID"));
		if (!"A08".equals(str(order, "OrderState"))) {
			throw new Sz8Server.Failure("400", "订单已提交，不能删除");
		}
		s.data.getAsJsonArray("orders").remove(order);
		return true;
	}

	/** {DocID} -> TaoBaoPayResult {DocID, TradeID, Subject, Body, Money, NotifyUrl} for an order awaiting payment. */
	Object payByAlipay(JsonObject req) throws Sz8Server.Failure {
		JsonObject order = payable(str(req, "DocID"));
		JsonObject pay = new JsonObject();
		pay.addProperty("DocID", str(order, "DocID"));
		pay.addProperty("TradeID", str(order, "DocID") + "-" + (++serial));
		pay.addProperty("Subject", str(s.knownCompany(str(order, "CompanyID")), "CompanyName") + "订单");
		pay.addProperty("Body", "订单号:" + str(order, "DocID"));
		pay.addProperty("Money", String.format("%.2f", payMoney(order)));
		pay.addProperty("NotifyUrl", s.url() + "orders/AlipayNotify");
		return pay;
	}

	/** {DocID} -> the UnionPay serial (transaction number) of a payment of an order awaiting payment. */
	Object payByUpmp(JsonObject req) throws Sz8Server.Failure {
		payable(str(req, "DocID"));
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++serial);
	}

	/**
	 * The current version's order (OrderActivity's fields) -> {data: SubmitOrderResponse}: made as OrderComfirm makes it.
	 * A desk booked alone (no set meal, no dishes) is paid online: where the restaurant takes a booking deposit it waits
	 * for the member to pay it (ResultFlag 1); every other order is booked at once (ResultFlag 0).
	 */
	Object submitOrder(JsonObject req) throws Sz8Server.Failure {
		JsonObject posted = req.deepCopy();
		posted.addProperty("IsPay", str(req, "PackagesID").isEmpty()
				&& (!req.has("Dishes") || !req.get("Dishes").isJsonArray() || req.getAsJsonArray("Dishes").size() == 0));
		JsonObject done = confirm(posted, false);
		double toPay = done.get("DishPayMoney").getAsDouble();
		done.addProperty("ResultFlag", toPay > 0 ? 1 : 0);
		done.addProperty("ResultMessage", toPay > 0 ? String.format("请支付订金%.2f元以确认预订", toPay) : "预订成功");
		JsonObject reply = new JsonObject();
		reply.add("data", done);
		return reply;
	}

	/** {MemberID, PageIndex, PageSize} -> a page of all the member's orders (HistoryOrderInfo_Result), newest first. */
	Object getMemberOrders(JsonObject req) throws Sz8Server.Failure {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : memberOrders(str(req, "MemberID"))) {
			rows.add(row(o));
		}
		return Sz8Server.page(rows, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	/** {DocID, Reason} -> {Bool: true}: cancels an open order (A04, the member cancelled), keeping the reason. */
	Object cancelOrder(JsonObject req) throws Sz8Server.Failure {
		JsonObject order = order(str(req, "DocID"));
		if (!OPEN.contains(str(order, "OrderState"))) {
			throw new Sz8Server.Failure("400", "该订单不能取消");
		}
		order.addProperty("OrderState", "A04");
		order.addProperty("CancelReason", str(req, "Reason"));
		JsonObject done = new JsonObject();
		done.addProperty("Bool", true);
		return done;
	}

	// ---- the store ----

	private JsonObject payable(String docId) throws Sz8Server.Failure {
		JsonObject order = order(docId);
		if (!"A08".equals(str(order, "OrderState"))) {
			throw new Sz8Server.Failure("400", "该订单不需要付款");
		}
		return order;
	}

	private JsonObject order(String docId) throws Sz8Server.Failure {
		JsonObject o = s.order(docId);
		if (o == null) {
			throw new Sz8Server.Failure("404", "订单不存在");
		}
		return o;
	}

	/** The member's orders, newest (by date, then time booked) first. */
	private List<JsonObject> memberOrders(String memberId) throws Sz8Server.Failure {
		if (s.memberById(memberId) == null) {
			throw new Sz8Server.Failure("12203", "没有登陆");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : s.each("orders")) {
			if (str(o, "MemberID").equals(memberId)) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "OrderDate") + str(o, "SaveTime")).reversed());
		return list;
	}

	/** An order list row (HistoryOrderInfo). */
	private JsonObject row(JsonObject o) throws Sz8Server.Failure {
		JsonObject trade = trade(o);
		JsonObject row = new JsonObject();
		for (String key : new String[] { "DocID", "CompanyID", "MemberID", "OrderDate", "OrderTime", "TradeID", "OrderState",
				"OrderDocID" }) {
			row.addProperty(key, str(o, key));
		}
		row.addProperty("CompanyName", str(s.knownCompany(str(o, "CompanyID")), "CompanyName"));
		row.addProperty("Trade", str(trade, "TradeName"));
		row.addProperty("TradeBeginTime", str(trade, "BeginTime"));
		row.addProperty("TradeEndTime", str(trade, "EndTime"));
		row.addProperty("OriginalMoney", originalMoney(o));
		row.addProperty("DishMoney", dishMoney(o));
		row.addProperty("DishPayMoney", payMoney(o));
		row.addProperty("DeskMoney", o.get("DeskMoney").getAsDouble());
		return row;
	}

	/** The desk's active booking (an order not cancelled, expired or missed) at that date and time, or null. */
	private JsonObject booking(String companyId, String deskId, String date, String time) {
		for (JsonObject o : s.each("orders")) {
			if (str(o, "CompanyID").equals(companyId) && str(o, "DeskID").equals(deskId) && str(o, "OrderDate").equals(date)
					&& str(o, "OrderTime").equals(time) && !Arrays.asList("A01", "A04", "A05", "A09").contains(str(o, "OrderState"))) {
				return o;
			}
		}
		return null;
	}

	// ---- money: from the order's lines ----

	/** The app price: what is charged for the food. */
	private static double dishMoney(JsonObject order) {
		double sum = order.has("Package") ? order.getAsJsonObject("Package").get("NowPrice").getAsDouble() : 0;
		for (JsonElement e : order.getAsJsonArray("Dishes")) {
			sum += e.getAsJsonObject().get("UnitPrice").getAsDouble() * e.getAsJsonObject().get("Count").getAsInt();
		}
		return round(sum);
	}

	/** The food at its original prices. */
	private static double originalMoney(JsonObject order) {
		double sum = order.has("Package") ? order.getAsJsonObject("Package").get("OriginalPrice").getAsDouble() : 0;
		for (JsonElement e : order.getAsJsonArray("Dishes")) {
			sum += e.getAsJsonObject().get("OriginalPrice").getAsDouble() * e.getAsJsonObject().get("Count").getAsInt();
		}
		return round(sum);
	}

	/** What the member pays online: nothing unless IsPay; then the older version's deposit, the food, or the deposit for a desk alone. */
	private static double payMoney(JsonObject order) {
		return !order.get("IsPay").getAsBoolean() ? 0.0
				: order.has("Deposit") ? order.get("Deposit").getAsDouble() : round(dishMoney(order) + order.get("DeskMoney").getAsDouble());
	}

	/**
	 * The deposit the older screens announce on the food: all of it below 50, else the restaurant's BillRate of it and at
	 * least 50; for a set meal rounded (DishPackgesTitleFragment.setPrice), for dishes its whole yuan plus one
	 * (MyDish.orderPay).
	 */
	private double deposit(JsonObject order) {
		double food = dishMoney(order);
		BigDecimal share = new BigDecimal(food * Float.parseFloat(str(s.data.getAsJsonObject("companyDetails")
				.getAsJsonObject(str(order, "CompanyID")), "BillRate")));
		if (food < 50) {
			return food;
		} else if (order.has("Package")) {
			return Math.max(share.setScale(0, RoundingMode.HALF_UP).intValue(), 50);
		}
		int wholeYuan = share.setScale(1, RoundingMode.HALF_UP).intValue();
		return wholeYuan >= 50 ? wholeYuan + 1 : 50;
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	/**
	 * The posted dishes [{DishID, Count}] priced from data "dishes": DiscountPrice paid online, NotPayPrice at the restaurant
	 * (for the current version's member memberId, not null, the member's price, DishesOps.memberPrice).
	 */
	private JsonArray lines(String companyId, JsonElement posted, boolean paid, String memberId) throws Sz8Server.Failure {
		JsonArray lines = new JsonArray();
		if (posted == null || !posted.isJsonArray()) {
			return lines;
		}
		for (JsonElement e : posted.getAsJsonArray()) {
			String dishId = str(e.getAsJsonObject(), "DishID");
			int count = num(e.getAsJsonObject(), "Count", 1);
			JsonObject dish = null;
			for (JsonObject d : s.each("dishes")) {
				if (str(d, "CompanyID").equals(companyId) && str(d, "DishID").equals(dishId)) {
					dish = d;
				}
			}
			if (dish == null || count < 1) {
				throw new Sz8Server.Failure("400", "没有这个菜品: " + dishId);
			}
			double price = dish.get("UnitPrice").getAsDouble();
			String charge = paid ? "DiscountPrice" : "NotPayPrice";
			double charged = dish.has(charge) && dish.get(charge).getAsDouble() > 0 ? dish.get(charge).getAsDouble() : price;
			if (!paid && memberId != null) {
				charged = DishesOps.memberPrice(s, dish, memberId);
			}
			JsonObject line = new JsonObject();
			line.addProperty("DishID", dishId);
			line.addProperty("DishName", str(dish, "DishName"));
			line.addProperty("Unit", str(dish, "Unit"));
			line.addProperty("UnitPrice", charged);
			line.addProperty("OriginalPrice", price);
			line.addProperty("Count", count);
			lines.add(line);
		}
		return lines;
	}

	private JsonObject dishPackage(String companyId, String id) throws Sz8Server.Failure {
		for (JsonObject p : s.each("dishPackages")) {
			if (str(p, "CompanyID").equals(companyId) && str(p, "ID").equals(id)) {
				JsonObject pack = new JsonObject();
				for (String key : new String[] { "ID", "Title", "OriginalPrice", "NowPrice", "NotPayPrice" }) {
					pack.add(key, p.get(key));
				}
				return pack;
			}
		}
		throw new Sz8Server.Failure("400", "没有这个套餐: " + id);
	}

	// ---- data ----

	private JsonObject desk(String companyId, String deskId) {
		for (JsonObject d : s.each("desks")) {
			if (str(d, "CompanyID").equals(companyId) && str(d, "DeskID").equals(deskId)) {
				return d;
			}
		}
		return null;
	}

	/** The order's meal period as it stood on the order's date. */
	private JsonObject trade(JsonObject order) throws Sz8Server.Failure {
		for (JsonObject t : s.each("trades")) {
			if (str(t, "CompanyID").equals(str(order, "CompanyID")) && str(t, "TradeID").equals(str(order, "TradeID"))) {
				return trade(t, date(str(order, "OrderDate")));
			}
		}
		throw new Sz8Server.Failure("404", "没有这个市别");
	}

	/** TradeInfo of a meal period on a date: IsStoped "√" when the date's weekday (1 Monday .. 7 Sunday) is in StopWeekdays. */
	private static JsonObject trade(JsonObject t, LocalDate date) {
		boolean stopped = false;
		if (t.has("StopWeekdays")) {
			for (JsonElement day : t.getAsJsonArray("StopWeekdays")) {
				stopped |= day.getAsInt() == date.getDayOfWeek().getValue();
			}
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "CompanyID", "TradeID", "TradeName", "BeginTime", "EndTime" }) {
			info.addProperty(key, str(t, key));
		}
		info.addProperty("IsStoped", stopped ? "√" : "×");
		return info;
	}

	private static boolean hasCard(JsonObject member, String companyId) {
		if (member != null && member.has("Cards")) {
			for (JsonElement e : member.getAsJsonArray("Cards")) {
				if (str(e.getAsJsonObject(), "CompanyID").equals(companyId)) {
					return true;
				}
			}
		}
		return false;
	}

	private static LocalDate date(String text) throws Sz8Server.Failure {
		try {
			return LocalDate.parse(text);
		} catch (DateTimeParseException e) {
			throw new Sz8Server.Failure("400", "日期格式不正确: " + text);
		}
	}
}
