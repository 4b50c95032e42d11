/*
 * Drives the app's request paths against ServerRule's server: AsyncRequest with three listener
 * shapes, and BLL's static call that replies through a shared handler. Each test collects callback
 * output into got, polls until it fills, then checks one outcome. The outcomes are a parsed model,
 * server error text, connection failure, and delivery to a handler assigned after the call.
 */
package cn.sz8.android.task;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sz8.android.ServerRule;
import cn.sz8.android.api.member.MemberApiMethod;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.NetParams;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.model.UpdateVersion;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both request layers against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayersTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Callbacks run asynchronously, so their results are gathered here for await to poll and the
	 * asserts to read afterwards.
	 */
	private final List<Object> got = new ArrayList<>();

	@Test
	public void indexPageBecomesTheCallersModel() {
		new AsyncRequest<MemberCompaniesStores4Index_Result>(RuntimeEnvironment.getApplication(),
				MemberApiMethod.GetMemberCompanies4Index, new AsyncRequest.OnResultListener<MemberCompaniesStores4Index_Result>() {
					@Override
					public void onResult(String apiName, MemberCompaniesStores4Index_Result result, String errorString) {
						got.add(result);
					}
				}).execute("13800138000", "1", "3", "22.54", "114.05", "");
		await(() -> !got.isEmpty());
		MemberCompaniesStores4Index_Result page = (MemberCompaniesStores4Index_Result) got.get(0);
		// 6 matches at 3 rows per page give the 2 pages, and List holds only this page's 3 rows.
		assertEquals(6, page.TotalCount);
		assertEquals(2, page.PageCount);
		assertEquals(3, page.List.size());
		// nearest first; the member's gold card at c1001
		assertEquals("c1001", page.List.get(0).CompanyID);
		assertTrue(page.List.get(0).IsRegistered);
		assertEquals(8.8, page.List.get(0).MemberDiscount, 0);
		// Rows come nearest first: the first is registered with discount 8.8, and the second is
		// not registered.
		assertTrue(page.List.get(0).Distance < page.List.get(1).Distance);
		assertTrue(!page.List.get(1).IsRegistered);
	}

	@Test
	public void errorReplyReachesOnFailure() {
		// This listener splits success and failure into two callbacks; the Symbian request takes
		// the failure one.
		new AsyncRequest<UpdateVersion>(RuntimeEnvironment.getApplication(), AsyncRequest.RequestAction.getUpdateVersion,
				new OnResultListener<UpdateVersion>() {
					@Override
					public void onSuccess(String method, UpdateVersion data) {
						got.add(data);
					}

					@Override
					public void onFailure(String method, String msg) {
						got.add(method + ":" + msg);
					}
				}).execute("APP客户端", "Symbian");
		await(() -> !got.isEmpty());
		// The failure callback gets the method name and the server's message, which this test
		// joins with a colon.
		assertEquals("getUpdateVersion:没有版本信息", got.get(0));
	}

	@Test
	public void serverDownReachesTheErrorBranch() throws Exception {
		// Binding port 0 picks a free port, and closing it leaves a URL nothing listens on, so the
		// request cannot connect.
		ServerSocket free = new ServerSocket(0);
		NetParams.RemoteURL = "http://127.0.0.1:" + free.getLocalPort() + "/api/";
		free.close();
		new AsyncRequest<UpdateVersion>(RuntimeEnvironment.getApplication(), AsyncRequest.RequestAction.getUpdateVersion,
				new AsyncRequest.Callback<UpdateVersion>() {
					@Override
					public void onResult(String message, UpdateVersion result) {
						got.add(message);
						got.add(result);
					}
				}).execute("APP客户端", "Android");
		await(() -> !got.isEmpty());
		// The connection failure reaches Callback.onResult as NET_ERROR with a null result.
		assertEquals(AsyncRequest.NET_ERROR, got.get(0));
		assertNull(got.get(1));
	}

	@Test
	public void bllReplyReachesTheHandlerAssignedAfterTheCall() {
		BLL.getUpdateVersion("APP客户端", "Android");
		BLL.getUpdateVersion("APP客户端", "Symbian");
		// The handler is set only after both calls, so the replies must read BLL.handler when they
		// arrive, not when the calls are made.
		BLL.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 1 carries the version JSON; otherwise obj holds the server's error text.
				got.add(msg.what == 1 ? UpdateVersion.Json2Obj(msg.obj.toString()).Version : "error " + msg.obj);
			}
		};
		await(() -> got.size() == 2);
		// contains is used rather than an index because the two replies may arrive in either
		// order.
		assertTrue(got.contains("1.0.0"));
		assertTrue(got.contains("error 没有版本信息"));
	}
}
