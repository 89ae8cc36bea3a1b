/*
 * Builds a read-only system information page once, in onCreate. One text block lists the login
 * mode, the authentication servers from TradeConfig.authServers, and the quote and trade servers
 * from the login info held by JMarketView.instance. It ends with the user name, expiry date and
 * organization, and a star marks each server in current use. The screen also stores itself in the
 * static instance field, sets TradeConfig.selectedIndex to 17, and wires its OK and back buttons
 * to GroupOkClickListener and GroupBackClickListener.
 */
package com.lorsaren.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.app.quote.protocol.ServerLine;
import com.quarinex.settings.CompanyRecord;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.util.ArrayList;
import java.util.Iterator;

public class JQuoteSystemState extends ActivityInterface
{
    /**
     * Assigned in onCreate, so it refers to the most recently created screen.
     */
    private static JQuoteSystemState instance;
    
    @Override
    public final void handleMessage(int code)
    {
        super.handleMessage(code);
        switch (code)
        {
            case 80:
                // Message 80 opens the event dialog only when isHandled reports it has not already
                // been dealt with.
                if (!isHandled(code))
                {
                    DialogHelper.showEventDialog(this);
                }
                break;
        }
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quotesystemstate);
        
        instance = this;
        TradeConfig.selectedIndex = 17;
        
        this.setTitle("系统信息");
        
        // 登录方式
        String loginMode = "NET或WIFI";
        loginMode += "\n";
        
        StringBuffer stateText = new StringBuffer();
        stateText.append("登录方式：");
        stateText.append(loginMode);
        // 认证地址；
        stateText.append("认证地址：");
        stateText.append("\n");
        StringBuilder addresses = new StringBuilder();
        ArrayList authServers = TradeConfig.authServers;
        
        Iterator iter = authServers.iterator();
        while (iter.hasNext())
        {
            // For authentication servers, CompanyRecord fields hold other data: place is the host
            // and company is the port, as the comparison with TradeConfig.authHost and authPort
            // shows, while name is the label shown.
            CompanyRecord record = (CompanyRecord) iter.next();
            
            // 当前使用的认证地址加★；
            if (record.getPlace().equals(TradeConfig.authHost) && record.getCompany().equals(TradeConfig.authPort))
            {
                // The star and one tab replace the two-tab indent used for other entries, which
                // keeps names roughly aligned.
                addresses.append("★\t");
            }
            else
            {
                addresses.append("\t\t");
            }
            
            addresses.append(record.getName());
            addresses.append("\n");
            addresses.append("\t\t");
            addresses.append(record.getPlace());
            addresses.append("\n");
        }
        stateText.append(addresses);
        
        // 行情地址；
        stateText.append("行情地址：");
        stateText.append("\n");
        addresses = new StringBuilder();
        
        // JMarketView.instance and its loginInfo must exist before this screen opens. quoteServers
        // is read with no null check, unlike tradeServers below.
        for (int i = 0; i < JMarketView.instance.quoteView.loginInfo.quoteServers.length; i++)
        {
            ServerLine server = JMarketView.instance.quoteView.loginInfo.quoteServers[i];
            
            // 当前使用的行情地址加★；
            if (server.host.equals(TradeConfig.activeHost) && server.port.equals(TradeConfig.activePort))
            {
                addresses.append("★\t");
            }
            else
            {
                addresses.append("\t\t");
            }
            
            addresses.append(server.name);
            addresses.append("\n");
            addresses.append("\t\t");
            addresses.append(server.host);
            addresses.append("\n");
            
        }
        stateText.append(addresses);
        
        // 交易地址
        String servers = "";
        // 交易地址
        if (JMarketView.instance.quoteView.loginInfo.tradeServers != null)
        {
            // Every trade entry starts with a newline, so entries sit on their own lines after the
            // heading. If tradeServers is null, the section stays empty.
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            int count = JMarketView.instance.quoteView.loginInfo.tradeServers.length;
            while (i < count)
            {
                buffer.append("\n");
                // A trade server is starred only in silent mode, and only when its name equals the
                // session's selected server. Host and port are not compared.
                if (TradeConfig.isSilentMode && TradeConfig.getSessionState().selectedServer.name.equals(JMarketView.instance.quoteView.loginInfo.tradeServers[i].name))
                {
                    buffer.append("★");
                }
                else
                {
                    buffer.append("\t");
                }
                buffer.append(JMarketView.instance.quoteView.loginInfo.tradeServers[i].name);
                buffer.append(" : ");
                buffer.append("\n\t\t");
                buffer.append(JMarketView.instance.quoteView.loginInfo.tradeServers[i].host + ":" + JMarketView.instance.quoteView.loginInfo.tradeServers[i].port);
                i++;
            }
            servers = buffer.toString();
        }
        String userName = "用户名：" + JMarketView.instance.quoteView.loginInfo.userName + "\n";
        String expiresIn = "有效期：" + JMarketView.instance.quoteView.loginInfo.expiryDate + "\n";
        String agency = "所属机构：" + JMarketView.instance.quoteView.loginInfo.organization + "\n";
        
        TextView textView = (TextView) findViewById(R.id.txtSystemState);
        
        // The trade section and the three account lines are appended to stateText in this order,
        // and the whole block is shown at once.
        textView.setText(stateText.append("交易地址：").append(servers + "\n").append(userName).append(expiresIn).append(agency).toString());
        
        Button okButton = (Button) findViewById(R.id.btngoupok);
        okButton.setOnClickListener(new GroupOkClickListener(this));
        
        Button backButton = (Button) findViewById(R.id.btngoupback);
        backButton.setOnClickListener(new GroupBackClickListener(this));
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
}
