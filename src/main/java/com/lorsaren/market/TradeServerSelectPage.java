/*
 * Lists the trade servers from the running market view's login info and stores the one the user
 * taps. onCreate builds one text row per server and stars the saved one. select writes the choice
 * into two session settings and closes the page.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quote.SessionState;
import com.app.quote.protocol.ServerLine;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;

/**
 * 选择交易服务器 (opened by JTradeLogin): the trade server lines of the quote login; the one
 * picked is saved as SessionState.selectedServer (and server.proxy "host:port"), which the trade
 * login reads back.
 */
public class TradeServerSelectPage extends ActivityInterface {
	/**
	 * Starts empty, so the page still opens and shows its empty view when there is no market view
	 * or server list.
	 */
	ServerLine[] servers = new ServerLine[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_tradeserverselect);
		if (JMarketView.instance != null && JMarketView.instance.quoteView != null
				&& JMarketView.instance.quoteView.loginInfo.tradeServers != null) {
			servers = JMarketView.instance.quoteView.loginInfo.tradeServers;
		}
		String current = TradeConfig.getSessionState().selectedServer.name;
		ArrayList<String> rows = new ArrayList<String>();
		for (ServerLine s : servers) {
			// The saved server is recognised by name alone, so lines that share a name are all
			// starred.
			rows.add((s.name.equals(current) ? "★ " : "") + s.name + "\n" + s.getAddress());
		}
		ListView list = (ListView) findViewById(R.id.lvTradeServers);
		TextView empty = (TextView) findViewById(R.id.tvNoTradeServer);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setEmptyView(empty);
		list.setOnItemClickListener(new TradeServerClickListener(this));
		((Button) findViewById(R.id.btnTradeServerBack)).setOnClickListener(new TradeServerBackListener(this));
	}

	/** Server row picked: it becomes the trade server. */
	void select(int position) {
		if (position < 0 || position >= servers.length) {
			return;
		}
		// Name, host and port go to selectedServer, and the address string goes to server.proxy.
		// Each settings object is saved separately.
		SessionState.SelectedServer selected = TradeConfig.getSessionState().selectedServer;
		selected.name = servers[position].name;
		selected.host = servers[position].host;
		selected.port = servers[position].port;
		selected.save();
		SessionState.ServerOptions server = TradeConfig.getSessionState().server;
		server.proxy = servers[position].getAddress();
		server.save();
		ToastUtil.show("已选择交易服务器：" + selected.name);
		finish();
	}
}
