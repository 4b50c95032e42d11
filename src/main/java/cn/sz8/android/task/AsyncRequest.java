/*
 * Sends one server call per execute. The values become a JSON body on the calling thread, a daemon
 * worker thread POSTs it, and the raw reply goes back to the main looper. There onReply parses it
 * and deliver routes the outcome to the kind of listener that was supplied. The parse type is
 * fixed at construction by resultType, and hasDataField decides whether the whole reply or only
 * Data becomes that type.
 */
package cn.sz8.android.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sz8.android.base.NetParams;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步请求：在后台线程把 execute(...) 的值按 action 的参数名组成 JSON，POST 到
 * NetParams.RemoteURL + action 的路径，回复在 UI 线程交给监听器。
 * <p>
 * 回复 {"ResponseCode":"200","Error":"","Data":...} 转成 T 的规则：
 * T 有名为 Data 的字段（BaseModel 的信封类，如 CheckPhoneRegistered、MemberJoinInfo_Result）时整个回复转成 T，
 * 否则 Data 转成 T（如 MemberCompaniesStores4Index_Result、List&lt;TradeInfo&gt;）。
 * T 取自监听器实现的接口的类型参数（匿名类或 implements Callback&lt;Model&gt; 的具名类），取不到时为 Object。
 * ResponseCode 不是 "200"、连不上服务器或解析失败时 result 为 null，message 为错误文字。
 * <p>
 * 没有名字的 JSONObject 值（如提交订单）的各个键直接并入请求体。
 */
public class AsyncRequest<T> {

	/** message：成功时为回复的 Error（一般为空），失败时为错误文字；失败时 result 为 null */
	public interface Callback<T> {
		void onResult(String message, T result);
	}

	/** 成功时 errorString 为空 */
	public interface OnResultListener<T> {
		void onResult(String apiName, T result, String errorString);
	}

	/**
	 * Each constant lists the path first, then the JSON names for the execute values in order, so
	 * adding a parameter means appending its name here and passing one more value.
	 */
	public enum RequestAction implements Operation {
		getMemberCardDetail("members/GetMemberCardDetail", "CrmMemberID", "MemberID", "Latitude", "Longitude"),
		getMemberCardCons("members/GetMemberCardCons", "CrmMemberID", "MemberID", "PageIndex", "PageSize"),
		getMemberCardDesc("members/GetMemberCardDesc", "CrmMemberID"),
		getMemberCardScore("members/GetMemberCardScore", "CrmMemberID", "MemberID", "PageIndex", "PageSize"),
		cancelOrder("orders/CancelOrder", "DocID", "Reason"),
		getUpdateVersion("sysinfo/GetUpdateVersion", "ClientName", "Platform");

		private final String[] api;

		RequestAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}

	public static final String NET_ERROR = "网络连接失败";
	public static final String PARSE_ERROR = "数据解析失败";

	private static final Gson gson = new Gson();

	private final Operation action;
	/**
	 * Held as Object because it can be any of three listener kinds; deliver dispatches on its
	 * runtime type, and a null or other object receives nothing.
	 */
	private final Object listener;
	private final Type type;

	public AsyncRequest(Context context, Operation action, Callback<T> callback) {
		this(action, callback, resultType(callback, Callback.class));
	}

	public AsyncRequest(Context context, Operation action, boolean b, Callback<T> callback) {
		this(action, callback, resultType(callback, Callback.class));
	}

	public AsyncRequest(Context context, Operation action, OnResultListener<T> listener) {
		this(action, listener, resultType(listener, OnResultListener.class));
	}

	public AsyncRequest(Context context, Operation action, cn.sz8.android.task.OnResultListener<T> listener) {
		this(action, listener, resultType(listener, cn.sz8.android.task.OnResultListener.class));
	}

	/** 给在它之上的请求类：不带监听器，由子类重写 onReply 或 deliver */
	protected AsyncRequest(Operation action, Object listener, Type type) {
		this.action = action;
		this.listener = listener;
		this.type = type;
	}

	public void execute(final Object... params) {
		final String body = body(action.api(), params);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					// An IOException leaves text null, which onReply reports as NET_ERROR.
					text = post(action.api()[0], body);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String reply = text;
				// Posting to the main looper makes onReply and every listener run on the UI
				// thread, whichever thread called execute.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onReply(reply);
					}
				});
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	/** UI 线程；text 为回复全文，连不上时为 null */
	protected void onReply(String text) {
		if (text == null) {
			deliver(false, NET_ERROR, null);
			return;
		}
		T result;
		String error;
		try {
			JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
			// A missing or JSON-null Error becomes "", so message is never null on this path.
			error = reply.has("Error") && !reply.get("Error").isJsonNull() ? reply.get("Error").getAsString() : "";
			// A reply without ResponseCode throws here and falls into the catch below as
			// PARSE_ERROR, and so does text that is not a JSON object.
			if (!"200".equals(reply.get("ResponseCode").getAsString())) {
				deliver(false, error, null);
				return;
			}
			// A type with a public Data field receives the whole reply object, while
			// List<TradeInfo> receives only reply.get("Data").
			result = gson.fromJson(hasDataField(type) ? reply : reply.get("Data"), type);
		} catch (RuntimeException e) {
			e.printStackTrace();
			deliver(false, PARSE_ERROR, null);
			return;
		}
		deliver(true, error, result);
	}

	@SuppressWarnings("unchecked")
	protected void deliver(boolean ok, String message, T result) {
		// Callback gets message even on success. The nested OnResultListener gets "" on success.
		// The top-level OnResultListener gets onSuccess or onFailure depending on ok.
		if (listener instanceof Callback) {
			((Callback<T>) listener).onResult(message, result);
		} else if (listener instanceof OnResultListener) {
			((OnResultListener<T>) listener).onResult(action.name(), result, ok ? "" : message);
		} else if (listener instanceof cn.sz8.android.task.OnResultListener) {
			if (ok) {
				((cn.sz8.android.task.OnResultListener<T>) listener).onSuccess(action.name(), result);
			} else {
				((cn.sz8.android.task.OnResultListener<T>) listener).onFailure(action.name(), message);
			}
		}
	}

	/** POST 一个 JSON 对象到 RemoteURL + path，返回回复全文（两层请求共用） */
	public static String post(String path, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(NetParams.RemoteURL + path).openConnection();
		try {
			// Connect timeout is 10 s and read timeout 30 s; going past either throws an
			// IOException, which execute turns into NET_ERROR.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Statuses of 400 and above read the error stream, so the server's own error body
			// still reaches onReply and its Error text can be reported.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Maps params[i] to api[i + 1], so for getUpdateVersion the values ("APP客户端", "Android") give
	 * {"ClientName":"APP客户端","Platform":"Android"}. Extra values are merged key by key when they
	 * are org.json JSONObjects and dropped otherwise. A null params gives "{}".
	 */
	static String body(String[] api, Object[] params) {
		JsonObject body = new JsonObject();
		for (int i = 0; params != null && i < params.length; i++) {
			if (i + 1 < api.length) {
				body.add(api[i + 1], value(params[i]));
			} else if (params[i] instanceof org.json.JSONObject) {
				for (java.util.Map.Entry<String, JsonElement> e : value(params[i]).getAsJsonObject().entrySet()) {
					body.add(e.getKey(), e.getValue());
				}
			}
		}
		return body.toString();
	}

	static JsonElement value(Object v) {
		// org.json values are re-parsed from their own JSON text, so the body carries exactly that
		// JSON.
		if (v instanceof org.json.JSONObject || v instanceof org.json.JSONArray) {
			return JsonParser.parseString(v.toString());
		}
		return gson.toJsonTree(v);
	}

	/** 监听器实现的 face&lt;X&gt; 中的 X */
	protected static Type resultType(Object listener, Class<?> face) {
		// Walks the listener's class and its superclasses, checking only the interfaces each one
		// declares directly; an anonymous new Callback<UpdateVersion>() {...} yields
		// UpdateVersion.
		for (Class<?> c = listener == null ? null : listener.getClass(); c != null; c = c.getSuperclass()) {
			for (Type t : c.getGenericInterfaces()) {
				if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == face) {
					Type x = ((ParameterizedType) t).getActualTypeArguments()[0];
					// A type variable or wildcard argument, as in a generic class implementing
					// Callback<T>, falls back to Object.class.
					return x instanceof Class || x instanceof ParameterizedType ? x : Object.class;
				}
			}
		}
		return Object.class;
	}

	private static boolean hasDataField(Type type) {
		// getFields sees only public fields, inherited ones included, so a non-public Data field
		// does not count.
		for (Field f : TypeToken.get(type).getRawType().getFields()) {
			if (f.getName().equals("Data")) {
				return true;
			}
		}
		return false;
	}
}
