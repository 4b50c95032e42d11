/*
 * Lists the logged-in member's cards. onCreate builds the list with an empty adapter, reads the
 * member ID from BaseData, sends the card request and points BLL.handler at a MyHandler. When the
 * reply arrives, the handler replaces memberCardInfo and notifies the adapter. The adapter reads
 * that same field to draw each row.
 */
package cn.sz8.android.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.MemberCardInfo;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MemberCard extends Activity {
	private ListView listMemberCard = null;
	private ImageView membercard_back;
	private ListDataAdapter memberCardAdapter = null;
	/**
	 * Shared by the handler, which swaps in a new list, and the adapter, which reads it on every
	 * call; it starts empty, so the first layout shows no rows.
	 */
	private List<MemberCardInfo> memberCardInfo = new ArrayList<MemberCardInfo>();
	private BaseData base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_membercard);
		init();
		base = new BaseData(this);
		UserLoginInfo info = base.GetUserInfo();
		String memberID = info.MemberID;
		
		BLL.getMemberCard(memberID);
		
		BLL.handler = new MyHandler(this);
		
		membercard_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	private void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		listMemberCard = (ListView) super.findViewById(R.id.memberCard);
		membercard_back = (ImageView)super.findViewById(R.id.personal_membercard_back);
		memberCardAdapter = new ListDataAdapter(this);
		
		listMemberCard.setAdapter(memberCardAdapter);
		
	}
	/**
	 * Holds the activity so handleMessage can replace its list and refresh its adapter. what 0
	 * carries an error text shown as a toast; any other value carries a JSON list of cards.
	 */
	private class MyHandler extends Handler {
		private MemberCard activity;

		public MyHandler(MemberCard memberCardActivity) {
			this.activity = memberCardActivity;
		}

		@Override
		public void handleMessage(Message message) { 
			if (message.what == 0) { 	
				Toast.makeText(activity, message.obj.toString(),Toast.LENGTH_SHORT).show();
			} else { 
				activity.memberCardInfo = MemberCardInfo.Json2ObjList(message.obj.toString().trim());
				// Makes the ListView call getCount and getView again against the new list.
				activity.memberCardAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ListDataAdapter extends BaseAdapter{
		private Context context = null;

		public ListDataAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are requested.
			return memberCardInfo == null ? 0 : memberCardInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return memberCardInfo == null ? null : memberCardInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.personal_membercard_item, null);
			Button memberCard = (Button) view.findViewById(R.id.btn_membercard);
			TextView companyName = (TextView) view.findViewById(R.id.memberCard_companyName);
			TextView memberName = (TextView) view.findViewById(R.id.memberCard_memberName);
			TextView score = (TextView) view.findViewById(R.id.memberCard_score);
			TextView CardBalance = (TextView) view.findViewById(R.id.memberCard_money);
			TextView CardLock = (TextView) view.findViewById(R.id.memberCard_CardLock);
			ImageView image = (ImageView) view.findViewById(R.id.memberCard_ImageCardLock);
			// Score arrives as text and is shown without decimals: "128.9" parses to 128.9f and
			// the cast truncates it to 128. Non-numeric text throws NumberFormatException.
			float parsedScore = Float.parseFloat(memberCardInfo.get(position).Score);
			int wholeScore = (int)parsedScore;
			companyName.setText(memberCardInfo.get(position).CompanyName);
			memberName.setText("卡号:" + memberCardInfo.get(position).CrmMemberID);
			score.setText("积分:" + wholeScore);
			CardBalance.setText("余额:" + memberCardInfo.get(position).CardBalance + "元");
			CardLock.setText(memberCardInfo.get(position).CardLock);
			// The lock image is shown only when the CardLock text is exactly "×".
			if (CardLock.getText().equals("×")) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
			memberCard.setOnClickListener(new ItemClick(position)); 
			return view;
		}
		
		private class ItemClick implements View.OnClickListener{
			
			private int index;
			public ItemClick(int position){
				index = position;
			}

			@Override
			public void onClick(View v) {
				
			}
		}
	}
}
