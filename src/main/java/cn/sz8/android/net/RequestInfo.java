/*
 * Keeps a subclass's Operation table and a selected index. execute builds a one-off AsyncRequest
 * for the selected Operation and wraps its raw reply in an HttpResponse tagged with that index.
 */
package cn.sz8.android.net;

import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.Operation;

/**
 * 按序号选 action 的请求（ApiTask、PaymentRequest、ApiRequest 的基类），建在 AsyncRequest 之上：
 * 先 setAction，再 execute；回复全文交给 ResponseListener。
 */
public class RequestInfo {

	private final Operation[] actions;
	/**
	 * Defaults to 0, so execute without setAction runs the first Operation; an index outside the
	 * table throws in execute.
	 */
	private int action;

	public RequestInfo(Operation[] actions) {
		this.actions = actions;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void execute(Object[] params, final ResponseListener listener) {
		new AsyncRequest<Object>(actions[action], null, Object.class) {
			@Override
			protected void onReply(String text) {
				// A null reply becomes an empty string, and action is read when the reply arrives,
				// so a setAction made in between changes the tag.
				listener.onResponse(RequestInfo.this, new HttpResponse(text == null ? "" : text, RequestInfo.this.action));
			}
		}.execute(params);
	}
}
