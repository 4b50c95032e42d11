/*
 * Receives the request object along with its HttpResponse, so one listener can tell several
 * requests apart.
 */
package cn.sz8.android.net;

import cn.sz8.android.net.http.HttpResponse;

/**
 * RequestInfo（ApiTask、PaymentRequest、ApiRequest）的回复，在 UI 线程
 */
public interface ResponseListener {

	void onResponse(RequestInfo req, HttpResponse response);
}
