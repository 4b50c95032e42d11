/*
 * Follows the company screens from the list to detail, promotion picture, branch list, branch
 * detail and booking, under Robolectric against ServerRule's server. companyOfRow builds the list
 * activity, clicks a row and returns the intent that row fires. Each test then builds the next
 * activity from the intent the previous one started, so every screen gets exactly the extras its
 * predecessor put. The booking button's text and target depend on the company: row 1 books
 * straight away, while row 0 first lists its branches.
 */
package cn.sz8.android.sysinfo;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.order.Order;
import cn.sz8.android.sysinfo.commanystore.CommanyStore_list_detail;
import cn.sz8.android.sysinfo.commanystore.CommanyStrore_list;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysInfoFlowTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The company the list's row opens (SysInfoList puts it as "CommaniesObj"). */
	private Intent companyOfRow(int row) {
		// login_phone is the extra the list is built with.
		SysInfoList list = Robolectric.buildActivity(SysInfoList.class,
				new Intent().putExtra("login_phone", "13800138000")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.sysinfo_list_listview);
		// The rows arrive with an asynchronous reply, so clicking before all five are in could hit
		// an empty adapter.
		await(() -> rows.getAdapter().getCount() == 5);
		shadowOf(rows).performItemClick(row);
		return shadowOf(list).getNextStartedActivity();
	}

	/** company → its promotions and a picture → book opens Order with the company. */
	@Test
	public void companyPromotionsPictureAndBooking() {
		// The title is set at once and asserted directly, while the cuisine line is filled by a
		// later reply and must be awaited.
		SysInfoListDetail detail = Robolectric.buildActivity(SysInfoListDetail.class, companyOfRow(1)).setup().get();
		assertEquals("湘味小馆", text(detail, R.id.sysinfo_list_commany_detail_titleName));
		await(() -> text(detail, R.id.sysinfo_list_commany_detail_commaniesdish).equals("菜系:湘菜"));
		ListView brands = (ListView) detail.findViewById(R.id.sysinfo_list_commany_detail_waterbrandListview);
		assertEquals(3, brands.getAdapter().getCount());

		// Clicking the second promotion opens SysImgDetail with that promotion's image path under
		// "Image".
		shadowOf(brands).performItemClick(1);
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(SysImgDetail.class.getName(), picture.getComponent().getClassName());
		assertEquals("/BusinessNews/800X600/w2002.jpg", picture.getStringExtra("Image"));

		Button book = (Button) detail.findViewById(R.id.sysinfo_list_commany_detail_detail_orderconfirm);
		// 预订 means the company has no branch list to show, and the button books directly.
		assertEquals("预订", book.getText().toString());
		book.performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		// On this path the company reaches Order as a serialized Commanies under "Commanies".
		assertEquals("c2001", ((Commanies) order.getSerializableExtra("Commanies")).CompanyID);
	}

	/** A company with branches → the branch list → a branch with its promotions → book opens Order with the branch. */
	@Test
	public void branchListToBranchAndBooking() {
		SysInfoListDetail detail = Robolectric.buildActivity(SysInfoListDetail.class, companyOfRow(0)).setup().get();
		Button branches = (Button) detail.findViewById(R.id.sysinfo_list_commany_detail_detail_orderconfirm);
		// For a company with branches, the same button reads 查看分店 and opens the branch list
		// instead of Order.
		assertEquals("查看分店", branches.getText().toString());
		branches.performClick();

		CommanyStrore_list list = Robolectric.buildActivity(CommanyStrore_list.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		ListView rows = (ListView) list.findViewById(R.id.commanystore_list_listview);
		await(() -> rows.getAdapter().getCount() == 2);
		// The row is built with getView so the second branch's name can be checked before it is
		// clicked.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("南山店", ((TextView) row.findViewById(R.id.commanystore_list_commaniesname_01)).getText().toString());
		shadowOf(rows).performItemClick(1);

		CommanyStore_list_detail branch = Robolectric.buildActivity(CommanyStore_list_detail.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("南山店", text(branch, R.id.commanystore_list_detail_titleName));
		await(() -> text(branch, R.id.commanystore_list_detail_commaniesdish).equals("菜系:粤菜"));
		// The branch detail loads its own two promotions, separate from the company's three.
		assertEquals(2, ((ListView) branch.findViewById(R.id.commanystore_list_detail_waterbrandListview)).getAdapter().getCount());

		branch.findViewById(R.id.commanystore_list_detail_orderconfirm).performClick();
		Intent order = shadowOf(branch).getNextStartedActivity();
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		// Unlike the company path, the branch reaches Order as the string extras CommanyID and
		// IsRegistered, so Order receives one of two extra shapes.
		assertEquals("c1002", order.getStringExtra("CommanyID"));
		assertEquals("√", order.getStringExtra("IsRegistered"));
	}
}
