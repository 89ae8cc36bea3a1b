package stubs;

import com.app.quote.protocol.AuthMessage;
import com.app.quote.protocol.ResponseHeader;
import com.app.quote.protocol.TaggedMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the auth server (peer of com.app.quote.AuthLink, 127.0.0.1:18001 as
 * res/raw/ipport lists it). Frames both ways: ResponseHeader (int length | short type | byte flags |
 * int key) + a TaggedMessage text, never compressed. Type 1 login: User/Pwd checked against
 * Accounts; the reply is the AuthMessage that TradeSession.handleLoginResponse parses (user tags:
 * De display name, VT expiry yyyyMMdd, OrgN organisation, Tk token, Tp and Sver the account's token and
 * password-change rights, MinVer minimum app version;
 * quote and trade lines on 127.0.0.1, watch list as XML, status flags, futures sections), a wrong
 * name or password gets a type-50 notice with the reason (event 37 on the login screen). Type 7
 * phone registration, type 4 password change, type 2 trade token (refusals as a type-7 result,
 * which the app shows as a toast). One request per connection:
 * the link is closed after the reply, as AuthLink opens one per request.
 */
final class AuthServer implements Runnable {

	static final int QUOTE_PORT = 18002;
	/** Port of the quote line handed on (Stubs.quoteLine: a test's unreachable quote server). */
	static volatile int quotePort = QUOTE_PORT;
	static final int TRADE_PORT = 18003;

	private final ServerSocket server;
	private final Accounts accounts;
	private final Contracts contracts;

	AuthServer(int port, Accounts accounts, Contracts contracts) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.accounts = accounts;
		this.contracts = contracts;
	}

	@Override
	public void run() {
		Stubs.serveEach(server, "stub-auth-client", this::serve);
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			ResponseHeader h = new ResponseHeader();
			h.read(in);
			byte[] payload = new byte[h.length];
			in.readFully(payload);
			TaggedMessage req = new TaggedMessage(h.type);
			req.parse(payload);
			switch (h.type) {
			case 1:
				login(req, out);
				break;
			case 2:
				token(req, out);
				break;
			case 4:
				password(req, out);
				break;
			case 7:
				register(req, out);
				break;
			default:
				refuse(out, "认证服务器不支持此请求（类型 " + h.type + "）。");
				break;
			}
		} catch (IOException e) {
			// the app went away
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
				// closed already
			}
		}
	}

	private void login(TaggedMessage req, OutputStream out) throws IOException {
		String user = nz(req.get("User"));
		Accounts.Account a = accounts.check(user, nz(req.get("Pwd")));
		if (user.isEmpty() || a == null) {
			notice(out, accounts.find(user) == null ? "用户名不存在，请检查后重新输入！" : "密码错误，请重新输入！");
			return;
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (a.expiry.compareTo(today) < 0) {
			notice(out, "您的账号已于" + a.expiry + "到期，请联系" + a.organisation + "续期。");
			return;
		}
		AuthMessage reply = new AuthMessage(1);
		reply.put("AuthID", String.valueOf(a.id));
		reply.put("Se", "1");
		reply.put("ID", String.valueOf(a.id));
		reply.put("Gp", "1");
		reply.put("GpN", "普通用户");
		reply.put("Ol", "1");
		reply.put("Mx", "3");
		reply.put("De", a.displayName);
		reply.put("Org", "1");
		reply.put("OrgN", a.organisation);
		reply.put("Pro", "1");
		reply.put("SubPro", "1");
		reply.put("Pron", "手机行情");
		reply.put("Ver", accounts.latestVersion);
		reply.put("TT", nz(req.get("TT")));
		reply.put("upAd", "http://127.0.0.1:18005/update.apk");
		reply.put("MinVer", accounts.minVersion);
		reply.put("Tp", a.tp);
		reply.put("Tk", a.token);
		reply.put("VT", a.expiry);
		reply.put("PH", "400-000-0000");
		reply.put("Sver", a.sver);
		reply.put("CN", "1");
		reply.put("CNN", "电信");

		TaggedMessage.Table lines = new TaggedMessage.Table(2, "Type", "Host", "Port", "BackupPort", "Name",
				"ServerType", "Load", "Capacity", "LineType", "Text");
		lines.addRow("QT", "127.0.0.1", String.valueOf(quotePort), String.valueOf(quotePort), "行情服务器", "1",
				String.valueOf(Stubs.quoteUsers()), "1000", "1", "欢迎" + a.displayName + "使用行情服务");
		lines.addRow("TD", "127.0.0.1", String.valueOf(TRADE_PORT), String.valueOf(TRADE_PORT), "交易服务器", "1",
				"0", "1000", "1", "交易服务器");
		reply.addTable(lines);

		TaggedMessage.Table config = new TaggedMessage.Table(4, "Config");
		config.addRow(watchListXml(a));
		reply.addTable(config);

		TaggedMessage.Table sections = new TaggedMessage.Table(7, "Name", "SortIndex", "ID", "Alias");
		sections.addRow(Contracts.MAIN, "0", "0", "MAIN");
		for (int i = 0; i < contracts.markets.size(); i++) {
			Contracts.Market m = contracts.markets.get(i);
			sections.addRow(m.name, String.valueOf(i + 1), String.valueOf(m.id), m.alias);
		}
		reply.addTable(sections);

		TaggedMessage.Table flags = new TaggedMessage.Table(8, "Type");
		flags.addRow("010");
		reply.addTable(flags);
		send(out, 1, reply.toBytes());
	}

	/** The account's watch list as the XML the app's CodeListParser reads. */
	private String watchListXml(Accounts.Account a) {
		StringBuilder sb = new StringBuilder("<list>");
		for (String w : accounts.watchList(a.name)) {
			String[] mc = w.split(":", 2);
			Contracts.Contract c = contracts.find(Integer.parseInt(mc[0]), mc[1]);
			if (c == null)
				continue;
			sb.append("<item code=\"").append(c.code).append("\" itemId=\"").append(c.market).append("\" name=\"")
					.append(c.name).append("\" label=\"").append(c.code.toUpperCase()).append("\" kind=\"1\" quoteIndex=\"0\" decimals=\"")
					.append(c.decimals).append("\"/>");
		}
		return sb.append("</list>").toString();
	}

	private void token(TaggedMessage req, OutputStream out) throws IOException {
		Accounts.Account a = accounts.find(nz(req.get("User")));
		if (a == null) {
			refuse(out, "用户不存在，令牌未设置。");
			return;
		}
		a.token = nz(req.get("Tk"));
		TaggedMessage reply = new TaggedMessage(2);
		reply.put("ResultCode", "0");
		reply.put("ResultMessage", "设置令牌成功！");
		send(out, 2, reply.toBytes());
	}

	private void password(TaggedMessage req, OutputStream out) throws IOException {
		Accounts.Account a = accounts.check(nz(req.get("User")), nz(req.get("Pwd")));
		String next = nz(req.get("NewPwd"));
		if (a == null || next.isEmpty()) {
			refuse(out, a == null ? "原密码错误，密码未修改！" : "新密码不能为空！");
			return;
		}
		a.password = next;
		TaggedMessage reply = new TaggedMessage(4);
		reply.put("ResultCode", "0");
		reply.put("ResultMessage", "密码修改成功！");
		send(out, 4, reply.toBytes());
	}

	private void register(TaggedMessage req, OutputStream out) throws IOException {
		String phone = nz(req.get("Phone")).trim();
		TaggedMessage reply = new TaggedMessage(7);
		if (!phone.matches("1[0-9]{10}")) {
			reply.put("ResultCode", "1");
			reply.put("ResultMessage", "请输入正确的11位手机号码！");
		} else if (accounts.find(phone) != null) {
			reply.put("ResultCode", "2");
			reply.put("ResultMessage", "该手机号码已注册，请直接登录。");
		} else {
			Accounts.Account a = accounts.register(phone, nz(req.get("Company")));
			reply.put("ResultCode", "0");
			reply.put("ResultMessage", "注册成功！用户名为手机号码" + a.name + "，初始密码为手机号码后六位。");
		}
		send(out, 7, reply.toBytes());
	}

	/** A refused token or password request: a type-7 result with a non-zero code, shown as a toast. */
	private static void refuse(OutputStream out, String text) throws IOException {
		TaggedMessage reply = new TaggedMessage(7);
		reply.put("ResultCode", "1");
		reply.put("ResultMessage", text);
		send(out, 7, reply.toBytes());
	}

	/** A type-50 notice: the app shows its Content text (event 37). */
	private static void notice(OutputStream out, String text) throws IOException {
		TaggedMessage reply = new TaggedMessage(50);
		reply.put("Content", text);
		send(out, 50, reply.toBytes());
	}

	private static void send(OutputStream out, int type, byte[] payload) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		ResponseHeader h = new ResponseHeader();
		h.length = payload.length;
		h.type = (short) type;
		h.flags = 0;
		h.key = payload.length;
		h.write(d);
		d.write(payload);
		out.write(bytes.toByteArray());
		out.flush();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
