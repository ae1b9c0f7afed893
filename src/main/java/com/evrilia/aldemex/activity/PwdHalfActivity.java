/*
 * Half-screen password entry that returns the typed code to its caller. When input completes, the
 * digits are put under "pwd" on the launching intent with RESULT_OK, and the screen closes.
 * Tapping the close icon or the area above the panel finishes without a result, which the caller
 * sees as RESULT_CANCELED. A touch anywhere on the root closes the soft keyboard. On creation the
 * app cookie is copied into the HTTP helper and the OkHttp client field.
 */
package com.evrilia.aldemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.view.SecurityCodeView;

/**
 * Function:   密码输入界面(半屏)
 */
public class PwdHalfActivity extends Activity implements SecurityCodeView.InputCompleteListener, View.OnClickListener {
    private SecurityCodeView editText;
    public ImageView img_close;
    /**
     * Area above the password panel; a click on it dismisses the screen.
     */
    public LinearLayout lin_above;
    LinearLayout lin_pwd;
    RelativeLayout half_root;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_half);
        findViews();
        setListener();
        DRCHttp.getInstance().addCookieParams(this,DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        KeyBoradUtil.keepLoginBtnNotOver(half_root,lin_above);
        // Returning false leaves the touch unconsumed, so the keyboard closes on any root touch
        // without blocking clicks on child views.
        half_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoradUtil.closeKeyboard(PwdHalfActivity.this);
                return false;
            }
        });
    }

    private void setListener() {
        editText.setInputCompleteListener(this);
    }

    private void findViews() {
        editText = (SecurityCodeView) findViewById(R.id.scv_edittext);
        half_root = (RelativeLayout) findViewById(R.id.half_root);
        lin_pwd = (LinearLayout) findViewById(R.id.lin_pwd);
        img_close = (ImageView) findViewById(R.id.img_close);
        lin_above = (LinearLayout) findViewById(R.id.lin_above);
        img_close.setOnClickListener(this);
        lin_above.setOnClickListener(this);

    }

    @Override
    public void inputComplete() {
        if (!editText.getEditContent().equals("123456")) {
        }
        // The launching intent doubles as the result intent, so the caller's extras return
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
            case R.id.img_close:
                finish();
                break;
            // Dismissing by tapping outside the panel sets no result, so onActivityResult in the
            // caller skips it as RESULT_CANCELED.
            case R.id.lin_above:
                finish();
                break;

        }
    }

}
