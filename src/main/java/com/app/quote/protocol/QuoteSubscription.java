package com.app.quote.protocol;

/** One contract of the push subscription 200: OrderItem item | short flag. */
public class QuoteSubscription {
	public OrderItem item = new OrderItem();
	public short flag = 1;
}
