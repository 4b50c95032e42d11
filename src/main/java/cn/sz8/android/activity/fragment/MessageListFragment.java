/*
 * Lists the logged-in member's messages ten per page in a pull-to-refresh list. onCreateView,
 * onRefresh and onLoadMore set the page number and call loadMessages, which posts a GetMessages
 * ApiTask with this fragment as listener. onResponse parses the reply, replaces the list on page 1
 * or appends otherwise, and keeps load-more on while fewer messages are shown than the server's
 * total.
 */
package cn.sz8.android.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.ApiTask;
import cn.sz8.android.model.MessgeList;
import cn.sz8.android.model.MessgeList_Result;
import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.net.ResponseListener;
import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：会员（按登录的手机号）的消息，新的在前，下拉刷新、查看更多
 */
public class MessageListFragment extends Fragment implements XListView.XListViewListener, ResponseListener {

	private XListView listView;
	private TextView emptyView;
	private MessageAdapter adapter;
	/**
	 * The page being requested; it is read again when the reply arrives to decide between
	 * replacing and appending.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		listView = (XListView) view.findViewById(R.id.lv_message);
		emptyView = (TextView) view.findViewById(R.id.tv_message_empty);
		adapter = new MessageAdapter();
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		page = 1;
		loadMessages();
		return view;
	}

	final void loadMessages() {
		HuiChiApplication app = HuiChiApplication.getInstance();
		// With no login or an empty phone, the request goes out with an empty phone string.
		String phone = app.getLoginInfo() != null && !TextUtils.isEmpty(app.getLoginInfo().Telphone) ? app.getLoginInfo().Telphone : "";
		ApiTask task = new ApiTask();
		task.setAction(ApiTask.Action.GetMessages.ordinal());
		// The arguments are the phone, the page as text and the page size 10.
		task.execute(new Object[] { phone, "" + page, "10" }, this);
	}

	@Override
	public void onResponse(RequestInfo req, HttpResponse response) {
		// A reply that arrives after the fragment has left its activity is dropped, because the
		// toast and views need it.
		if (getActivity() == null) {
			return;
		}
		listView.stopLoading();
		MessgeList_Result result = MessgeList_Result.Json2Obj(response.getContent());
		if (result == null) {
			// An empty body is reported as a network error, any other unreadable body as a parse
			// error.
			DialogUtils.showToast(getActivity(), response.getContent().length() == 0 ? AsyncRequest.NET_ERROR : AsyncRequest.PARSE_ERROR);
			return;
		}
		if (page == 1) {
			adapter.items.clear();
		}
		adapter.items.addAll(result.mMessgeList);
		adapter.notifyDataSetChanged();
		// E.g. 20 shown with TotalCount "25" keeps load-more on; 25 of 25 turns it off.
		listView.setPullLoadEnable(adapter.items.size() < Integer.parseInt(result.TotalCount));
		emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadMessages();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request goes out, and it stays raised even when that page
		// fails.
		page++;
		loadMessages();
	}

	private class MessageAdapter extends BaseAdapter {
		List<MessgeList> items = new ArrayList<MessgeList>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MessgeList getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
			}
			MessgeList msg = items.get(position);
			((TextView) convertView.findViewById(R.id.tv_message_company)).setText(msg.Company);
			((TextView) convertView.findViewById(R.id.tv_message_content)).setText(msg.Content);
			((TextView) convertView.findViewById(R.id.tv_message_time)).setText(msg.SendTime);
			return convertView;
		}
	}
}
