/*
 * Collects a numeric code from a SecurityCodeView for the delete-card flow and returns it to the
 * activity that started it. When input completes, the digits go under "pwd" on the launching
 * intent, the result is RESULT_OK, and the screen closes. The back icon closes without a result,
 * which the caller receives as RESULT_CANCELED. On creation the app cookie is copied into both the
 * HTTP helper and the OkHttp client field.
 */
package com.evrilia.aldemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.view.SecurityCodeView;

/**
 * Function:   密码输入界面(删卡)
 */
public class PwdDeleteCardActivity extends Activity implements SecurityCodeView.InputCompleteListener, View.OnClickListener {
    public SecurityCodeView editText;
    public ImageView img_info_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_card);
        findViews();
        setListener();
        DRCHttp.getInstance().addCookieParams(this,DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
    }

    private void setListener() {
        editText.setInputCompleteListener(this);
    }

    private void findViews() {
        editText = (SecurityCodeView) findViewById(R.id.scv_edittext);
        img_info_back = (ImageView) findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
    }

    @Override
    public void inputComplete() {
        if (!editText.getEditContent().equals("123456")) {
        }
        // getIntent() is reused as the result intent, so any extras the caller sent come back too,
        // alongside "pwd".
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
