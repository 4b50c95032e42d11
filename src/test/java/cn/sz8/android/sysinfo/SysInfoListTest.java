package cn.sz8.android.sysinfo;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.CommanyMsg;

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
		await(() -> rows.getAdapter().getCount() == 5);

		shadowOf(rows).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("cn.sz8.android.sysinfo.SysInfoListDetail", detail.getComponent().getClassName());
		Commanies c = (Commanies) detail.getSerializableExtra("CommaniesObj");
		assertEquals("粤香园酒家（福田店）", c.CompanyName);
		assertEquals("√", c.IsMaster);
		assertEquals("√", c.IsRegistered);
		assertFalse(c.WaterBrandsList.isEmpty());
	}

	/** A company's record carries every key CommanyMsg reads; discounts as the booking screens compute with them. */
	@Test
	public void businessMsgHasAllKeys() {
		CommanyMsg[] reply = new CommanyMsg[1];
		BLL.getBusinessMsg("c1002");
		BLL.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = CommanyMsg.Json2Obj(msg.obj.toString());
			}
		};
		await(() -> reply[0] != null);
		assertEquals("粤菜", reply[0].DishStyle);
		assertEquals("×", reply[0].IsMaster);
		assertEquals("c1001", reply[0].MasterCompanyID);
		assertEquals(0.95, Double.parseDouble(reply[0].NoPrePayDiscount), 1e-9);
	}
}
