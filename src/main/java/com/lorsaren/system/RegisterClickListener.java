/*
 * Checks the registration form when the register button is pressed, then sends the request. The
 * trimmed phone number must match register_phone_match_model and the company text must not be
 * empty, and each failure shows its own message. Only when both pass is the auth server list
 * loaded (if it is still missing) and the register call made through JMain's auth link.
 */
package com.lorsaren.system;

import android.view.View;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.JMain;
import com.lorsaren.donghaiqihuo.R;

/**
 * 注册事件
 */
final class RegisterClickListener implements View.OnClickListener
{
    private JQuoteSendMessage activity;
    
    RegisterClickListener(JQuoteSendMessage jQuoteSendMessage)
    {
        this.activity = jQuoteSendMessage;
    }
    
    @Override
    public final void onClick(View v)
    {
        // 手机号码
        String phone = activity.phoneInput.getText().toString().trim();
        // 期货公司
        String company = activity.companyText.getText().toString().trim();
        // Unlike PhoneTextWatcher, this check trims the number first, so leading or trailing
        // spaces do not cause a rejection.
        if (!phone.matches(activity.getResources().getString(R.string.register_phone_match_model)))
        {
            // 手机号码格式不正确；
            DialogHelper.showMessage(activity.getApplicationContext(), "请输入正确的手机号码。");
        }
        else
        {
            if ("".equals(company))
            {
                // 未选择期货公司；
                DialogHelper.showMessage(activity.getApplicationContext(), "请选择期货公司。");
            }
            else
            {
                // 获取类型；
                String type = activity.getString(R.string.type);
                // 认证服务器列表（尚未登录时先读取）；
                if (TradeConfig.authHosts == null)
                {
                    // The server list is loaded only when TradeConfig.authHosts is still null, so
                    // a user who is not yet logged in can register.
                    JMain.instance.loadServerList();
                }
                // 发送注册请求；
                JMain.instance.dataManager.authLink.register(phone, activity.companyId + type);
            }
        }
    }
}
