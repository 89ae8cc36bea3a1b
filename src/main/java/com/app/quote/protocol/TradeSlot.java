/*
 * Holds one contract and a side byte. The pad byte in the wire format has no field here.
 */
package com.app.quote.protocol;

/** One contract of request 202: ContractKey item | byte side | byte pad. */
public class TradeSlot {
	public ContractKey item = new ContractKey();
	public byte side;
}
