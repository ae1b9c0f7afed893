/*
 * Shows three yes/no pairs of options for one step of a form, and tells a parent Handler whether
 * that step may move on. Taps go through onClick to isCareer, isWage or isOtherCredit, each of
 * which keeps its own pair mutually exclusive, and every pair starts on yes. setData must supply
 * the Handler before the fragment's visibility first changes. onHiddenChanged then sends message
 * 10015, which carries "true" only when the bank, account and other-account labels all hold text.
 */
package com.melvitix.aldemex.fragment.spaceloan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.fragment.BaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class OtherInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each question is a pair of TextViews whose selected state marks the current answer, and
     * exactly one view of a pair is selected at a time.
     */
    private TextView tv_career_yes;
    private TextView tv_career_no;
    private TextView tv_wage_yes;
    private TextView tv_wage_no;
    private TextView tv_other_credit_yes;
    private TextView tv_other_credit_no;
    private TextView tv_credit_bank;
    private TextView tv_account;
    private TextView tv_other_account;
    private RelativeLayout rl_other_credit;
    private RelativeLayout rl_account;
    private RelativeLayout rl_other_account;

    private JSONObject jsonObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        tv_career_yes = view.findViewById(R.id.tv_career_yes);
        tv_career_no = view.findViewById(R.id.tv_career_no);
        tv_wage_yes = view.findViewById(R.id.tv_wage_yes);
        tv_wage_no = view.findViewById(R.id.tv_wage_no);
        tv_other_credit_yes = view.findViewById(R.id.tv_other_credit_yes);
        tv_other_credit_no = view.findViewById(R.id.tv_other_credit_no);
        rl_other_credit = view.findViewById(R.id.rl_other_credit);
        tv_credit_bank = view.findViewById(R.id.tv_credit_bank);
        rl_account = view.findViewById(R.id.rl_account);
        tv_account = view.findViewById(R.id.tv_account);
        rl_other_account = view.findViewById(R.id.rl_other_account);
        tv_other_account = view.findViewById(R.id.tv_other_account);

        // Preselects yes on all three pairs, so a form nobody has touched already holds one answer
        // per question.
        tv_career_yes.setSelected(true);
        tv_wage_yes.setSelected(true);
        tv_other_credit_yes.setSelected(true);

        tv_career_yes.setOnClickListener(this);
        tv_career_no.setOnClickListener(this);
        tv_wage_yes.setOnClickListener(this);
        tv_wage_no.setOnClickListener(this);
        tv_other_credit_yes.setOnClickListener(this);
        tv_other_credit_no.setOnClickListener(this);
        rl_other_credit.setOnClickListener(this);
        rl_account.setOnClickListener(this);
        rl_other_account.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls wrap the whole dispatch for the tracing agent, and every branch
        // falls through to the exit call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if(view.getId() == R.id.tv_career_yes){
            isCareer(true);
        }else if(view.getId() == R.id.tv_career_no){
            isCareer(false);
        }
        else if(view.getId() == R.id.tv_wage_yes){
            isWage(true);
        }else if(view.getId() == R.id.tv_wage_no){
            isWage(false);
        }
        else if(view.getId() == R.id.tv_other_credit_yes){
            isOtherCredit(true);
        }else if(view.getId() == R.id.tv_other_credit_no){
            isOtherCredit(false);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**是否兼职*/
    private void isCareer(boolean flag){
        // Sets both views explicitly instead of toggling, so tapping the already selected option
        // again leaves the pair unchanged.
        if(flag){
            tv_career_yes.setSelected(true);
            tv_career_no.setSelected(false);
        }
        else{
            tv_career_yes.setSelected(false);
            tv_career_no.setSelected(true);
        }
    }

    /**是否有工资收入*/
    private void isWage(boolean flag){
        if(flag){
            tv_wage_yes.setSelected(true);
            tv_wage_no.setSelected(false);
        }
        else{
            tv_wage_yes.setSelected(false);
            tv_wage_no.setSelected(true);
        }
    }

    /**是否有其他银行贷款*/
    private void isOtherCredit(boolean flag){
        if(flag){
            tv_other_credit_yes.setSelected(true);
            tv_other_credit_no.setSelected(false);
        }
        else{
            tv_other_credit_yes.setSelected(false);
            tv_other_credit_no.setSelected(true);
        }
    }

    /**
     * handler is the field this class inherits from BaseFragment. It must be set here before
     * onHiddenChanged runs, because that method dereferences it.
     */
    public void setData(JSONObject jsonObject, Handler handler){
        this.jsonObject = jsonObject;
        this.handler = handler;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String isNext;
        // Runs on both hide and show. An empty label in any of the three rows reports "false":
        // with the bank and account filled but the other account empty, the result is "false".
        if(TextUtils.isEmpty(tv_credit_bank.getText()) || TextUtils.isEmpty(tv_account.getText()) || TextUtils.isEmpty(tv_other_account.getText())){
            isNext = "false";
        }else{
            isNext = "true";
        }
        Message message = Message.obtain();
        // The parent's Handler receives this what code with the flag as a String in obj, not as a
        // Boolean.
        message.what = 10015;
        message.obj = isNext;
        handler.sendMessage(message);
    }
}
