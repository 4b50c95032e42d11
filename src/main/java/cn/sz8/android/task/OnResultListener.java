/*
 * Two-method result callback for AsyncRequest; method receives the request action's enum constant
 * name.
 */
package cn.sz8.android.task;

/**
 * AsyncRequest 的结果：成功 onSuccess，失败（服务器错误、连接失败、解析失败）onFailure
 */
public interface OnResultListener<T> {

	void onSuccess(String method, T data);

	void onFailure(String method, String msg);
}
