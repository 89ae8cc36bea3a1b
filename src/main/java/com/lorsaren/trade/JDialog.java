/*
 * Shows a notice screen with accept and reject buttons, driven by the title, body text and iType
 * passed in the launching intent's extras. onCreate reads those extras, picks the theme and title,
 * and presets the hint check box. accept and reject then change the shared state in TradeConfig
 * and JMarketView.instance.session according to dialogType and the confirmed flag, and move on to
 * login, trading or market screens. handleMessage reacts to session codes: it refreshes text,
 * shows server notices or reconnect prompts, and routes onward once a settlement confirmation
 * completes.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.app.quote.TradeSession;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public class JDialog extends ActivityInterface
{
  private static JDialog current = null;
  private TextView contentText = null;
  private String context = "";
  private String title = "";
  /**
   * Copied from the iType extra; types 0 and 100–102 share one accept/reject path, and type 1 has
   * its own.
   */
  int dialogType = -1;
  CheckBox noMoreHint = null;
  /**
   * Set to 1 only by markConfirmed. accept stores it as riskHint for the notice types, or as
   * TradeConfig.pageNumber for type 1.
   */
  int confirmed = 0;
  /**
   * Title text left after the settlement marker is removed, e.g. title "fastBuy结算单" gives
   * "fastBuy", which the 34821 branch uses to choose the next screen.
   */
  String settlementTitle;

  static void markConfirmed(JDialog dialog)
  {
    dialog.confirmed = 1;
  }

  // accept button: store the hint choice and continue to login or order screen
  static void accept(JDialog dialog)
  {
    // For types 0 and 100–102, the choice is saved and the accept signal fired before navigating.
    // Without a login, types 100–102 open the login screen with iType 121 and a title naming the
    // target ("fastBuy", "fastSell" or "conditionDeal"); type 0 opens it with an empty title and
    // iType 0.
    switch (dialog.dialogType)
    {
    case 0:
    case 100:
    case 101:
    case 102:
      TradeConfig.getSessionState().tradeSettings.riskHint = dialog.confirmed;
      TradeConfig.getSessionState().tradeSettings.save();
      TradeConfig.getSessionState().acceptSignal.fire();
      if (!JMarketView.instance.session.loggedIn)
      {
        dialog.finish();
        if (dialog.dialogType == 102)
        {
          JMarketView.instance.openActivity(JTradeLogin.class, "conditionDeal", "", 121);
          break;
        }
        if (dialog.dialogType == 100)
        {
          JMarketView.instance.openActivity(JTradeLogin.class, "fastBuy", "", 121);
          break;
        }
        if (dialog.dialogType == 101)
        {
          JMarketView.instance.openActivity(JTradeLogin.class, "fastSell", "", 121);
          break;
        }
        JMarketView.instance.openActivity(JTradeLogin.class, "", "", 0);
        break;
      }
      // Already logged in, so go straight to the screen the notice was shown for.
      dialog.finish();
      if (dialog.dialogType == 100 || dialog.dialogType == 101)
        JMarketView.instance.openActivity(com.lorsaren.fasttrade.FastTrade.class, dialog.dialogType == 100 ? "fastBuy" : "fastSell", "", 0);
      else if (dialog.dialogType == 102)
        JMarketView.instance.quoteView.openConditionDeal(true);
      else
        JMarketView.instance.openActivity(JTradeOrder.class, "", "", -1);
      break;
    case 1:
      TradeConfig.isCompressed = true;
      // Type 1 records the confirmation with the session and keeps the confirmed flag in
      // TradeConfig.pageNumber.
      JMarketView.instance.session.sendConfirmation();
      TradeConfig.pageNumber = dialog.confirmed;
      TradeConfig.getSessionState().acceptSignal.fire();
      break;
    default:
      break;
    }
  }

  // reject button: reset the session state and return to the market view
  static void reject(JDialog dialog)
  {
    // Cleared for every dialogType, including the types that the switch below ignores.
    JMarketView.instance.session.loggedIn = false;
    switch (dialog.dialogType)
    {
    case 0:
    case 100:
    case 101:
    case 102:
      TradeConfig.getSessionState().tradeSettings.riskHint = 0;
      TradeConfig.getSessionState().tradeSettings.save();
      TradeConfig.getSessionState().rejectSignal.fire();
      dialog.openActivity(JMarketView.class);
      break;
    case 1:
      TradeConfig.isCompressed = false;
      JMarketView.instance.session.loginInfo = null;
      JMarketView.instance.session.connected = false;
      JMarketView.instance.session.logout();
      TradeSession.instance.resetState();
      TradeConfig.pageNumber = 0;
      TradeConfig.getSessionState().rejectSignal.fire();
      dialog.openActivity(JMarketView.class);
      break;
    default:
      break;
    }
  }

  /**
   * Packs title, context and iType under the same keys that onCreate reads. This screen is
   * finished before the new one is started.
   */
  public final void openActivity(Class target, String title, String context, int iType)
  {
    ToastUtil.send(HIDE_PROGRESS);
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putString("context", context);
    bundle.putInt("iType", iType);
    intent.putExtras(bundle);
    intent.setClass(this, target);
    finish();
    startActivity(intent);
  }

  public final void handleMessage(int code)
  {
    super.handleMessage(code);
    
    switch (code)
    {
    default:
		break;
    case 38:
		this.contentText.setText(this.context);
		this.contentText.invalidate();
		break;
	case 81:
		hideProgress();
		if (JMarketView.instance != null)
			JMarketView.instance.showNoticeOnce(this, code);
		break;
	case 34848:
		// Skipped when isHandled reports the code as handled; otherwise the connection is flagged
		// as lost and a reconnect prompt is shown.
		if (!isHandled(code))
		{
			JMarketView.instance.session.connectionLost = true;
			DialogHelper.showReconnect(this);
		}
		break;
	case 34851:
		new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new ServerNoticeListener(this)).show();
		break;
	case 1110:		
		DialogHelper.showMessage(this, "温馨提示", this.messageText);
		break;
	case 1111:
		finish();
		break;
	case 34821:
		// The settlement statement was confirmed and the login completed: on to the screen the
		// login was started for.
		TradeConfig.isCompressed = true;
		// Example: settlementTitle "fastSell" opens FastTrade with title "fastSell". A null
		// settlementTitle, set when the title lacked the marker, or any unmatched value falls back
		// to the order screen with iType -1.
		if ("fastBuy".equals(this.settlementTitle) || "fastSell".equals(this.settlementTitle))
			openActivity(com.lorsaren.fasttrade.FastTrade.class, this.settlementTitle, "", 0);
		else if ("conditionDeal".equals(this.settlementTitle))
			openActivity(com.lorsaren.fasttrade.ConditionDeal.class, "", "", 0);
		else
			openActivity(JTradeOrder.class, "", "", -1);
	}
  }

  public void onCreate(Bundle savedInstanceState)
  {
    Bundle bundle = getIntent().getExtras();
    this.title = bundle.getString("title");
    this.context = bundle.getString("context");
    this.dialogType = bundle.getInt("iType");
    // The theme has to be set before super.onCreate builds the window. It is skipped for types
    // 100–102 and for titles that hold the marker plus other text: "fastBuy结算单" is unthemed, while
    // exactly "结算单" is themed.
    if (((!this.title.contains("结算单")) || (this.title.equals("结算单"))) && (this.dialogType != 102) && (this.dialogType != 100) && (this.dialogType != 101))
    	setTheme(R.style.MyTitleBackground);
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_dialog);
    current = this;
    TradeConfig.getSessionState().acceptSignal.reset();
    TradeConfig.selectedIndex = 15;
    if (this.title.contains("结算单"))
    {
      this.settlementTitle = this.title.replace("结算单", "");
      setTitle("结算单");
    }
    else
    {
    	setTitle(this.title);
    }
    this.contentText = ((TextView)findViewById(R.id.t_newstext));
    this.noMoreHint = ((CheckBox)findViewById(R.id.cbnomorehint));
    // Starts checked when pageSize is 0 or a nonzero risk hint is already saved.
    if ((TradeConfig.pageSize == 0) || (TradeConfig.getSessionState().tradeSettings.riskHint != 0))
    	this.noMoreHint.setChecked(true);
    else
    	this.noMoreHint.setChecked(false);
    
    this.contentText.setText(this.context);
    ((Button)findViewById(R.id.btnDialogOK)).setOnClickListener(new DialogOkListener(this));
    Button backButton = (Button)findViewById(R.id.btnDialogBack);
    if ((this.dialogType == 0) || (this.dialogType == 1) || (this.dialogType == 102) || (this.dialogType == 100) || (this.dialogType == 101))
    	backButton.setText("拒绝");
    
    backButton.setOnClickListener(new DialogBackListener(this));
  }

  protected void onRestart()
  {
    super.onRestart();
  }
}
