/*
 * Pairs one contract key with a flag that defaults to 1.
 */
package com.app.quote.protocol;

/** One contract of the push subscription 200: ContractKey item | short flag. */
public class QuoteSubscription {
	public ContractKey item = new ContractKey();
	public short flag = 1;
}
