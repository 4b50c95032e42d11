/*
 * Adapts the task-level request to a callback that takes a Response, filling State, msg and data
 * from the outcome handed to deliver.
 */
package cn.sz8.android.net;

import android.content.Context;

import cn.sz8.android.task.Operation;

/**
 * task.AsyncRequest 交给 ApiRequest.OnRequestListener 的形式：结果包在 Response 里
 */
public class AsyncRequest<T> extends cn.sz8.android.task.AsyncRequest<T> {

	private final ApiRequest.OnRequestListener<T> listener;

	public AsyncRequest(Context context, Operation action, ApiRequest.OnRequestListener<T> listener) {
		// The result type handed to the base is worked out by resultType from the listener and the
		// OnRequestListener interface.
		super(action, listener, resultType(listener, ApiRequest.OnRequestListener.class));
		this.listener = listener;
	}

	@Override
	protected void deliver(boolean ok, String message, T result) {
		Response<T> response = new Response<T>();
		// Success maps to State 0 and failure to 1, the values Response documents.
		response.State = ok ? 0 : 1;
		response.msg = message;
		response.data = result;
		listener.onResponse(response);
	}
}
