package com.app.quote.protocol;

/** Builds a tagged text body (see TaggedMessage) with put(key, value) and toBytes(). */
public class ParamWriter extends TaggedMessage {
	public ParamWriter(int type) {
		super(type);
	}
}
