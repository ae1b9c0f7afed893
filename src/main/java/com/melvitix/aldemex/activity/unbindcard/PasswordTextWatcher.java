/*
 * Keeps the activity's row of indicator views in step with the length of its password field,
 * showing a dot for each entered character. When six characters are present it hands them back to
 * the calling activity under the "password" extra with RESULT_OK and finishes.
 */
package com.melvitix.aldemex.activity.unbindcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.melvitix.aldemex.R;

class PasswordTextWatcher implements TextWatcher {
    final TrsPasswordViewActivity activity;

    PasswordTextWatcher(TrsPasswordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

        //当密码字符小于6时清除当前位置的圆点
        if (activity.password.length() < 6) {
            // After a deletion the slot at the new length is the one that lost its character, so
            // it is cleared. For example, going from 4 to 3 characters clears vs[3]. The guard
            // keeps the index at 5 or below.
            activity.vs.get(activity.password.length()).setBackgroundColor(Color.TRANSPARENT);
        }
        //密码长度大于0时改变颜色
        if (activity.password.length() > 0) {
            // The newest character sits at index length-1, so 3 characters paint vs[2]. At length
            // 0 this is skipped, which avoids index -1.
            activity.vs.get(activity.password.length() - 1).setBackgroundResource(R.mipmap.dot);
        }
        //密码正好是六个
        if (activity.password.length() > 5) {
            int lastpoint = activity.password.getText().length();
        }
        //当输入的密码为六个时,跳转回去
        if (s.length() == 6) {
            Intent intent = activity.getIntent();
            intent.putExtra("password", activity.password.getText().toString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
