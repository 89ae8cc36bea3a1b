package com.app.quote.protocol;

/** Spot-market menu entries built from the login reply's spot ids and the announced markets. */
public class ResponseList {
	public ContractInfo[] items = new ContractInfo[0];

	/** One entry per spot id; name and category come from SecurityRegistry when known. */
	public void load(QuoteResponse.Spot[] spots) {
		if (spots == null) {
			items = new ContractInfo[0];
			return;
		}
		items = new ContractInfo[spots.length];
		for (int i = 0; i < spots.length; i++) {
			short id;
			try {
				id = Short.parseShort(spots[i].id.trim());
			} catch (RuntimeException e) {
				id = 0;
			}
			ContractInfo c = SecurityRegistry.getInstance().getContractInfoByItemId(id);
			if (c == null) {
				c = new ContractInfo();
				c.id = id;
				c.groupCode = id;
				c.name = String.valueOf(id);
			}
			c.order = (short) i;
			items[i] = c;
		}
	}
}
