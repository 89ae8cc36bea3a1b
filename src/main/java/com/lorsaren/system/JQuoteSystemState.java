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
    private static JQuoteSystemState instance;
    
    @Override
    public final void handleMessage(int flag)
    {
        super.handleMessage(flag);
        switch (flag)
        {
            case 80:
                if (!isHandled(flag))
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
        
        StringBuffer authenticatorAddress = new StringBuffer();
        authenticatorAddress.append("登录方式：");
        authenticatorAddress.append(loginMode);
        // 认证地址；
        authenticatorAddress.append("认证地址：");
        authenticatorAddress.append("\n");
        StringBuilder authenticatorBuilder = new StringBuilder();
        ArrayList pendingRequests = TradeConfig.pendingRequests;
        
        Iterator iter = pendingRequests.iterator();
        while (iter.hasNext())
        {
            CompanyRecord cr = (CompanyRecord) iter.next();
            
            // 当前使用的认证地址加★；
            if (cr.getPlace().equals(TradeConfig.clientCode) && cr.getCompany().equals(TradeConfig.sessionKey))
            {
                authenticatorBuilder.append("★\t");
            }
            else
            {
                authenticatorBuilder.append("\t\t");
            }
            
            authenticatorBuilder.append(cr.getName());
            authenticatorBuilder.append("\n");
            authenticatorBuilder.append("\t\t");
            authenticatorBuilder.append(cr.getPlace());
            authenticatorBuilder.append("\n");
        }
        authenticatorAddress.append(authenticatorBuilder);
        
        // 行情地址；
        authenticatorAddress.append("行情地址：");
        authenticatorAddress.append("\n");
        authenticatorBuilder = new StringBuilder();
        
        for (int i = 0; i < JMarketView.instance.quoteView.loginInfo.quoteServers.length; i++)
        {
            ServerLine ps = JMarketView.instance.quoteView.loginInfo.quoteServers[i];
            
            // 当前使用的行情地址加★；
            if (ps.host.equals(TradeConfig.activeHost) && ps.port.equals(TradeConfig.activePort))
            {
                authenticatorBuilder.append("★\t");
            }
            else
            {
                authenticatorBuilder.append("\t\t");
            }
            
            authenticatorBuilder.append(ps.name);
            authenticatorBuilder.append("\n");
            authenticatorBuilder.append("\t\t");
            authenticatorBuilder.append(ps.host);
            authenticatorBuilder.append("\n");
            
        }
        authenticatorAddress.append(authenticatorBuilder);
        
        // 交易地址
        String servers = "";
        // 交易地址
        if (JMarketView.instance.quoteView.loginInfo.tradeServers != null)
        {
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            int j = JMarketView.instance.quoteView.loginInfo.tradeServers.length;
            while (i < j)
            {
                buffer.append("\n");
                if (TradeConfig.isSilentMode && TradeConfig.getTradeClient().selectedServer.name.equals(JMarketView.instance.quoteView.loginInfo.tradeServers[i].name))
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
        
        textView.setText(authenticatorAddress.append("交易地址：").append(servers + "\n").append(userName).append(expiresIn).append(agency).toString());
        
        Button btn = (Button) findViewById(R.id.btngoupok);
        btn.setOnClickListener(new GroupOkClickListener(this));
        
        Button btnBack = (Button) findViewById(R.id.btngoupback);
        btnBack.setOnClickListener(new GroupBackClickListener(this));
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
}
