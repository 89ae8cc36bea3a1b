/*
 * Keeps the app's shared trade settings in public static fields and builds fixed Chinese notice
 * texts, some of which insert names passed in by the caller. getSessionState lazily creates one
 * SessionState from the context stored by setContext, so setContext has to run before the first
 * getSessionState call. loadDataNames fills two name arrays from the app's resources. No setter
 * guards the other fields, so every caller reads and writes the same process-wide values directly.
 */
package com.quarinex.settings;

import android.content.Context;

import com.app.quote.SessionState;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;

/**
 * Process-wide mutable configuration held entirely in static fields. Apart from getSessionState,
 * nothing here synchronizes access, so cross-thread reads and writes need their own coordination.
 */
public final class TradeConfig {
   public static String dbFileName = "zscf_androidzpns.db";
   public static String dbIdFileName = "zscf_androidzpnsid.db";
   public static int loginState = 0;
   private static Context context;
   public static boolean isOfflineMode = false;
   public static String[] authPorts = null;
   public static String[] statusNames = null;
   public static String[] typeNames = null;
   public static String[] sourceNames = null;
   public static int connectTimeoutMs = 10000;
   public static String appVersionCode = "1";
   public static String protocolVersion = "1";
   private static boolean useSecureChannel = true;
   public static String deviceId = "";
   public static String serverHost = "203.0.113.10";
   public static String serverPort = "29001";
   public static String pushHost = "";
   public static String pushPort = "";
   public static boolean isLoggedIn = false;
   public static boolean isDebug = false;
   private static boolean isRetrying = false;
   public static String userId = "";
   public static String loginName = "";
   public static String signature = "";
   public static boolean isConnected = false;
   public static String platformName = "android";
   public static String channelName = "";
   public static int heartbeatIntervalSec = 30;
   public static int reconnectCount = 0;
   /**
    * Both option arrays are public, non-final and mutable, so any caller can replace the array or
    * change its entries in place for every other reader.
    */
   public static int[] holdDaysOptions = new int[]{5, 8, 13, 18, 23};
   public static int[] withdrawDaysOptions = new int[]{3, 5, 8, 10, 12};
   /**
    * These stay null until loadDataNames runs, so a read that comes earlier gets null.
    */
   public static String[] holdDataNames;
   public static String[] withdrawDataNames;
   public static String[] authHosts = null;
   public static String[] withdrawLabels = null;
   public static String[] priceLabels = null;
   public static String backupPort = "8005";
   public static String quotePort = "8500";
   public static boolean useProxy = true;
   public static String dealerName;
   public static String brokerName;
   public static String serverHostTest = "10.0.0.172";
   public static boolean isTestMode = false;
   public static boolean isCompressed = false;
   private static boolean isInitialized = false;
   public static boolean isSilentMode = false;
   public static boolean isAutoLogin = false;
   private static int logLevel = 1;
   public static String lastMessage = "";
   public static int orderCount = 0;
   private static boolean isPaused = false;
   public static int selectedIndex = -1;
   private static boolean isVerbose = true;
   public static boolean isCancelled = false;
   public static String loginToken;
   /**
    * Nothing in this class sets this back to null, so once it is built, a later setContext call
    * does not rebuild it with the new context.
    */
   private static SessionState sessionState = null;
   public static ArrayList authServers;
   public static int maxRetries = 0;
   public static short mainGroupCode = 0;
   public static short mainGroupType = 2;
   public static int retryCount;
   public static String serverTime;
   public static int lastErrorCode;
   public static String authHost;
   public static int pageSize;
   public static int pageNumber;
   public static String authPort;
   public static String extraInfo = "";
   // Quote server of the live connection (serverHost/serverPort as last applied).
   public static String activeHost = "";
   public static String activePort = "";
   public static String appTitle = "";
   public static String pkgName = "";
   // The login reply offers several quote lines and the user picks one.
   public static boolean chooseServer = false;
   public static int currentMarket = 0;
   public static int marketOffset = 0;
   // Page shown by the quote view; pages from customPageBase on are custom blocks.
   public static int currentPage = -1;
   public static int customPageBase = 1000;
   public static boolean marketReady = false;
   public static boolean restoreSubscription = false;
   public static int netTypeFixed = 0;
   public static int notifyState = 0;
   public static int optionBlockId = -3;
   public static boolean optionEnabled = false;
   public static boolean tradeEnabled = false;
   public static int passwordEnabled = 0;
   public static int quoteFlag = 0;
   public static boolean reorderBlocks = false;
   public static boolean riskAccepted = false;
   public static int riskShown = 0;
   public static String serverVersion = "";
   public static String upgradeUrl = "";
   public static int settlementHint = 0;
   // Trade token handed out by the auth server (empty when the account has none).
   public static String token = "";
   public static boolean tokenEnabled = false;

   // Lazily created on first use with the context set via setContext.
   public static synchronized SessionState getSessionState() {
      // The null check and the creation both run under the class-level lock, so concurrent first
      // calls still produce a single instance.
      if(sessionState == null) {
         // This uses whatever context the static field holds at this moment, which is null if
         // setContext has not run yet.
         sessionState = new SessionState(context);
      }

      return sessionState;
   }

   public static String getTokenUsageNotice(String brokerName) {
      StringBuffer buffer = new StringBuffer();
      // Builds eight numbered usage points about the phone token and inserts brokerName in four of
      // them. A null brokerName shows up as the text null, because string concatenation and
      // StringBuffer.append both render null that way.
      buffer.append(" 使用说明：\n").append("    1、在" + brokerName + "手机软件开通手机令牌，将加强客户的账号保护和交易安全。\n").append("    2、一个资金账号同时只能在一个手机上开通并使用手机令牌，不能在多台手机上同时使用。\n").append("    3、手机令牌推荐以您的手机号码进行申请\n").append("    4、如您已申请开通手机令牌，更换手机时，需在新手机安装的").append(brokerName).append("软件中重新开通手机令牌。\n").append("    5、申请成功后，重新登录交易便生效；若需取消该保护，需致电您的期货公司办理注销业务。\n ").append("    6、申请成功后，").append(brokerName).append("手机令牌将作为重要的身份验证信息，请妥善保管自己的手机，不要轻易让别人翻看自己的手机。\n").append("    7、申请手机令牌后，交易登录时如报错“令牌验证失败”，说明令牌已失效，需重新申请手机令牌。\n ").append("    8、在").append(brokerName).append("手机软件中使用手机令牌，系统将自动读取令牌中的字符串，客户无需输入。");
      return buffer.toString();
   }

   /**
    * Builds the account-expired notice. accountName must not be null, because equals is called on
    * it. An empty accountName falls back to a generic phrase naming the account-opening
    * institution.
    */
   public static String getExpiryMessage(String accountName, String expiryDate) {
      StringBuffer buffer = new StringBuffer();
      String phone = "联系电话：" + expiryDate + "。";
      if(phone.equals("")) {
         phone = "";
      }

      buffer.append("尊敬的客户:\n\t\t您好！\n");
      buffer.append("\t\t您的账号已过期，请尽快联系");
      if(accountName.equals("")) {
         buffer.append("您的开户机构");
      } else {
         buffer.append(accountName);
      }

      // The contact sentence built from expiryDate always goes last, right after the request to
      // renew.
      buffer.append("，做续期操作。").append(phone);
      return buffer.toString();
   }

   /**
    * Builds the expiring-soon notice by placing daysLeft and expiryDate in order. For example,
    * daysLeft "5" yields a sentence saying five days remain before the given date.
    */
   public static String getExpiringSoonMessage(String daysLeft, String expiryDate, String accountName, String expiryName) {
      StringBuffer buffer = new StringBuffer();
      String phone = "联系电话：" + expiryName + "。";
      // An empty expiryName drops the contact-phone sentence entirely instead of appending an
      // empty label. expiryName must not be null, because equals is called on it.
      if(expiryName.equals("")) {
         phone = "";
      }

      buffer.append("尊敬的客户:\n\t\t您好！\n");
      buffer.append("\t\t您的账号还有").append(daysLeft).append("天到期，到期日期为").append(expiryDate).append("，请尽快联系");
      // This uses the same fallback as getExpiryMessage: an empty accountName gives the generic
      // institution wording instead of a name.
      if(accountName.equals("")) {
         buffer.append("您的开户机构");
      } else {
         buffer.append(accountName);
      }

      buffer.append("，做续期操作。").append(phone);
      return buffer.toString();
   }

   /**
    * Must run before the first getSessionState call, since that call reads this static field to
    * build the shared client.
    */
   public static void setContext(Context context) {
      TradeConfig.context = context;
   }

   public static String getRiskDisclosure() {
      StringBuffer buffer = new StringBuffer();
      // Takes no input, so every call builds an equal string: eleven numbered risks followed by
      // three numbered recommendations and a closing paragraph.
      buffer.append(" 尊敬的客户：\n").append("    手机期货交易是指用户通过无线互联网络，用手机等无线终端进行行情浏览，自行下达期货交易指令、获取成交结果及其他相关资讯的一种服务方式。投资者可通过手机阅览行情、资讯或交易，或从网站下载安装手机软件，运行软件上网连接服务器，阅览行情、资讯或交易。本着对客户负责的态度，在此郑重提醒投资者，利用手机炒股委托方式存在包括但不限于以下风险：\n").append("    （1）数据传输。投资者使用手机上网交易时，技术流程为通过中国移动、中国联通、中国电信的网关进入公网即俗称的移动互联网，再连接至我司服务器。由于移动互联网数据传输等原因，交易指令可能会出现中断、停顿、延迟、数据错误等情况；手机期货交易系统在收发交易数据时，采用了专门的数据加密手段，来保护客户数据安全。投资者充分了解和认识这种加密方式从事手机期货交易存在的安全性方面风险，并能够承担由此产生的所有损失；\n").append("    （2）手机遗失、密码遗失。因手机丢失或使用不当，导致手机内的交易、资讯、密码等信息可能被他人获知的风险；投资者应妥善保管好密码，密码泄露或投资者身份可能被仿冒，如出现此类情况，投资者应自行承担相应责任；\n").append("    （3）移动网络。由于移动互联网上存在黑客恶意攻击的可能性，互联网服务器可能会出现故障及其他不可预测的因素，以及由于传输速度的原因，手机行情信息及其他期货信息可能会出现错误或延迟；\n").append("    （4）信息风险。G 网或互联网上发布的各种期货信息，包括但不限于分析、预测性资料，可能出现错误或被恶意误导；\n").append("    （5）系统攻击。由于手机本身设备及软件系统可能会受到非法攻击或病毒感染，影响行情信息和交易委托；\n").append("    （6）软件适配。手机配置、性能或软件系统与所提供的交易系统不相匹配，无法进行交易；\n").append("    （7）操作风险。投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n").append("    （8）不可抗力风险。其他非我司原因造成不能正常发送或接收通讯网络数据，导致交易或查询失败；\n").append("    （9）政策变化。由于相关政策变化，手机交易规则、手机软件发生变化导致的风险。\n").append("    （10）身份仿冒。期货商或投资者的身份可能会被仿冒导致交易风险。\n").append("    （11）期货监管机关认定的其它风险。\n").append("  请您认真阅读以上风险揭示书，学会自我保护，希望您：\n").append("    （1）及时检查账户交易情况和资金股份变动情况，发现问题及时与我司联系妥善处理；\n").append("    （2）掌握适当的手机操作经验和手机安全防范知识，如交易登录时不使用记住账号功能、不随意借与他人使用等等，一旦发现手机使用异常或话费异常，尽快联系手机供应商或移动运营商进行检查；\n").append("    （3）您所使用的手机炒股软件必须是从指定网址下载；\n").append("    如果您申请或已申请使用我司提供手机期货交易系统，我们将认为您已经完全了解并承受手机期货交易的风险，并能够承担由此带来的损失。期货手机交易过程中，因系统运行、升级、改造、维护等原因，导致不能正常使用，请及时转换使用电话委托、网上委托等其他委托方式。如遇到任何问题和疑问，请致我司客服热线垂询。\n");
      return buffer.toString();
   }

   public static void loadDataNames(Context context) {
      // Each call replaces both arrays with the resource contents for the given context. A context
      // with a different resource configuration can therefore yield different strings for later
      // readers.
      holdDataNames = context.getResources().getStringArray(R.array.holdDataName);
      withdrawDataNames = context.getResources().getStringArray(R.array.withDrawDataName);
   }

   public static String getOneClickOrderWarning() {
      StringBuffer buffer = new StringBuffer();
      // The text says that with one-tap ordering on, buy and sell orders are sent without
      // confirmation and the setting is saved on the phone. It ends by asking whether to enable
      // it.
      buffer.append(" 尊敬的客户：\n").append("　　如果启用“一键下单”，则按下“买入”或“卖出”按钮时，委托将直接发出，不再需要确认。\n").append("　　该设置会保存至手机。\n\n").append("警告：如果发生误操作，所有的责任由您本人承担。是否启用“一键下单”？");
      return buffer.toString();
   }

   public static String getPasswordChangeUnavailable() {
      StringBuffer buffer = new StringBuffer();
      // This is fixed text with no parameters, saying that password change is unavailable until
      // the authentication server is upgraded.
      buffer.append("尊敬的客户：\n").append("\t\t您的认证服务器还未升级，修改密码功能暂时无法使用！");
      return buffer.toString();
   }

   public static String getQuoteServerUnavailable() {
      StringBuffer buffer = new StringBuffer();
      // This is fixed text saying the quote server has not been upgraded, followed by the list of
      // features that stay unavailable until it is.
      buffer.append("尊敬的客户：\n").append("\t\t您的行情服务器还未升级。\n“主力行情”、“子板块选择”、“消息中心”、“预警”、“F10”、“K线120分钟线、240分钟线、多分钟线、多日线”等功能暂时无法使用！");
      return buffer.toString();
   }

   public static String getNoticeText() {
      StringBuffer buffer = new StringBuffer();
      // The text states the allowed periods: 1 to 240 for multi-minute lines and 1 to 365 for
      // multi-day lines. Nothing here enforces those ranges; the string only describes them.
      buffer.append("尊敬的客户：\n").append("\t\t多分钟线的周期可设为1至240分钟，多日线的周期可设为1至365日。\n").append("\t\t设置后K线按所选周期重新计算并显示，该设置会保存至手机。");
      return buffer.toString();
   }
}
