package cn.sz8.server;

import static cn.sz8.server.Sz8Server.num;
import static cn.sz8.server.Sz8Server.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A restaurant's offers ("water brands"), data "waterbrands". */
class BrandOps {

	static void register(Sz8Server s) {
		BrandOps ops = new BrandOps(s);
		// brand.ApiMethod.GetWaterBrand; BLL.waterbrand
		s.on("companies/GetWaterBrand", ops::getWaterBrand);
		s.on("companies/Waterbrand", ops::getWaterBrand);
	}

	private final Sz8Server s;

	private BrandOps(Sz8Server s) {
		this.s = s;
	}

	/**
	 * {CompanyID, PageIndex, PageSize} -> a page of the restaurant's offers (WaterBrand_Result);
	 * the older version sends CompanyID alone and reads all of them as a list.
	 */
	Object getWaterBrand(JsonObject req) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("waterbrands")) {
			if (str(e.getAsJsonObject(), "CompanyID").equals(str(req, "CompanyID"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return req.has("PageIndex") ? Sz8Server.page(list, num(req, "PageIndex", 1), num(req, "PageSize", 5)) : list;
	}
}
