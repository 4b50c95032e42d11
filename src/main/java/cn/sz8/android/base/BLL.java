/*
 * Each public method names a server path and hands its arguments either to post, which builds a
 * JSON object from name/value pairs, or to send, which serializes a whole object. Both feed
 * request, which does the network call on a fresh worker thread and hops twice through the main
 * looper: once to capture the current handler and once to deliver the result to it.
 */
package cn.sz8.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sz8.android.model.DelUncompletedOrderInfo;
import cn.sz8.android.model.ForgetPassword;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.PhoneCode;
import cn.sz8.android.model.RegisterInfo;
import cn.sz8.android.model.UpdatePasswordInfo;
import cn.sz8.android.task.AsyncRequest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * 旧版界面的业务逻辑层：每个方法在后台线程 POST 到 NetParams.RemoteURL + "<group>/<Operation>"，
 * 回复交给调用之后 UI 线程下一轮时的 handler：ResponseCode 为 "200" 时 what=1、obj=回复全文，
 * 否则 what=0、obj=回复的 Error 或连接失败的文字。调用者在调用之后才给 handler 赋值（同一轮里）。
 */
public class BLL {

	/**
	 * Read once per request on the main looper, so the handler set at that moment receives the
	 * reply even if the field changes later; if it is null then, the reply is dropped.
	 */
	public static Handler handler;

	/**
	 * One shared instance converts both pair values and whole objects to JSON.
	 */
	private static final Gson gson = new Gson();

	public static void checkRegister(String phone) {
		post("members/CheckPhoneRegisted", "Telphone", phone);
	}

	public static void ExistEp(String epId) {
		post("members/ExistEp", "EpID", epId);
	}

	public static void getPhoneCode(PhoneCode phoneCode) {
		send("members/SendPhoneCode", phoneCode);
	}

	public static void getRegister(RegisterInfo registerInfo) {
		send("members/PhoneResigter", registerInfo);
	}

	public static void UserLogin(String phone, String password) {
		post("members/UserLogin", "Telphone", phone, "Password", password);
	}

	public static void getExistsPassword(String phone) {
		post("members/ExistsPassword", "Telphone", phone);
	}

	public static void getForgetPasWod(ForgetPassword forgetPassword) {
		send("members/ForgetPassword", forgetPassword);
	}

	public static void getUpdatePwd(UpdatePasswordInfo updatePasswordInfo) {
		send("members/EditPassword", updatePasswordInfo);
	}

	public static void getUpdateVersion(String clientName, String platform) {
		post("sysinfo/GetUpdateVersion", "ClientName", clientName, "Platform", platform);
	}

	public static void getBusinessMsg(String companyId) {
		post("companies/GetBusinessMsg", "CompanyID", companyId);
	}

	/**
	 * Sends the same path and body as getBusinessMsg.
	 */
	public static void CommanyDetailMsg(String companyId) {
		post("companies/GetBusinessMsg", "CompanyID", companyId);
	}

	public static void getCommanyStore(String companyId, String pageIndex, String pageSize) {
		post("companies/GetCommanyStore", "CompanyID", companyId, "PageIndex", pageIndex, "PageSize", pageSize);
	}

	public static void waterbrand(String companyId) {
		post("companies/Waterbrand", "CompanyID", companyId);
	}

	public static void getCommanies(String phone, String pageIndex, String pageSize) {
		post("companies/GetCommanies", "Telphone", phone, "PageIndex", pageIndex, "PageSize", pageSize);
	}

	public static void GetTrade(String companyId, String date) {
		post("companies/GetTrades", "CompanyID", companyId, "Date", date);
	}

	public static void getDeskSelect(String companyId, String hallId, String date, String time, String pageIndex, String pageSize) {
		post("orders/GetDeskSelect", "CompanyID", companyId, "HallID", hallId, "OrderDate", date, "OrderTime", time,
				"PageIndex", pageIndex, "PageSize", pageSize);
	}

	/**
	 * Booleans go out as JSON booleans through toJsonTree, giving a body like
	 * {"CompanyID":"5","IsAll":true}.
	 */
	public static void getCompanyDishCategories(String companyId, boolean isAll) {
		post("dishes/GetDishCategories", "CompanyID", companyId, "IsAll", isAll);
	}

	public static void getCompanyDishs(String companyId, String orderDate, String dishTMID, boolean isRecommend,
			boolean isDiscount, boolean isSpecial, String pageIndex, String pageSize) {
		post("dishes/GetCompanyDishs", "CompanyID", companyId, "OrderDate", orderDate, "DishTMID", dishTMID,
				"IsRecommend", isRecommend, "IsDiscount", isDiscount, "IsSpecial", isSpecial, "PageIndex", pageIndex,
				"PageSize", pageSize);
	}

	public static void getDishPackges(String companyId) {
		post("dishes/GetDishPackges", "CompanyID", companyId);
	}

	public static void getPackagesDishList(String companyId, String packagesId) {
		post("dishes/GetPackagesDishList", "CompanyID", companyId, "PackagesID", packagesId);
	}

	public static void orderComfirm(OrderComfirmParamter parameter) {
		send("orders/OrderComfirm", parameter);
	}

	public static void getOrderDetail(String docId) {
		post("orders/GetOrderDetail", "DocID", docId);
	}

	public static void getUncompleteOrderList(String memberId, String pageIndex, String pageSize) {
		post("orders/GetUncompleteOrderList", "MemberID", memberId, "PageIndex", pageIndex, "PageSize", pageSize);
	}

	public static void getHistoryOrder(String memberId, String beginDate, String endDate, String pageIndex, String pageSize) {
		post("orders/GetHistoryOrder", "MemberID", memberId, "BeginDate", beginDate, "EndDate", endDate,
				"PageIndex", pageIndex, "PageSize", pageSize);
	}

	public static void OrderStatistics(String memberId, boolean isAll) {
		post("orders/OrderStatistics", "MemberID", memberId, "IsAll", isAll);
	}

	public static void DelUncompletedOrder(DelUncompletedOrderInfo info) {
		send("orders/DelUncompletedOrder", info);
	}

	public static void payUpmp(String docId) {
		post("orders/PayByUpmp", "DocID", docId);
	}

	/**
	 * Posts to orders/PayByAlipay.
	 */
	public static void payUpmpTaoBao(String docId) {
		post("orders/PayByAlipay", "DocID", docId);
	}

	public static void getMemberCard(String memberId) {
		post("members/GetMemberCard", "MemberID", memberId);
	}

	public static void getMemberCoupons(String memberId, String pageIndex, String pageSize) {
		post("members/GetCoupons", "MemberID", memberId, "PageIndex", pageIndex, "PageSize", pageSize);
	}

	/** namesAndValues：名字、值、名字、值…… */
	private static void post(String path, Object... namesAndValues) {
		// Pairs are walked two at a time; an unpaired trailing name is skipped, so ("A", 1, "B")
		// yields {"A":1}, and every name slot must hold a String or the cast throws.
		JsonObject body = new JsonObject();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			body.add((String) namesAndValues[i], gson.toJsonTree(namesAndValues[i + 1]));
		}
		request(path, body.toString());
	}

	private static void send(String path, Object dto) {
		// Gson leaves out null fields by default, so unset fields of the object are absent from
		// the body.
		request(path, gson.toJson(dto));
	}

	private static void request(final String path, final String json) {
		// A one-slot array lets the capture runnable and the delivery runnable share the handler
		// while the local itself stays final.
		final Handler[] to = new Handler[1];
		// Posted before the worker starts, and the main looper runs posted work in order, so this
		// capture always runs before the delivery posted later from the worker, and after the
		// caller's current main-thread turn ends.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				to[0] = handler;
			}
		});
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// Taken from the system message pool instead of allocated.
				final Message msg = Message.obtain();
				try {
					String text = AsyncRequest.post(path, json);
					// A reply that is not a JSON object, has no ResponseCode, or fails without an
					// Error field throws a RuntimeException, which lands below as PARSE_ERROR.
					JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
					// getAsString renders a numeric 200 as "200" too, so both
					// {"ResponseCode":"200"} and {"ResponseCode":200} count as success.
					msg.what = "200".equals(reply.get("ResponseCode").getAsString()) ? 1 : 0;
					msg.obj = msg.what == 1 ? text : reply.get("Error").getAsString();
				} catch (IOException e) {
					msg.what = 0;
					msg.obj = AsyncRequest.NET_ERROR;
				} catch (RuntimeException e) {
					msg.what = 0;
					msg.obj = AsyncRequest.PARSE_ERROR;
				}
				// The result goes back through the main looper so the handler always gets it on
				// the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (to[0] != null) {
							to[0].sendMessage(msg);
						}
					}
				});
			}
		});
		// As a daemon thread it does not keep the VM alive at exit.
		worker.setDaemon(true);
		worker.start();
	}
}
