/*
 * Collects six free-text product fields and keeps the submit button enabled only while every field
 * holds non-blank text. One shared TextWatcher rechecks the button on each edit in any field, and
 * initData runs the same check once after super.onCreate so an empty form starts with the button
 * disabled. Pressing submit hands off to the subclass's extraInfoUpload, which reads the entered
 * values as one JSON string through getExtraInfo.
 */
package com.melvitix.aldemex.st.video.base.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvitix.aldemex.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息录入界面
 */
@NBSInstrumented
public abstract class VideoInfoInputActivity extends VideoBaseActivity {

    private EditText et1;
    private EditText et2;
    private EditText et3;
    private EditText et4;
    private EditText et5;
    private EditText et6;

    private Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // changeSubmitButtonState dereferences the field and button views, so initView must
        // already have bound them by the time super.onCreate returns.
        initData();
    }

    @Override
    protected void initView() {
        initTitle();

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);

        btnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("信息录入");
        hideRightImageViewOfTitle();
    }

    @Override
    protected void initListener() {
        // All six fields share one watcher, so an edit in any field rechecks the whole form, not
        // just the edited field.
        et1.addTextChangedListener(mTextWatcher);
        et2.addTextChangedListener(mTextWatcher);
        et3.addTextChangedListener(mTextWatcher);
        et4.addTextChangedListener(mTextWatcher);
        et5.addTextChangedListener(mTextWatcher);
        et6.addTextChangedListener(mTextWatcher);

        btnSubmit.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_activity_info_input;
    }

    private void initData() {
        changeSubmitButtonState();
    }

    private void changeSubmitButtonState() {
        // Each field is trimmed before the emptiness test, so a field holding only spaces, e.g. "
        // ", counts as empty and keeps the button disabled.
        boolean enable = !TextUtils.isEmpty(et1.getText().toString().trim()) &&
                !TextUtils.isEmpty(et2.getText().toString().trim()) &&
                !TextUtils.isEmpty(et3.getText().toString().trim()) &&
                !TextUtils.isEmpty(et4.getText().toString().trim()) &&
                !TextUtils.isEmpty(et5.getText().toString().trim()) &&
                !TextUtils.isEmpty(et6.getText().toString().trim());
        // Background and enabled flag are switched together so the button's look matches whether
        // it can be clicked.
        btnSubmit.setBackgroundResource(enable ? R.drawable.st_rounded_rect_blue_selector : R.drawable.st_rounded_rect_blue_disable);
        btnSubmit.setEnabled(enable);
    }

    protected abstract void extraInfoUpload();

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                extraInfoUpload();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke in any of the six fields and re-reads all of them.
            changeSubmitButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected String getExtraInfo() {
        try {
            // Values are taken untrimmed, unlike in the emptiness check, so surrounding spaces
            // reach the JSON as typed; keys map to et1 through et6 in order.
            JSONObject extraInfoObj = new JSONObject()
                    .put("productName", et1.getText().toString())      //产品名称
                    .put("productNum", et2.getText().toString())       //产品编号
                    .put("productPeriod", et3.getText().toString())    //产品期限
                    .put("currency", et4.getText().toString())         //币种
                    .put("productType", et5.getText().toString())      //产品类型
                    .put("riskLevel", et6.getText().toString());       //风险等级
            // Serialised through the instrumentation wrapper rather than by calling toString on
            // the object directly.
            return NBSJSONObjectInstrumentation.toString(extraInfoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException; callers then receive null instead of a
        // JSON string.
        return null;
    }
}
