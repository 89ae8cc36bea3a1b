package stubs;

import static org.junit.Assert.assertEquals;

import com.app.trade.TradeMessage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** The rules the trade jobs rest on, as the trade stand-in applies them: order checks, fills, positions, cancel, paging. */
public class TradeRulesTest {
	private TradeServer server;
	private TradeServer.Account a;
	private int last;

	@Before
	public void freshServer() throws Exception {
		File dir = new File(System.getProperty("basedir", "."), "stubs");
		server = new TradeServer(0, new File(dir, "trade-accounts.txt"), Contracts.load(new File(dir, "contracts.txt")));
		a = server.accounts.get("80001");
		last = (int) server.last(server.contract("cu2702"));
	}

	private TradeMessage order(int price, String amount, String bs, String eo) {
		return server.handle(a, 3008, TradeMessage.of("code", "cu2702", "price", String.valueOf(price), "amount", amount,
				"direction", bs, "offset", eo, "priceType", "0"));
	}

	private TradeMessage query(int cmd, int page, int size) {
		return server.handle(a, cmd, TradeMessage.of("page", String.valueOf(page), "pageSize", String.valueOf(size), "code", ""));
	}

	@Test
	public void ordersAreChecked() {
		assertEquals("委托数量须为1到9999的整数", order(last, "0", "0", "0").errorMsg());
		assertEquals("委托价格须为最小变动价位10的整数倍", order(last + 5, "1", "0", "0").errorMsg());
		assertEquals("委托价格超出涨跌停板", order(last * 2, "1", "0", "0").errorMsg());
		assertEquals("可用资金不足", order(last, "9999", "0", "0").errorMsg());
		assertEquals("可平仓数量不足", order(last, "1", "1", "2").errorMsg());
		assertEquals("合约xx1不存在", server.handle(a, 3008, TradeMessage.of("code", "xx1", "amount", "1")).errorMsg());
	}

	@Test
	public void crossingOrdersFillIntoPositionsOthersWait() {
		assertEquals(0, order(last + 100, "2", "0", "0").errorNo());
		assertEquals(0, order(last - 300, "1", "0", "0").errorNo());
		TradeMessage p = query(3004, 0, 10);
		assertEquals(1, p.rowCount());
		assertEquals("2", p.get("current_amount"));
		assertEquals("2", p.get("today_amount"));
		assertEquals(String.valueOf(last + 100), p.get("avg_price"));
		TradeMessage o = query(3005, 0, 10);
		assertEquals("已报", o.get("entrust_status_name", 0));
		assertEquals("已成", o.get("entrust_status_name", 1));
		assertEquals(1, query(3006, 0, 10).rowCount());
		// close today: the position goes, the profit is booked
		assertEquals(0, order(last - 100, "2", "1", "2").errorNo());
		assertEquals(0, query(3004, 0, 10).rowCount());
		assertEquals(-200 * 2 * 5, a.closeProfit, 1e-6);
	}

	@Test
	public void waitingOrdersAreCancelledOnce() {
		String no = order(last - 300, "1", "0", "0").get("entrust_no");
		assertEquals(1, query(3007, 0, 10).rowCount());
		assertEquals(0, server.handle(a, 3009, TradeMessage.of("entrust_no", no)).errorNo());
		assertEquals(0, query(3007, 0, 10).rowCount());
		assertEquals("委托" + no + "已撤，不能撤单", server.handle(a, 3009, TradeMessage.of("entrust_no", no)).errorMsg());
	}

	@Test
	public void tablesArePaged() {
		for (int i = 0; i < 7; i++)
			order(last - 300, "1", "0", "0");
		assertEquals(3, query(3005, 0, 3).rowCount());
		assertEquals(3, query(3005, 1, 3).rowCount());
		assertEquals(1, query(3005, 2, 3).rowCount());
		assertEquals(0, query(3005, 3, 3).rowCount());
	}
}
