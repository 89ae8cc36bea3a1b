/*
 * Watches the phone field on the registration screen. It shows JQuoteSendMessage's correctIcon
 * while the text fully matches the register_phone_match_model pattern and hides it otherwise.
 */
package com.lorsaren.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorsaren.donghaiqihuo.R;

/**
 * 手机号码输入监听
 */
final class PhoneTextWatcher implements TextWatcher
{
    private JQuoteSendMessage activity;
    
    PhoneTextWatcher(JQuoteSendMessage jQuoteSendMessage)
    {
        this.activity = jQuoteSendMessage;
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
    }
    
    @Override
    public final void beforeTextChanged(@SuppressWarnings("unused") CharSequence s, int start, @SuppressWarnings("unused") int count, @SuppressWarnings("unused") int after)
    {
    }
    
    /**
     * Runs after every edit, including deletions and pastes. String.matches needs the whole text
     * to match, and nothing is trimmed here, so a valid number with a trailing space hides the
     * icon.
     */
    @Override
    public final void onTextChanged(CharSequence s, @SuppressWarnings("unused") int start, @SuppressWarnings("unused") int before, @SuppressWarnings("unused") int count)
    {
        // 手机号码匹配规则；
        String phone = activity.getResources().getString(R.string.register_phone_match_model);
        
        // 当且仅当此字符串匹配给定的正则表达式且为手机号码时；
        if (s.toString().matches(phone))
        {
            activity.correctIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.correctIcon.setVisibility(View.GONE);
        }
    }
}
