package cn.sz8.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

/**
 * Messages to members (data "messages"), feedback (kept in data "feedbacks"), ratings of orders (data "orders"; kept in
 * data "evaluations", by DocID) and the coupon a rating earns (data "couponActivities" -> data "coupons", CrmOps' shape).
 */
class MessagesOps {

	static void register(Sz8Server s) {
		MessagesOps ops = new MessagesOps(s);
		// ApiTask.Action GetMessages, SendFeedback
		s.on("members/GetMessages", ops::getMessages);
		s.on("members/SendFeedback", ops::sendFeedback);
		// api.member.ApiMethod Evaluation, GenerateCoupon
		s.on("orders/Evaluation", ops::evaluation);
		s.on("members/GenerateCoupon", ops::generateCoupon);
	}

	private final Sz8Server s;

	private MessagesOps(Sz8Server s) {
		this.s = s;
	}

	/** {Phone, PageIndex, PageSize} -> a page of the messages to this phone and to everyone (Phone ""), newest first */
	Object getMessages(JsonObject req) {
		String phone = str(req, "Phone");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("messages")) {
			String to = str(e.getAsJsonObject(), "Phone");
			if (to.isEmpty() || to.equals(phone)) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparing((JsonObject m) -> str(m, "SendTime")).reversed());
		return Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 10));
	}

	/** {MemberID, Content} -> true; kept with the time it came */
	Object sendFeedback(JsonObject req) throws Sz8Server.Failure {
		String content = str(req, "Content").trim();
		if (s.memberById(str(req, "MemberID")) == null) {
			throw new Sz8Server.Failure("12200", "会员不存在");
		}
		if (content.isEmpty() || content.length() > 200) {
			throw new Sz8Server.Failure("400", "请填写200字以内的意见");
		}
		JsonObject feedback = new JsonObject();
		feedback.addProperty("MemberID", str(req, "MemberID"));
		feedback.addProperty("Content", content);
		feedback.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list("feedbacks").add(feedback);
		return true;
	}

	/** {DocID, Score} -> {Bool: true}; one rating per order of data "orders" */
	Object evaluation(JsonObject req) throws Sz8Server.Failure {
		String docId = str(req, "DocID");
		if (s.order(docId) == null) {
			throw new Sz8Server.Failure("400", "订单不存在");
		}
		if (!s.data.has("evaluations")) {
			s.data.add("evaluations", new JsonObject());
		}
		JsonObject evaluations = s.data.getAsJsonObject("evaluations");
		if (evaluations.has(docId)) {
			throw new Sz8Server.Failure("400", "该订单已评价");
		}
		evaluations.addProperty(docId, str(req, "Score"));
		JsonObject out = new JsonObject();
		out.addProperty("Bool", true);
		return out;
	}

	/**
	 * {MemberID, CompanyID, ActivityID} -> the company (CompanyID, CompanyName, Address); the member gets the
	 * activity's coupon (data "coupons", MemberCoupons' keys), once per activity.
	 */
	Object generateCoupon(JsonObject req) throws Sz8Server.Failure {
		String memberId = str(req, "MemberID"), companyId = str(req, "CompanyID"), activityId = str(req, "ActivityID");
		JsonObject activity = null;
		for (JsonElement e : s.data.getAsJsonArray("couponActivities")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "ActivityID").equals(activityId) && str(a, "CompanyID").equals(companyId)) {
				activity = a;
			}
		}
		JsonObject company = s.company(companyId);
		if (s.memberById(memberId) == null || activity == null || company == null) {
			throw new Sz8Server.Failure("400", "没有这个优惠活动");
		}
		JsonArray coupons = list("coupons");
		for (JsonElement e : coupons) {
			if (str(e.getAsJsonObject(), "MemberId").equals(memberId) && str(e.getAsJsonObject(), "ActivityID").equals(activityId)) {
				throw new Sz8Server.Failure("400", "您已领取过该优惠券");
			}
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, activity.get("Days").getAsInt());
		JsonObject coupon = new JsonObject();
		coupon.addProperty("CouponNum", String.format("%s%04d", activityId, coupons.size() + 1));
		coupon.addProperty("MemberId", memberId);
		coupon.addProperty("CompanyId", companyId);
		coupon.addProperty("AddTime", time.format(new Date()));
		coupon.addProperty("Money", str(activity, "Money"));
		coupon.addProperty("EndTime", time.format(end.getTime()));
		coupon.addProperty("Remark", str(activity, "Remark"));
		coupon.addProperty("IsUse", "false");
		coupon.addProperty("UseTime", "");
		coupon.addProperty("UseOrderID", "");
		coupon.addProperty("CouponState", "C01");
		coupon.addProperty("ActivityID", activityId);
		coupons.add(coupon);
		JsonObject out = new JsonObject();
		out.addProperty("CompanyID", companyId);
		out.addProperty("CompanyName", str(company, "CompanyName"));
		out.addProperty("Address", str(company, "Address"));
		return out;
	}

	/** data[name], made empty when the data file has none */
	private JsonArray list(String name) {
		if (!s.data.has(name)) {
			s.data.add(name, new JsonArray());
		}
		return s.data.getAsJsonArray(name);
	}
}
