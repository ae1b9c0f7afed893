package com.melvitix.aldemex.activity.unbindcard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The six-digit trade password pad: one dot per typed digit; with the sixth digit
 * PasswordTextWatcher returns the password (extra "password", RESULT_OK) to the caller.
 */
public class TrsPasswordViewActivity extends BaseActivity {
    EditText password;
    final List<View> vs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trs_password);
        password = findViewById(R.id.et_trs_password);
        LinearLayout dots = findViewById(R.id.ll_trs_dots);
        for (int i = 0; i < dots.getChildCount(); i++) {
            vs.add(dots.getChildAt(i));
        }
        password.addTextChangedListener(new PasswordTextWatcher(this));
        findViewById(R.id.iv_trs_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
