package com.app.quote.protocol;

/** Builds a tagged text body (see TaggedMessage) with put(key, value) and toBytes(). */
public class RequestBuilder extends TaggedMessage {
	public RequestBuilder(int type) {
		super(type);
	}
}
