package cn.sz8.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server: POST of a JSON object to http://127.0.0.1:PORT/api/&lt;group&gt;/&lt;Operation&gt;,
 * reply {"ResponseCode":"200","Error":"","Data":...}, or another code with an Error text.
 * Its data (restaurants, members, app versions, ...) is read from data.json beside this class at each start
 * and kept in memory; operations that change things change only that copy.
 * <p>
 * Adding an operation: write a method {@code Object name(JsonObject req) throws Failure} in the class of its group
 * (e.g. MembersOps) and register it in that class's register(...) under each path the two client versions use
 * (the enum constant's api()[0] in the current version, the path in base.BLL in the older one). What it returns
 * becomes Data; a Failure becomes the error reply.
 */
public class Sz8Server {

	public static final int DEFAULT_PORT = 18080;

	/** Data and more keys beside it in the reply, for the clients' models that take the whole reply (those with a field named Data). */
	public static class Reply {
		final Object data;
		final JsonObject more = new JsonObject();

		public Reply(Object data) {
			this.data = data;
		}

		public Reply with(String key, Object value) {
			more.add(key, new Gson().toJsonTree(value));
			return this;
		}
	}

	/** One server operation: the request's JSON object in, Data out. */
	public interface Operation {
		Object run(JsonObject req) throws Failure;
	}

	/** An error reply: its ResponseCode and Error text. */
	public static class Failure extends Exception {
		final String code;

		public Failure(String code, String error) {
			super(error);
			this.code = code;
		}
	}

	public final JsonObject data;
	private final Map<String, Operation> operations = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Random random = new Random();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private HttpServer http;

	public Sz8Server() {
		InputStream in = Sz8Server.class.getResourceAsStream("data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		SysinfoOps.register(this);
		MembersOps.register(this);
		AccountOps.register(this);
		BrandOps.register(this);
		CompaniesOps.register(this);
		CrmOps.register(this);
		MessagesOps.register(this);
		OrdersOps.register(this);
		DishesOps.register(this);
	}

	/** Registers op under path ("members/GetMemberCompanies4Index"). */
	public void on(String path, Operation op) {
		operations.put(path, op);
	}

	/** Starts on 127.0.0.1:port; port 0 takes a free one. */
	public static Sz8Server start(int port) throws IOException {
		Sz8Server server = new Sz8Server();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/api/", server::handle);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for NetParams.RemoteURL. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/api/";
	}

	/** "Sends" an SMS code: prints it (the SMS gateway's stand-in) and keeps it for the phone. */
	public synchronized String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码: " + code);
		return code;
	}

	/** The last code sent to phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/api/".length());
		JsonObject reply = new JsonObject();
		int status = 200;
		try {
			Operation op = operations.get(path);
			if (op == null) {
				status = 404;
				throw new Failure("404", "没有这个接口: " + path);
			}
			JsonObject req;
			try {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Failure("400", "请求不是 JSON 对象");
			}
			Object result;
			synchronized (this) {
				result = op.run(req);
			}
			reply.addProperty("ResponseCode", "200");
			reply.addProperty("Error", "");
			if (result instanceof Reply) {
				for (String key : ((Reply) result).more.keySet()) {
					reply.add(key, ((Reply) result).more.get(key));
				}
				result = ((Reply) result).data;
			}
			reply.add("Data", gson.toJsonTree(result));
		} catch (Failure f) {
			reply.addProperty("ResponseCode", f.code);
			reply.addProperty("Error", f.getMessage());
			reply.add("Data", JsonNull.INSTANCE);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply.addProperty("ResponseCode", "500");
			reply.addProperty("Error", "服务器错误: " + e);
			reply.add("Data", JsonNull.INSTANCE);
		}
		byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	// ---- helpers for operations ----

	/** The request's value as text; "" when absent or null. */
	static String str(JsonObject req, String name) {
		JsonElement e = req.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The request's value as a whole number; def when absent or not a number. */
	static int num(JsonObject req, String name, int def) {
		try {
			return Integer.parseInt(str(req, name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** One page (PageIndex from 1) of items: {TotalCount, PageIndex, PageSize, PageCount, List}. */
	static JsonObject page(List<? extends JsonElement> items, int pageIndex, int pageSize) {
		JsonObject page = new JsonObject();
		JsonArray list = new JsonArray();
		int from = (pageIndex - 1) * pageSize;
		for (int i = Math.max(from, 0); i < items.size() && i < from + pageSize; i++) {
			list.add(items.get(i));
		}
		page.addProperty("TotalCount", items.size());
		page.addProperty("PageIndex", pageIndex);
		page.addProperty("PageSize", pageSize);
		page.addProperty("PageCount", pageSize > 0 ? (items.size() + pageSize - 1) / pageSize : 0);
		page.add("List", list);
		return page;
	}

	/** The member with this phone (data "members"), or null. */
	JsonObject member(String phone) {
		for (JsonElement m : data.getAsJsonArray("members")) {
			if (str(m.getAsJsonObject(), "Telphone").equals(phone)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** The member with this MemberID, or null (also for ""). */
	JsonObject memberById(String memberId) {
		for (JsonObject m : each("members")) {
			if (!memberId.isEmpty() && str(m, "MemberID").equals(memberId)) {
				return m;
			}
		}
		return null;
	}

	/** The order with this DocID (data "orders"), or null. */
	public JsonObject order(String docId) {
		for (JsonObject o : each("orders")) {
			if (str(o, "DocID").equals(docId)) {
				return o;
			}
		}
		return null;
	}

	/** The rows of data[key]; none when the data has no such key. */
	List<JsonObject> each(String key) {
		List<JsonObject> list = new ArrayList<>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The restaurant with this CompanyID (data "companies"), or null. */
	JsonObject company(String companyId) {
		for (JsonObject c : each("companies")) {
			if (str(c, "CompanyID").equals(companyId)) {
				return c;
			}
		}
		return null;
	}

	/** The restaurant with this CompanyID; a 404 failure when there is none. */
	JsonObject knownCompany(String companyId) throws Failure {
		JsonObject c = company(companyId);
		if (c == null) {
			throw new Failure("404", "没有这个商家");
		}
		return c;
	}

	/** Start command: java ... cn.sz8.server.Sz8Server [port] */
	public static void main(String[] args) throws IOException {
		Sz8Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Sz8Server listening on " + server.url());
	}
}
