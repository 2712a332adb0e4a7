package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.network.task.orderTask.SubmitOrderTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;

import org.junit.Test;

import java.util.ArrayList;

/** The tasks against the backend replacement: what the screens read back after each job. */
public class ShopTasksTest extends ShopTestSupport {

	@Test
	public void aWrongPasswordFailsAndTheRightOneFillsTheToken() {
		LoginTask wrong = new LoginTask("", null, null, request("ULOGIN", "phone", PHONE, "pwd", EncodeUtils.MD5("654321")));
		assertFalse(run(wrong));
		assertEquals(1002, wrong.code);
		assertNull(Database.USER_MAP);

		login();
		assertTrue(Database.USER_MAP.get("token").length() != 0);
	}

	@Test
	public void aDownPageAppendsToTheSameListAndTheEndAnswers1001() {
		assertTrue(run(new GetGoodsListTask("", null, null, request("INDEX", "id", "", "action", ""), false)));
		ArrayList<LinkedHashTreeMap<String, String>> shown = Database.GOODS_LIST;
		assertEquals(10, shown.size());

		String last = shown.get(9).get("id");
		assertTrue(run(new GetGoodsListTask("", null, null, request("INDEX", "id", last, "action", "DOWN"), false)));
		assertSame(shown, Database.GOODS_LIST);
		assertEquals(14, shown.size());
		assertEquals(last, shown.get(9).get("id"));

		GetGoodsListTask end = new GetGoodsListTask("", null, null, request("INDEX", "id", shown.get(13).get("id"), "action", "DOWN"), false);
		assertTrue(run(end));
		assertEquals(1001, end.code);
		assertEquals(14, shown.size());

		// A refresh refills the list the adapter holds.
		assertTrue(run(new GetGoodsListTask("", null, null, request("INDEX", "id", "", "action", ""), true)));
		assertSame(shown, Database.GOODS_LIST);
		assertEquals(10, shown.size());
	}

	@Test
	public void aCartLineAddedIsListed() {
		login();
		assertTrue(run(new AddGoodsTask("", null, null, request("UCA", "gid", "10", "pid", "1002"))));

		GetShopCarGoodsListTask cart = new GetShopCarGoodsListTask("", null, null, request("UCL"));
		assertTrue(run(cart));
		assertEquals(1000, cart.code);
		LinkedHashTreeMap<String, String> line = null;
		for (LinkedHashTreeMap<String, String> item : Database.SHOPCAR_LIST) {
			if (item.get("gid").equals("10")) {
				line = item;
			}
		}
		assertEquals("Grey", line.get("value"));
		assertEquals(1, (int) Integer.valueOf(line.get("count")));
		assertEquals(99f, Float.valueOf(line.get("dprice")), 0);
	}

	@Test
	public void cancellingAnOrderChangesItsStatusOnce() {
		login();
		SubmitOrderTask submit = new SubmitOrderTask("", null, null,
				request("UOA", "from", "1", "gid", "2", "pid", "", "aid", "", "paytype", "1", "description", ""));
		assertTrue(run(submit));
		String oid = submit.ORDER_MAP.get("oid");
		assertEquals("1", orderStatus(oid));

		assertTrue(run(new CancelOrderTask("", null, null, request("UOD", "oid", oid), "1")));
		assertEquals("0", orderStatus(oid));
		CancelOrderTask again = new CancelOrderTask("", null, null, request("UOD", "oid", oid), "1");
		assertFalse(run(again));
		assertEquals(1005, again.code);
	}

	@SuppressWarnings("unchecked")
	private static String orderStatus(String oid) {
		GetOrderMessageTask detail = new GetOrderMessageTask("", null, null, request("UOI", "oid", oid), "1");
		assertTrue(run(detail));
		return ((LinkedHashTreeMap<String, String>) detail.ORDER_DETAIL_MAP.get("order")).get("mstatus");
	}
}
