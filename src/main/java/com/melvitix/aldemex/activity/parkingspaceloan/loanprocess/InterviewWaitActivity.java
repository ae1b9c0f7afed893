/*
 * Shows a static waiting layout; it reads no extras, makes no request and sets no listeners.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvitix.aldemex.R;

/**
 * 面签已提交，等待审核
 */
public class InterviewWaitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_wait);
    }
}
