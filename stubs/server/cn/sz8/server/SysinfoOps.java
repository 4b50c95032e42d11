package cn.sz8.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.sz8.server.Sz8Server.str;

/** sysinfo/*: the app version. */
class SysinfoOps {

	static void register(Sz8Server s) {
		SysinfoOps ops = new SysinfoOps(s);
		// BLL.getUpdateVersion and AsyncRequest.RequestAction.getUpdateVersion
		s.on("sysinfo/GetUpdateVersion", ops::getUpdateVersion);
	}

	private final Sz8Server s;

	private SysinfoOps(Sz8Server s) {
		this.s = s;
	}

	/** {ClientName, Platform} -> the newest version of that client: {ID, Title, Name (download URL), Size, Explain, Version, UpdateTime} */
	Object getUpdateVersion(JsonObject req) throws Sz8Server.Failure {
		JsonObject newest = null;
		for (JsonElement e : s.data.getAsJsonArray("versions")) {
			JsonObject v = e.getAsJsonObject();
			if (str(v, "ClientName").equals(str(req, "ClientName")) && str(v, "Platform").equalsIgnoreCase(str(req, "Platform"))
					&& (newest == null || compare(str(v, "Version"), str(newest, "Version")) > 0)) {
				newest = v;
			}
		}
		if (newest == null) {
			throw new Sz8Server.Failure("404", "没有版本信息");
		}
		JsonObject out = newest.deepCopy();
		out.remove("ClientName");
		out.remove("Platform");
		return out;
	}

	/** Compares dotted versions part by part as numbers ("1.10.0" > "1.9.2"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
