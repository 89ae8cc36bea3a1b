/*
 * Subclasses write their own fields to the stream passed in; this base holds no state.
 */
package com.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/** Base class of every packet sent to the quote server: serialises itself big-endian. */
public abstract class Request {
	public abstract void write(DataOutputStream out) throws IOException;
}
