/*
 * A public mutable static, so changing RemoteURL redirects every later request.
 */
package cn.sz8.android.base;

/**
 * 服务器地址，两层请求（BLL、AsyncRequest）都从这里读；测试把它指向进程内服务器的端口
 */
public class NetParams {

	public static String RemoteURL = "http://127.0.0.1:18080/api/";
}
