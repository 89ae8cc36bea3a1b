package com.app.quote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import com.app.push.InfoCache;
import com.app.push.InfoStore;
import com.app.quote.protocol.BaseTime;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.DataPacket;
import com.app.quote.protocol.ErrorPacket;
import com.app.quote.protocol.HeaderInfo;
import com.app.quote.protocol.InfoItem;
import com.app.quote.protocol.ItemListPacket;
import com.app.quote.protocol.OrderPacket;
import com.app.quote.protocol.OrderSlot;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.PushMessage;
import com.app.quote.protocol.QuoteListRequest;
import com.app.quote.protocol.RawPacket;
import com.app.quote.protocol.RequestPacket;
import com.app.quote.protocol.ResponseItem;
import com.app.quote.protocol.SecurityRegistry;
import com.app.quote.protocol.StatusPacket;
import com.app.quote.protocol.TokenPacket;
import com.app.quote.protocol.UserInfo;
import com.app.quote.protocol.VersionPacket;
import com.app.util.ParamMap;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.JMain;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class TradeSession {

	public static TradeSession instance;
	private Context context;
	public int iType;
	int sessionId;
	int clientId;
	public BlockItem currentConnection = null;
	public int state = 0;
	public TrendHandler trendHandler = null;
	public QuoteTradeHandler listHandler = null;
	public ChartHandler chartHandler = null;
	public ListHandler alertHandler = null;
	public OrderController orderHandler = null;
	public InfoHandler infoHandler = null;
	public ConnectionManager session = null;
	public String lastMessage = "";
	public UserInfo userInfo = null;
	public String filterCode = null;
	public String[] codes = null;
	private String[] extraData = null;
	public int currentPage = 0;
	public Vector itemList = new Vector();
	public boolean isRefresh = false;
	public short requestCode = 0;
	public byte requestMarket = 0;
	public int requestType = 0;
	public int defaultCode = 0;
	private OrderSlot[] indexItems;
	private String infoContent;
	public BlockItem currentItem;
	public LinkedList entryList;
	private String lastPushId;
	public String infoType;
	public String amountText;
	public String infoTitle;
	public String codeText;
	public ArrayList dataList;
	public ArrayList noticeList;
	public boolean parsed;

	public final boolean requestQuoteList(short code, byte market, int start, int count) {
		boolean sent = false;
		// markets 0 and 2 are looked up in the cache by the default code
		short cacheCode = market != 0 && market != 2 ? code : (short) defaultCode;
		if (start == 0) {
			alertHandler.startIndex = 0;
		}
		state = 34817;
		if (alertHandler.status == 2) {
			alertHandler.reloading = true;
		} else {
			alertHandler.reloading = false;
		}
		if (isRefresh) {
			alertHandler.clear();
			alertHandler.refresh();
		}
		if (!isRefresh && alertHandler.isCached(cacheCode, market, alertHandler.count)) {
			ToastUtil.send(87);
		} else {
			alertHandler.stale = false;
			alertHandler.status = 1;
			alertHandler.reset();
			QuoteListRequest request = new QuoteListRequest();
			request.header = new PacketHeader();
			request.body = new ResponseItem();
			request.header.length = 24;
			request.header.info.code = 52;
			request.header.info.clientId = clientId;
			requestType = request.header.info.code;
			request.body.spec.code = code;
			request.body.spec.market = market;
			requestCode = code;
			requestMarket = market;
			alertHandler.code = requestCode;
			currentPage = alertHandler.count;
			request.body.start = (short) start;
			request.body.count = (short) count;
			request.body.mode = 1;
			request.body.sortType = 53;
			sent = TradeConfig.useProxy ? sendQuoteRequest(request) : true;
		}
		return sent;
	}

	public final boolean resend(boolean refresh) {
		boolean sent = true;
		if (TradeConfig.isAutoLogin) {
			if (currentItem != null) {
				restoreItem(currentItem.data.codes);
			} else {
				restoreCodes((String[]) null, false);
			}
		} else {
			isRefresh = refresh;
			boolean handled;
			// repeat the request that belongs to the current state
			switch (this.state & 0xff00) {
			case 28672: {
				alertHandler.setItems(itemList);
				handled = true;
				break;
			}
			case 28928:
				handled = !refresh;
				break;
			case 29184:
				orderHandler.refresh();
				handled = true;
				break;
			case 33792:
				trendHandler.pending = 0;
				handled = resendTrend();
				break;
			case 34816: {
				alertHandler.clearSelection();
				alertHandler.selectedIndex = -2;
				resendList();
				handled = true;
				break;
			}
			case 35072: {
				listHandler.requested = false;
				int type = ListState.selectedType;
				listHandler.selected = 0;
				int total = listHandler.total;
				int first = listHandler.firstIndex;
				int last = listHandler.lastIndex;
				if (first >= total || last >= total) {
					listHandler.firstIndex = 0;
					listHandler.lastIndex = total - 1;
				}
				requestList(type, last + 1 < total ? last + 1 : total, false);
				handled = true;
				break;
			}
			case 36608:
				handled = resendChart();
				break;
			default:
				ToastUtil.send(87);
				return false;
			}
			isRefresh = false;
			if (!handled) {
				ToastUtil.send(87);
			}
		}
		return sent;
	}

	public final boolean requestInfo(boolean useCache, int infoIndex, int beginPos, int count) {
		boolean sent = true;
		if (useCache && infoHandler.hasCached(infoIndex, count)) {
			sent = false;
		} else {
			InfoHandler.lastRequestTime = System.currentTimeMillis();
			state = 28928;
			byte[] body = StringUtil.toBytes(new StringBuffer().append("3").append('\u0001').append("0").append('\u0001')
					.append("0").append('\u0001').append("InfoIndex").append('\u0001').append("BeginPos")
					.append('\u0001').append("Count").append('\u0001').append(String.valueOf(infoIndex)).append('\u0001')
					.append(String.valueOf(beginPos)).append('\u0001').append(String.valueOf(count)).append('\u0001')
					.append('\u0001').toString());
			RawPacket request = new RawPacket();
			request.header = new PacketHeader();
			request.header.length = body.length + 15;
			request.header.info = new HeaderInfo();
			request.header.info.code = 1001;
			request.header.info.clientId = clientId;
			request.body = body;
			if (TradeConfig.useProxy) {
				sent = sendRaw(request);
			}
		}
		return sent;
	}

	protected final boolean handlePacket(byte[] raw, PacketHeader packet) {
		boolean result = false;
		TradeConfig.getTradeClient().tips.update(session.beginIndex, session.beginPage, session.endIndex,
				session.endPage, session.totalCount, false);
		session.beginIndex = 0;
		session.endIndex = 0;
		session.beginPage = 0;
		session.endPage = 0;
		session.totalCount = 0;

		if (TradeConfig.getTradeClient().tips.lastTime == 0L)
			TradeConfig.getTradeClient().tips.lastTime = BaseTime.origin;

		if ((packet.flags & 240) > 0) {
			raw = StringUtil.decrypt(raw);
		}
		if ((packet.flags & 15) > 0) {
			raw = StringUtil.stripHeader(raw, packet.totalLength - 15);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(raw);
		DataInputStream stream = new DataInputStream(bais);
		if (packet.info.code == 51)
			result = processInitData(stream, packet);
		else if (packet.info.code == 50)
			result = onAck(stream);
		//300错误包到
		else if (packet.info.code == 300) {
			ToastUtil.send(87);

			ErrorPacket err = new ErrorPacket();
			try {
				err.errorNo = stream.readShort();
				err.errorType = stream.readByte();
				err.length = stream.readShort();
				err.data = new byte[Math.max(0, Math.min(err.length, stream.available()))];
				stream.read(err.data);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (err.errorType == 2) {
				String temp = StringUtil.toText(err.data);
				System.out.println(packet.info.subCode + "提示您需要登录,并不是踢线-->"
						+ temp);
				session.close();
				if (JMain.sessionActive) {
					JMarketView.instance.finishAndExit();
				}
			}
			else if (packet.info.subCode == 126) {
				// reset the protocol version and send the login request again
				TradeConfig.getTradeClient().connection.protocolVersion = 0;
				TradeConfig.getTradeClient().connection.apply();

				ProtocolConstants.setVersion(1);
				RequestPacket req = buildQuotePacket(TradeConfig.getTradeClient().userSettings.loginId);
				session.send(req);
			}
			else if (packet.info.subCode == 12) {
				// sub code 12 needs no handling
			}
			else if (packet.info.subCode == 604) {
				String temp = StringUtil.toText(err.data);
				System.out.println("Error-SetDeviceToken->" + temp);
			}
			else {
				String temp = StringUtil.toText(err.data);

				System.out.println(packet.info.subCode + "");
				System.out.println("错误-->" + temp);
				if (temp.equals("你已经登录")) {
					//重复登录
					if (TradeSession.instance.session != null) {
						if (TradeSession.instance.session.channel != null) {
							TradeSession.instance.session.channel.connected = false;
							TradeSession.instance.session.channel.retrying = false;
							TradeSession.instance.session.reset();
							TradeSession.instance.session.release();
						}
						TradeSession.instance.session.close();
					}
				}
				else {
					if (packet.info.subCode == 230 && err.errorNo == 551 && err.errorType == 100 && temp.contains("too much warn")) {
						ToastUtil.show("超出最大数量，请先删除预警单！");
					} else {
						ToastUtil.show(temp);
					}
				}
			}
			result = true;
		} else if (packet.info.code == 2)
			result = onLoginReply(stream);
		else {
			if (packet.info.code == 3) {
				ToastUtil.send(87);

				JMain.sessionActive = false;
				JMarketView.instance.finishAndExit();
			} else if (packet.info.code == 4) {
				VersionPacket vrs = new VersionPacket();
				System.out.println("++协议版本号+++" + (int) packet.getVersion());
				ProtocolConstants.setVersion(packet.getVersion());

				try {
					vrs.version = stream.readShort();
					TradeConfig.getTradeClient().connection.protocolVersion = vrs.version;
					TradeConfig.getTradeClient().connection.apply();

					RequestPacket req = buildQuotePacket(TradeConfig.getTradeClient().userSettings.loginId);
					session.send(req);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (packet.info.code == 1) {
				try {
					sessionId = stream.readInt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (packet.info.code == 59) {
				Log.e("fool", "===回包=enPRTReqTradeTime==========");
				return this.parseGroupList(stream, packet);
			} else if (packet.info.code == 157) {
				return alertHandler.handle(stream, packet);
			} else if (packet.info.code == 351) {
				new StatusPacket().read(stream);
				TradeConfig.isAutoLogin = false;
				TradeConfig.isSilentMode = false;

				ToastUtil.send(80);
				if (instance.session.channel != null) {
					instance.session.channel.connected = false;
					instance.session.channel.loggedOut = false;
					instance.session.channel.retrying = false;
					instance.session.channel.listener = null;
					instance.session.release();
					instance.disconnectAll();
					instance.session.reset();
					instance.session.channel.stop();
					instance.session.channel.worker.stop();
					instance.session.channel.worker = null;
					instance.session.channel = null;
				}
				return false;
			} else if (packet.info.code == 200) {
				new TokenPacket();
				TokenPacket.read(stream);
				return true;
			}
			// code 251 and codes not handled here go on to the dispatch by state below
			else if (packet.info.code == 201) {
				return skipInt(stream);
			} else if (packet.info.code == 202) {
				return skipInt(stream);
			} else if (packet.info.code == 54) {
				return parseOrderItems(stream, packet);
			} else if (packet.info.code == 58) {
				return parseOrderItems(stream, packet);
			} else if (packet.info.code == 53) {
				ToastUtil.send(88);
				result = alertHandler.onStatus(stream, packet);

				ToastUtil.send(87);
				if (result && alertHandler.items != null
						&& alertHandler.items.length != 0) {
					byte group = SecurityRegistry.getInstance().lookup(
							alertHandler.items[0].data.spec.code).group;
					if (alertHandler != null) {
						alertHandler.setGroup(group);
						return result;
					}
				}
				return result;
			} else if (packet.info.code == 400) {
				Log.e("Upgrade", "=======上传数据成功...======================");
				parsed = false;
			} else if (packet.info.code == 154) {
				if (currentConnection == null)
					currentConnection = new BlockItem();

				TradeConfig.isSilentMode = true;

				if (packet.info.subCode == 222) {
					return onQuoteDetail(stream, packet);
				}
				return onDetailList(stream, packet);
			}
			else if (TradeConfig.isAutoLogin && packet.info.code == 250) {
				ByteArrayInputStream itemStream = new ByteArrayInputStream(raw);
				onSilentItems(new DataInputStream(itemStream), packet);
			} else if (TradeConfig.isAutoLogin && packet.info.code == 153) {
				onTickData(stream, packet);
				return true;
			}
			else if (packet.info.subCode == 1001 && packet.info.code == 1001) {
				byte[] data = new byte[Math.max(0, Math.min(packet.totalLength - 15, bais.available()))];
				try {
					stream.read(data);
					String response = StringUtil.toText(data);
					ParamMap params = new ParamMap(response);

					if (params.get("ChildDataType", 0, 0).equals("2")) {
						infoContent = "";
						sendInfoIndex(2, params.get("InfoIndex", 0, 0), 10000, "", "");
					} else {
						infoContent = params.get("Content", 0, 0);
						ToastUtil.show(infoContent, 897);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			else if (packet.info.code == 57) {
				int count = Math.max(0, Math.min(packet.totalLength - 15, bais.available()))
						/ (ProtocolConstants.entrySize + 8);
				indexItems = new OrderSlot[count];
				for (int i = 0; i < count; i++) {
					indexItems[i] = new OrderSlot();
					indexItems[i].read(stream);
				}
				System.out.println();

				OrderPacket req = new OrderPacket();
				req.header = new PacketHeader();
				req.header.info.code = 56;
				req.header.info.subCode = 56;
				req.header.info.clientId = clientId;
				req.header.length = 19;
				if (TradeConfig.useProxy)
					sendOrder(req);
			}
			else if (packet.info.code == 56) {
				return parseMarketRecords(stream, packet);
			}
			else if (packet.info.code == 550) {
				return parseStatusResponse(stream, packet);
			} else if (packet.info.code == 551) {
				ToastUtil.send(1156);
				disconnectAll();
				ItemListPacket req = new ItemListPacket();
				req.read(stream);
				if (JQuoteEWS.instance != null) {
					JQuoteEWS.instance.onDeleted(req.items[0]);
				}
				return true;
			} else if (packet.info.code == 553) {
				ToastUtil.send(1156);
				return true;
			} else if (packet.info.code == 552) {
				ToastUtil.send(1152);
				return true;
			} else if (packet.info.code == 605) {
				return parseSettings(raw);
			} else if (packet.info.code == 600) {
				System.out.println(StringUtil.toDebugString(raw));
				PushMessage request = new PushMessage(1);
				request.parse(raw);

				String[] newmsg = new String[]{
						request.title,
						request.content
				};

				Log.e("阿明消息推送：", "两个就说明ID不存在，一个就说明存在" + request.id);
				if (InfoCache.getInstance(context).has(String.valueOf(request.id))) {
					return false;
				}
				Log.e("阿明消息推送：", "广播" + request.id);
				InfoCache.getInstance(context).add(request.id);

				boolean showAppName;
				if (request.type.equals("1")) {
					TradeConfig.getTradeClient().pushState.mainPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getTradeClient().connection.tradeMode == 1) {
							noticeList.add(newmsg);
							ToastUtil.send(871);
						} else {
							ToastUtil.send(880);
						}
						showAppName = true;
						iType = 2;
					} else {
						InfoItem infos = new InfoItem(1, 88, request.title,
								request.content, request.time, "");
						InfoStore.getInstance(context).save(infos);
						iType = 2;
						showAppName = false;
					}
				} else {
					infoType = request.type;
					// 设置信息编码
					int infoId = request.id;
					SharedPreferences.Editor sharedata = context.getSharedPreferences(
							"strPushInfoType", 0).edit();
					sharedata.putInt("pushid", infoId);
					sharedata.commit();

					this.selectEntry(request.type);
					if (lastPushId.equals("")) {
						lastPushId = "0";
					}

					if (entryList.size() > 0) {
						this.sendInfoRequest(infoType, lastPushId, "0", "1");
					}
					lastPushId = String.valueOf(request.id);
					TradeConfig.getTradeClient().pushState.subPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getTradeClient().connection.pushMode == 1) {
							String[] pushed = new String[]{request.title,
									request.time + request.content + "", lastPushId
							};
							dataList.add(pushed);
							ToastUtil.show(infoType, 870);
						} else {
							ToastUtil.send(880);
						}
						showAppName = true;
						iType = 424;
					} else {
						InfoItem infos = new InfoItem(2, infoId, request.title,
								request.content, request.time, request.type);
						InfoStore.getInstance(context).save(infos);
						iType = 424;
						showAppName = false;
					}
				}

				Intent intent = new Intent(context.getPackageName()
						+ ".action.NEWMESSAGE");
				intent.putExtra("showAppName", showAppName);
				intent.putExtra("infoType", request.type);
				intent.putExtra("iType", iType);
				intent.putExtra("content", request.content);
				intent.putExtra("mInfoTitle", request.title);
				intent.putExtra("iInfoPushID", request.id + "");
				intent.putExtra("mInfoTime", request.time);

				context.sendBroadcast(intent);

				int id = request.id;
				String type = request.type;
				PushMessage req = new PushMessage(13);

				req.put("InfoType", type);
				req.put("UserID", String.valueOf(userInfo.userId));
				req.put("InfoID", String.valueOf(id));
				DataPacket resp = new DataPacket();
				resp.header = new PacketHeader();
				resp.body = req.toBytes();
				resp.header.info.code = 600;
				resp.header.info.clientId = this.clientId;
				resp.header.length = resp.body.length + 15;
				resp.header.flags = 1;
				if (TradeConfig.useProxy)
					return this.sendDataPacket(resp);
				return true;
			} else if (packet.info.code == 601) {
				return onNewMessages(raw);
			} else if (packet.info.code == 602) {
				PushMessage request = new PushMessage(1);
				request.parse(raw);

				this.amountText = request.time;
				this.infoTitle = request.title;
				this.codeText = request.content;
				ToastUtil.send(873);
				return true;
			} else if (packet.info.code == 603) {
				return true;
			} else if (packet.info.code == 604) {
				return true;
			}

			// hand the packet to the handler of the pending request
			boolean handled = false;
			switch (this.state & 0xff00) {
			case 28672:
			case 34816: {
				if (this.alertHandler != null)
					handled = this.alertHandler.onStatus(stream, packet);
				break;
			}
			case 28928: {
				if (this.infoHandler != null)
					handled = this.infoHandler.handle(stream, packet);
				break;
			}
			case 29184: {
				if (this.orderHandler != null)
					handled = this.orderHandler.handle(stream, packet);
				break;
			}
			case 33792: {
				if (this.trendHandler != null)
					handled = this.trendHandler.handle(stream, packet);
				break;
			}
			case 35072: {
				if (this.listHandler != null)
					handled = this.listHandler.handle(stream, packet);
				break;
			}
			case 36608: {
				if (this.chartHandler != null)
					handled = this.chartHandler.handle(stream, packet);
				break;
			}
			default:
				break;
			}
			if (handled) {
				result = true;
			} else {
				result = true;
			}
		}
		return result;
	}
}
