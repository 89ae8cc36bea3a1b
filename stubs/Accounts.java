package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broker's user database that the auth and quote servers share: the accounts of
 * stubs/accounts.txt (name, password, id, display name, expiry, organisation, watch list) plus
 * what the running servers change in memory (registrations, new passwords, tokens, uploaded
 * watch lists). The line "version|minimum|latest" gives the app versions the auth server asks for.
 */
final class Accounts {

	static final class Account {
		String name;
		String password;
		int id;
		String displayName;
		String expiry;
		String organisation;
		String token = "";
		/** Auth reply tags: Tp trade token right ("1" has it), Sver auth server version ("1" has the password change). */
		String tp = "0", sver = "0";
		/** Watch list as "market:code" entries. */
		List<String> watchList = new ArrayList<String>();
	}

	final Map<String, Account> byName = new LinkedHashMap<String, Account>();
	String minVersion = "";
	String latestVersion = "";

	static Accounts load(File file) throws IOException {
		Accounts all = new Accounts();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split("\\|", -1);
			if (f[0].equals("version")) {
				all.minVersion = f[1];
				all.latestVersion = f[2];
				continue;
			}
			Account a = new Account();
			a.name = f[0];
			a.password = f[1];
			a.id = Integer.parseInt(f[2]);
			a.displayName = f[3];
			a.expiry = f[4];
			a.organisation = f[5];
			a.tp = f.length > 7 ? f[7] : "0";
			a.sver = f.length > 8 ? f[8] : "0";
			for (String w : f[6].split(","))
				if (w.contains(":"))
					a.watchList.add(w.trim());
			all.byName.put(a.name, a);
		}
		return all;
	}

	synchronized Account find(String name) {
		return byName.get(name);
	}

	/** The account when name and password match, else null. */
	synchronized Account check(String name, String password) {
		Account a = byName.get(name);
		return a != null && a.password.equals(password) ? a : null;
	}

	/** A phone registration: the phone number is the user name, its last six digits the password. */
	synchronized Account register(String phone, String organisation) {
		Account a = new Account();
		a.name = phone;
		a.password = phone.length() > 6 ? phone.substring(phone.length() - 6) : phone;
		a.id = 10001;
		for (Account o : byName.values())
			a.id = Math.max(a.id, o.id + 1);
		a.displayName = phone;
		a.expiry = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000L));
		a.organisation = organisation;
		byName.put(phone, a);
		return a;
	}

	synchronized void setWatchList(String name, List<String> list) {
		Account a = byName.get(name);
		if (a != null)
			a.watchList = new ArrayList<String>(list);
	}

	synchronized List<String> watchList(String name) {
		Account a = byName.get(name);
		return a == null ? new ArrayList<String>() : new ArrayList<String>(a.watchList);
	}
}
