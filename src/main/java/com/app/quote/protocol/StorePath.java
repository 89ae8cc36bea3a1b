/*
 * One mutable static string shared by the whole process. It starts empty.
 */
package com.app.quote.protocol;

/** Root folder of the market data store (empty = kept in memory only). */
public class StorePath {
	public static String root = "";
}
