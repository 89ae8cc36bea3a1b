/*
 * Shows the session's fund figures in five text views and offers a popup grid menu of trading
 * actions. onCreate binds the views and buttons, takes the shared session from
 * JMarketView.instance as trader, builds the menu and asks for funds. The reply arrives as code 38
 * in handleMessage, which fills and colours the views from session.fundsValues. Menu picks run
 * through onMenuItem; both its last entry and code 34849 tear the trade login down by clearing
 * session flags and disconnecting the trade client.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.app.trade.TradeAccount;
import com.app.quote.TradeSession;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public class JTradeFunds extends ActivityInterface
{
  private static JTradeFunds current = null;
  private TextView fundsView1 = null;
  private TextView fundsView2 = null;
  private TextView fundsView3 = null;
  private TextView fundsView4 = null;
  private TextView fundsView5 = null;
  /**
   * The shared session object, assigned in onCreate. onMenuItem and handleMessage dereference it,
   * so they rely on onCreate having run.
   */
  private TradeAccount trader = null;
  private LayoutInflater inflater;
  FundsMenuAdapter menuAdapter = new FundsMenuAdapter(this, this);
  PopupWindow menuPopup;
  private View menuView;
  private GridView menuGrid;

  // labels of the popup menu entries
  static String[] getMenuTitles()
  {
    // Eight entries whose order matches onMenuItem cases 0–7. Keep this array and getMenuIcons the
    // same length.
    return new String[] { "条件单", "交易设置", "银期转账", "转账流水", "查成交", "查资金", "修改密码", "退出交易" };
  }

  // icons of the popup menu entries, in the same order as the labels
  static int[] getMenuIcons()
  {
    // Must stay index-aligned with getMenuTitles. Index i gives the icon for label i.
    return new int[] { R.drawable.icon_menu_tiaojian, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
        R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
        R.drawable.icon_menu_changepwd, R.drawable.icon_menu_exit };
  }

  /**
   * Builds the popup once per onCreate. The popup is focusable, so the grid inside it receives key
   * events for its key listener; onMenuOpened shows or hides it.
   */
  final void initMenu()
  {
    this.inflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));
    this.menuView = this.inflater.inflate(R.layout.layout_menu, null);
    this.menuPopup = new PopupWindow(this.menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.moretwobg));
    this.menuPopup.setFocusable(true);
    this.menuGrid = ((GridView)this.menuView.findViewById(R.id.menuGridChange));
    this.menuGrid.setAdapter(this.menuAdapter);
    this.menuGrid.setOnKeyListener(new FundsMenuKeyListener(this));
    this.menuGrid.setOnItemClickListener(new FundsMenuItemListener(this));
  }

  protected final void onMenuItem(int position)
  {
    // Positions follow getMenuTitles. Cases 0–6 return. Case 7 has no statements, so control
    // leaves the switch and runs the logout steps below. Any position outside 0–7 returns without
    // effect.
    switch (position)
    {
    default:
      return;
    case 0:
      JMarketView.instance.quoteView.openConditionDeal(true);
      return;
    case 1:
      openActivity(JTradeSetUp.class, 8);
      return;
    case 2:
      // Transfers need right 602 in the trader's rights, as checked by StringUtil.hasRight;
      // without it, a no-right dialog is shown.
      if (StringUtil.hasRight(this.trader.rights, 602))
      {
        openActivity(JTradeTransferring.class, 6);
        return;
      }
      DialogHelper.showNoRight(this);
      return;
    case 3:
      openActivity(QueryTranTable.class);
      return;
    case 4:
      if (DialogHelper.isBusy())
        return;
      openActivity(ListViewTable.class, 3);
      return;
    case 5:
      openActivity(JTradeFunds.class, 5);
      this.trader.queryFunds();
      return;
    case 6:
      ChangePwdDialog.show(this, this.trader);
      return;
    case 7:
    }
    // Logout: the login and connection state are cleared, the trade session is reset and the
    // client disconnected, and then this screen closes without opening another.
    JMarketView.instance.session.loginInfo = null;
    JMarketView.instance.session.connected = false;
    TradeSession.instance.resetState();
    this.trader.tradeClient.disconnect();
    TradeConfig.isCompressed = false;
    this.trader.loggedIn = false;
    finish();
  }

  /**
   * Passes only iCurType, a different key from the iType used by the four-argument version, and
   * finishes this screen before starting the target.
   */
  public final void openActivity(Class target, int iType)
  {
    ToastUtil.send(HIDE_PROGRESS);
    Intent intent = new Intent();
    intent.setClass(this, target);
    Bundle bundle = new Bundle();
    bundle.putInt("iCurType", iType);
    intent.putExtras(bundle);
    finish();
    startActivity(intent);
  }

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
    startActivity(intent);
    finish();
  }

  public final void handleMessage(int code)
  {
    super.handleMessage(code);
    // Codes 38, 81, 1110 and 34848 return after their branch, and unlisted codes return at once.
    // Code 34849 has no statements, so it drops out of the switch into the logout steps below.
    switch (code)
    {
    default:
      return;
    case 38:
      ToastUtil.send(HIDE_PROGRESS);
      if (JMarketView.instance.session.fundsValues != null)
      {
        // funds refers to the session's own array, so blanks replaced with "0.00" stay replaced
        // there. The array needs at least five entries, and Float.parseFloat throws
        // NumberFormatException on any entry that is still not a number.
        String[] funds = JMarketView.instance.session.fundsValues;
        for (int i = 0; i < funds.length; i++)
        {
          if (funds[i].equals(""))
            funds[i] = "0.00";
        }
        this.fundsView1 = ((TextView)findViewById(R.id.txtfunds));
        this.fundsView2 = ((TextView)findViewById(R.id.txtfunds1));
        this.fundsView3 = ((TextView)findViewById(R.id.txtfunds2));
        this.fundsView4 = ((TextView)findViewById(R.id.txtfunds3));
        this.fundsView5 = ((TextView)findViewById(R.id.txtfunds4));
        this.fundsView1.setText(funds[0]);
        this.fundsView1.invalidate();
        this.fundsView2.setText(funds[1]);
        this.fundsView2.invalidate();
        this.fundsView3.setText(funds[2]);
        this.fundsView3.invalidate();
        // positive values red, negative green, zero neutral
        float firstValue = Float.parseFloat(funds[0]);
        // Example: "-12.5" parses below zero and turns the first view green. A blank entry becomes
        // "0.00", parses as zero and gets the neutral colour. The second and third views are never
        // coloured.
        if (firstValue > 0.0F)
          this.fundsView1.setTextColor(-65536);
        else if (firstValue < 0.0F)
          this.fundsView1.setTextColor(-16711936);
        else
          this.fundsView1.setTextColor(-7);
        float fourthValue = Float.parseFloat(funds[3]);
        if (fourthValue > 0.0F)
          this.fundsView4.setTextColor(-65536);
        else if (fourthValue < 0.0F)
          this.fundsView4.setTextColor(-16711936);
        else
          this.fundsView4.setTextColor(-7);
        this.fundsView4.setText(funds[3]);
        this.fundsView4.invalidate();
        float fifthValue = Float.parseFloat(funds[4]);
        if (fifthValue > 0.0F)
          this.fundsView5.setTextColor(-65536);
        else if (fifthValue < 0.0F)
          this.fundsView5.setTextColor(-16711936);
        else
          this.fundsView5.setTextColor(-7);
        this.fundsView5.setText(funds[4]);
        this.fundsView5.invalidate();
      }
      return;
    case 81:
      hideProgress();
      return;
    case 1110:
      DialogHelper.showMessage(this, "温馨提示", this.messageText);
      return;
    case 34848:
      if (!isHandled(code))
      {
        JMarketView.instance.session.connectionLost = true;
        DialogHelper.showReconnect(this);
      }
      return;
    case 34849:
    }

    JMarketView.instance.session.loginInfo = null;
    JMarketView.instance.session.connected = false;
    this.trader.tradeClient.disconnect();
    TradeConfig.isCompressed = false;
    this.trader.loggedIn = false;
    // Only this exact text, including its full-width comma and space, shows an alert whose button
    // listener carries on. Any other message opens the login screen with the message as context
    // and iType -100.
    if (this.messageText.equals("交易密码修改成功， 点确定后将跳转到交易登录界面！"))
    {
		new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new FundsPasswordChangedListener(this)).show();
		return;
	}
    openActivity(JTradeLogin.class, "", this.messageText, -100);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_tradefunds);
    setTitle("资金");
    TradeConfig.selectedIndex = 13;
    current = this;
    this.fundsView1 = ((TextView)findViewById(R.id.txtfunds));
    this.fundsView2 = ((TextView)findViewById(R.id.txtfunds1));
    this.fundsView3 = ((TextView)findViewById(R.id.txtfunds2));
    this.fundsView4 = ((TextView)findViewById(R.id.txtfunds3));
    this.fundsView5 = ((TextView)findViewById(R.id.txtfunds4));
    ((Button)findViewById(R.id.btnQuote06)).setOnClickListener(new FundsMenuClickListener(this));
    ((Button)findViewById(R.id.btnQuote01)).setOnClickListener(new FundsQuote01Listener(this));
    ((Button)findViewById(R.id.btnQuote02)).setOnClickListener(new FundsQuote02Listener(this));
    ((Button)findViewById(R.id.btnQuote03)).setOnClickListener(new FundsQuote03Listener(this));
    ((Button)findViewById(R.id.btnQuote04)).setOnClickListener(new FundsQuote04Listener(this));
    ((Button)findViewById(R.id.btnQuote)).setOnClickListener(new FundsQuoteListener(this));
    // Assigned before queryFunds, whose reply is handled in handleMessage through this same
    // session.
    this.trader = JMarketView.instance.session;
    initMenu();
    this.trader.queryFunds();
  }

  /**
   * The placeholder item gives the options menu something to show; onMenuOpened then shows the
   * popup in its place.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    this.menuAdapter.notifyDataSetChanged();
    menu.add("menu");
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes this screen and opens the order screen, returning true so the default back
    // handling does not also run.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      finish();
      openActivity(JTradeOrder.class);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean onMenuOpened(int featureId, Menu menu)
  {
    this.menuAdapter.notifyDataSetChanged();
    // The popup toggles: if it is showing, a press dismisses it; otherwise it is shown anchored to
    // the table layout with a y offset of ScreenMetrics.bottomHeight.
    if (this.menuPopup != null)
	{
		if (this.menuPopup.isShowing())
			this.menuPopup.dismiss();
		else
			this.menuPopup.showAtLocation((View) findViewById(R.id.tablelayout01), 83, 0, ScreenMetrics.bottomHeight);
	}
    // Returning false stops the system menu from opening, so only the popup appears.
    return false;
  }

  protected void onRestart()
  {
    super.onRestart();
  }
}
