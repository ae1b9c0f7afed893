/*
 * Customer service page inside DRCActivity's frame; it sets the title and one greeting line.
 */
package com.melvitix.aldemex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;

/**
 * Customer service: greets the user by the name that "me" passes (extra "json").
 */
public class CustomerServiceActivity extends DRCActivity {

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("智能客服");
        // With no name the greeting drops the comma and name and reads 您好！请问有什么可以帮您？; with a name
        // X it reads 您好，X！请问有什么可以帮您？
        String name = getIntent().getStringExtra("json");
        ((TextView) view.findViewById(R.id.tv_customer_greeting))
                .setText("您好" + (TextUtils.isEmpty(name) ? "" : "，" + name) + "！请问有什么可以帮您？");
    }
}
