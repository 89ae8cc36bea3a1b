/*
 * Caches per-market data blocks, with their level and version, in two static maps keyed by the
 * market id as a string, and mirrors each save to a file when StorePath.root is set. load(root,
 * info, market) checks memory first, then reads the file and fills both maps. It returns a new
 * StoreEntry copy, so callers cannot alter the cache. save updates memory before writing the file,
 * so a failed write still leaves the new data in memory. getData reads memory only, so file data
 * reaches it only after load has pulled it in.
 */
package com.app.quote.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.common.KlineTime;
import com.quarinex.settings.PacketWriter;
import com.quarinex.settings.PeriodGroup;

/**
 * Store of per-market cached data (reply 50): level and data version per market and the saved data.
 * Kept in memory, and under StorePath.root as files "market_<id>.dat" when a root is set.
 * File layout: int level | long version | int length | data.
 */
public class MarketStore {
	private static final Map<String, StoreEntry> entries = new HashMap<String, StoreEntry>();
	private static final Map<String, byte[]> data = new HashMap<String, byte[]>();

	private static String key(SecurityInfo info, int market) {
		// A non-null info wins over the id argument; save and getData pass 0, so with a null info
		// they all share the key "0".
		return String.valueOf(info != null ? info.marketId : market);
	}

	/** Level and version stored for the market of info (or the given market id); zeros when none. */
	public static synchronized StoreEntry load(String root, SecurityInfo info, short market) {
		String k = key(info, market);
		StoreEntry e = entries.get(k);
		// The file is read only on a memory miss with a non-empty root; load takes the root as an
		// argument, while save reads StorePath.root.
		if (e == null && root != null && root.length() > 0) {
			File f = new File(root, "market_" + k + ".dat");
			if (f.isFile()) {
				try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
					e = new StoreEntry();
					e.level = in.readInt();
					e.version = in.readLong();
					// A negative stored length is treated as zero bytes.
					byte[] b = new byte[Math.max(0, in.readInt())];
					in.readFully(b);
					data.put(k, b);
					entries.put(k, e);
				} catch (IOException ex) {
					// Both maps are filled only after readFully succeeds, so a truncated or
					// unreadable file leaves the cache untouched and the result is zeros.
					e = null;
				}
			}
		}
		// A fresh copy is returned, so changes by the caller never touch the cached entry.
		StoreEntry r = new StoreEntry();
		if (e != null) {
			r.level = e.level;
			r.version = e.version;
		}
		return r;
	}

	/** Saves data of a market with its level and version. */
	public static synchronized void save(byte[] bytes, SecurityInfo info, int level, int version) {
		String k = key(info, 0);
		StoreEntry e = new StoreEntry();
		e.level = level;
		e.version = version;
		entries.put(k, e);
		// Null data is stored as an empty array, so getData and the file writer below never see
		// null.
		data.put(k, bytes == null ? new byte[0] : bytes);
		String root = StorePath.root;
		if (root != null && root.length() > 0) {
			File dir = new File(root);
			// If the directory cannot be created, opening the file throws and the exception is
			// only printed; memory already holds the new data.
			dir.mkdirs();
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "market_" + k + ".dat")))) {
				out.writeInt(level);
				// The version parameter is an int, but it is written as a long to match the long
				// field that load reads back.
				out.writeLong(version);
				byte[] b = data.get(k);
				out.writeInt(b.length);
				out.write(b);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/** Saved data of a market, or null. */
	public static synchronized byte[] getData(SecurityInfo info) {
		return data.get(key(info, 0));
	}

	/** Bytes written into the writer. */
	public static byte[] serialize(PacketWriter writer) {
		return writer == null ? new byte[0] : writer.toBytes();
	}

	/** Fills group with the period value of a K-line position (the packed time of the last bar). */
	public static void load(long last, PeriodGroup group) {
		// The cast keeps only the low 32 bits of last.
		if (group != null)
			group.setValue((int) last);
	}

	/** Splits a day yyyyMMdd into parts (year, month, day). */
	public static void toDate(int day, KlineTime parts) {
		if (parts == null)
			return;
		// Integer division by 10000 leaves the four year digits, /100 % 100 isolates the two month
		// digits, and % 100 the two day digits.
		parts.year = day / 10000;
		parts.month = day / 100 % 100;
		parts.day = day % 100;
	}
}
