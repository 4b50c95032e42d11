/*
 * Only groups the callback interface that receives a typed Response.
 */
package cn.sz8.android.net;

/** net.AsyncRequest 的监听器 */
public class ApiRequest {

	public interface OnRequestListener<T> {
		void onResponse(Response<T> response);
	}
}
