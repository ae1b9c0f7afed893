/*
 * Password-setting screen that shows the caller's phone number masked and returns the typed code.
 * The number arrives in the "phone" extra and is shown with its middle hidden. When input
 * completes, the digits are put under "pwd" on the launching intent with RESULT_OK, and the screen
 * closes. The back icon closes without a result. On creation the app cookie is copied into the
 * HTTP helper and the OkHttp client field.
 */
package com.evrilia.aldemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.view.SecurityCodeView;

/**
 * Function:   密码输入界面(设置)
 */
public class PwdSettingActivity extends Activity implements SecurityCodeView.InputCompleteListener, View.OnClickListener {
    private SecurityCodeView editText;
    public ImageView img_info_back;
//传递过来的手机号码
    public TextView tv_phone;

    RelativeLayout setpwd_root;
    LinearLayout setpwd_sub;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_setting);
        findViews();
        setListener();
        DRCHttp.getInstance().addCookieParams(this,DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        //传递过来的手机号码
        if (!"".equals(getIntent().getStringExtra("phone"))) {
            String phone=getIntent().getStringExtra("phone");
            // Keeps the first three and last four characters around a fixed mask, so "12345678901"
            // becomes "123 **** 8901". The number needs at least four characters for the tail
            // substring.
            tv_phone.setText(phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4, phone.length()));
        }

    }

    private void setListener() {
        editText.setInputCompleteListener(this);
    }

    private void findViews() {
        editText = (SecurityCodeView) findViewById(R.id.scv_edittext);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        img_info_back = (ImageView) findViewById(R.id.img_info_back);
        setpwd_root = (RelativeLayout) findViewById(R.id.setpwd_root);
        setpwd_sub = (LinearLayout) findViewById(R.id.setpwd_sub);
        img_info_back.setOnClickListener(this);

    }

    @Override
    public void inputComplete() {
        if (!editText.getEditContent().equals("123456")) {
        }
        // Reusing the launching intent means the caller's "phone" extra also comes back along with
        // "pwd".
        Intent intent = getIntent();
        intent.putExtra("pwd",editText.getEditContent());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void deleteContent(boolean isDelete) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;

        }
    }

}
