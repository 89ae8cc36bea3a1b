package com.app.quote.protocol;

/** One contract of request 202: OrderItem item | byte side | byte pad. */
public class TradeSlot {
	public OrderItem item = new OrderItem();
	public byte side;
}
