/*
 * Parses through JsonUtils into an array and wraps it with Arrays.asList, whose list is
 * fixed-size, so callers cannot add or remove entries.
 */
package cn.sz8.android.parser;

import cn.sz8.android.model.Waterbrand;
import cn.sz8.android.util.JsonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 水牌列表的 JSON（数组）转成 List<Waterbrand>；空或 "null" 返回 null
 */
public class WaterbrandParser {

	public static List<Waterbrand> parse(String json) {
		Waterbrand[] array = JsonUtils.fromJson(json, Waterbrand[].class);
		return array == null ? null : Arrays.asList(array);
	}
}
