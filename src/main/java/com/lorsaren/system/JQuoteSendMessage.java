/*
 * Registration screen where the user enters a mobile number and picks a futures company. In a
 * custom build, marked by the specialcustom string resource equal to "1", the company id, name and
 * place come from resources and the chooser is disabled. Otherwise the company chosen on the
 * chooser screen comes back through onActivityResult with request code 100. PhoneTextWatcher and
 * RegisterClickListener work on the shared phoneInput, companyText, correctIcon and companyId
 * fields. handleMessage shows custom toasts for message codes 37, 1121 and 64.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinex.settings.RegisterHelper;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

/**
 * 注册界面
 */

public class JQuoteSendMessage extends ActivityInterface
{
    
    // 手机号码编辑框
    EditText phoneInput = null; 
    // 期货公司名称视图
    TextView companyText = null; 
    
    // 注册按钮
    private Button submitButton = null;
    // 选择期货公司图标
    private ImageView companyImg = null;
    
    // 电话号码是否正确标识视图
    ImageView correctIcon = null;
    /**
     * Set last in onCreate from RegisterHelper.getInstance, so it is null until creation
     * completes.
     */
    RegisterHelper registerHelper = null;
    
    // 期货公司名称
    private String companyName = "";
    // 所属城市
    private String placeName = "";
    // 期货公司ID
    String companyId = "";
    // 选择按钮布局
    private LinearLayout chooseLayout;
    
    // 选择公司按钮监听器
    private View.OnClickListener chooseClickListener = new ChooseCompanyClickListener(this);
    
    /**
     * 手机号码有效时将其作为结果返回
     */
    void savePhoneResult()
    {
        // Reuses the starting Intent so its extras travel back with the number; a new Intent is
        // made only when none exists.
        Intent intent = getIntent();
        if (intent == null)
        {
            intent = new Intent();
        }
        String phone = phoneInput.getText().toString();
        // A result is set only for a non-empty number that fully matches the
        // register_phone_match_model pattern; otherwise the result is left untouched.
        if (!phone.equals("") && phone.matches(getString(R.string.register_phone_match_model)))
        {
            intent.putExtra("userPhoneNum", phone);
            setResult(RESULT_OK, intent);
        }
    }
    
    @Override
    public final void handleMessage(int code)
    {
        super.handleMessage(code);
        Toast toast;
        View toastView;
        TextView textView;
        switch (code)
        {
            // Code 37 shows messageText, inherited from ActivityInterface, in the custom toast
            // layout with its compound drawables removed.
            case 37:
                toast = new Toast(this);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setDuration(Toast.LENGTH_LONG);
                toastView = getLayoutInflater().inflate(R.layout.layout_custom_toast, null);
                textView = (TextView) toastView.findViewById(R.id.register_success);
                textView.setText(messageText);
                textView.setCompoundDrawables(null, null, null, null);
                toast.setView(toastView);
                toast.show();
                break;
            // Code 1121 leaves the layout's default text and drawables as they are. It then posts
            // a ToastDismissRunnable to run 3000 ms later on the phone field's message queue.
            case 1121:
                toast = new Toast(this);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setDuration(Toast.LENGTH_LONG);
                toastView = getLayoutInflater().inflate(R.layout.layout_custom_toast, null);
                textView = (TextView) toastView.findViewById(R.id.register_success);
                toast.setView(toastView);
                toast.show();
                phoneInput.postDelayed(new ToastDismissRunnable(this), 3000);
                break;
            // 注册失败
            case 64:
                toast = new Toast(this);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setDuration(Toast.LENGTH_LONG);
                toastView = getLayoutInflater().inflate(R.layout.layout_custom_toast, null);
                textView = (TextView) toastView.findViewById(R.id.register_success);
                textView.setText("注册失败，请重试");
                textView.setCompoundDrawables(null, null, null, null);
                toast.setView(toastView);
                toast.show();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. If the extras bundle is null, the
        // previous company selection stays.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                // RegisterClickListener later sends companyId joined with the type string
                // resource.
                companyId = bundle.getString("id");
                companyName = bundle.getString("company");
                placeName = bundle.getString("place");
                companyText.setText(companyName);
                companyText.setTextColor(this.getResources().getColor(R.color.lightGrayText));
                Log.i("JQuoteSendMessage", placeName + "·" + companyName);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_new_register);
        Button backButton = (Button) findViewById(R.id.btnBack);
        // 返回事件
        backButton.setOnClickListener(new BackClickListener(this));
        phoneInput = (EditText) findViewById(R.id.register_your_phone_id);
        companyText = (TextView) findViewById(R.id.register_your_company_id);
        companyImg = (ImageView) findViewById(R.id.register_your_company_img);
        submitButton = (Button) findViewById(R.id.register_button_id);
        correctIcon = (ImageView) findViewById(R.id.ivCorrectForm);
        chooseLayout = (LinearLayout) findViewById(R.id.layoutChooseCom);
        
        // 当前是否为定制产品；默认是非定制产品
        boolean customVersion = false;
        // 获取版本字符串资源；
        if (!(getString(R.string.specialcustom).equals("1")))
        {
            // 非定制产品
            customVersion = false;
        }
        else
        {
            // 定制产品
            customVersion = true;
        }
        // 版本是否是定制版本；
        if (customVersion)
        {
            // 获取期货公司ID；
            companyId = getString(R.string.specialId);
            // 获取期货公司名称；
            companyName = getString(R.string.specialcompany);
            // 获取公司所属城市名称；
            placeName = getString(R.string.specialplace);
            // 公司图标隐藏；
            companyImg.setVisibility(View.GONE);
            // 期货公司名称视图；
            companyText.setText(companyName);
            companyText.setTextColor(this.getResources().getColor(R.color.lightGrayText));
            // 选择按钮不可用；
            chooseLayout.setEnabled(false);
        }
        // 选择期货公司事件；
        chooseLayout.setOnClickListener(chooseClickListener);
        
        // 注册事件
        submitButton.setOnClickListener(new RegisterClickListener(this));
        // The watcher toggles correctIcon on each edit, so it is attached only after correctIcon
        // has been looked up.
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        // 获取注册工具
        registerHelper = RegisterHelper.getInstance(this);
    }
}
