package cn.sz8.android.util;

import cn.sz8.android.helper.JsonHelper;

/**
 * Same job as JsonHelper, under the name HuiChiApplication and OrderActivity use.
 */
public class JsonUtils extends JsonHelper {
}
