/*
 * Opens the company list for a logged-in phone and checks that clicking the first row starts
 * SysInfoListDetail. That detail screen gets the whole company serialized under CommaniesObj,
 * along with its master and registration flags and its promotions.
 */
package cn.sz8.android.sysinfo;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.Commanies;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysInfoListTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/** After the login: the head companies, a row opens the company with its offers and the member's registration. */
	@Test
	public void companyListOpensTheCompany() {
		SysInfoList list = Robolectric.buildActivity(SysInfoList.class,
				new Intent().putExtra("login_phone", "13800138000")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.sysinfo_list_listview);
		// The rows come from an asynchronous reply, so the test waits for all five before
		// clicking.
		await(() -> rows.getAdapter().getCount() == 5);

		shadowOf(rows).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("cn.sz8.android.sysinfo.SysInfoListDetail", detail.getComponent().getClassName());
		Commanies c = (Commanies) detail.getSerializableExtra("CommaniesObj");
		assertEquals("粤香园酒家（福田店）", c.CompanyName);
		// These flags are the strings "√", not booleans.
		assertEquals("√", c.IsMaster);
		assertEquals("√", c.IsRegistered);
		// The promotions travel inside the serialized company itself.
		assertFalse(c.WaterBrandsList.isEmpty());
	}
}
