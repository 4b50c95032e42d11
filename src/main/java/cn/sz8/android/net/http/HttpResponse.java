/*
 * Immutable pair of reply text and action index, letting a shared listener branch on getAction to
 * see which call answered.
 */
package cn.sz8.android.net.http;

/**
 * 回复全文（连不上服务器时为空串）和发出它的请求的 action 序号
 */
public class HttpResponse {

	private final String content;
	private final int action;

	public HttpResponse(String content, int action) {
		this.content = content;
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public int getAction() {
		return action;
	}
}
