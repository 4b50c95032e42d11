package cn.sz8.android.net;

/** State 0 = 成功，数据在 getResponseData()；否则 msg 为错误文字 */
public class Response<T> {

	public int State;
	public String msg;
	T data;

	public T getResponseData() {
		return data;
	}
}
