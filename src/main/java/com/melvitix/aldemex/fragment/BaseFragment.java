/*
 * Once the host activity is created, this base fragment builds a loading dialog with a 60-second
 * timeout and a Handler that inspects each message sent to it. A message whose String payload
 * contains USER_NOT_LOGIN is parsed as JSON, and its _RejMsg is shown in a timeout dialog. Every
 * other message goes to handleMessages, which subclasses override, and progressClick is the
 * subclass hook for the timeout dialog's button. Every dialog method uses the activity captured in
 * onAttach, so they only work after attachment. onDestroy dismisses the loading and logout dialogs
 * if they are still showing.
 */
package com.melvitix.aldemex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.util.DialogUtils;
import com.melvitix.aldemex.view.DialogUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BaseFragment extends Fragment {
    /**
     * Loading dialog built by initData. It stays null if the activity was already finishing, so
     * callers must null-check it.
     */
    protected Dialog dialog;

    /**
     * Timeout for the loading dialog in milliseconds: 60000 ms is 60 seconds, after which the
     * timeout listener runs.
     */
    protected final long dialogTime = 60000;

    /**
     * Host activity, null until onAttach runs.
     */
    protected FragmentActivity activity;

    /**
     * Created once by initData. Each message's obj is checked for a not-logged-in response before
     * it can reach handleMessages.
     */
    protected Handler handler;

    public void onAttach(Context context) {
        super.onAttach(context);
        // At this point getActivity() returns the host the fragment has just attached to.
        activity = getActivity();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in onCreate, so activity is already set and the host has
        // finished its own creation.
        initData();
    }

    @SuppressLint("HandlerLeak")
    protected void initData() {
        // A finishing activity gets no loading dialog, and dialog keeps whatever value it had
        // before.
        if (!activity.isFinishing()) {
            dialog = DialogUtils.getInstance().createLoadingDialog(activity, dialogTime, new DialogUtils.OnTimeOutListener() {
                @Override
                public void onTimeOut(Dialog timeOutDialog) {
                    // On timeout, a separate notice dialog is shown whose button routes to
                    // progressClick. The timed-out loading dialog passed in is not touched here.
                    DialogUtil.getCommonDialog(activity, "提示", "请求超时", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            progressClick();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
                }
            });
        }
        // The null check keeps a single handler across repeated initData calls, so anything
        // already holding it keeps receiving messages.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The cast assumes obj is a String or null; any other type throws
                    // ClassCastException.
                    String result = (String) msg.obj;
                    // a not-logged-in response shows the timeout dialog instead of being passed on
                    if (!TextUtils.isEmpty(result) && result.contains("USER_NOT_LOGIN")) {
                        try {
                            // If parsing fails, the exception is printed and the message is
                            // dropped; it is not forwarded to handleMessages.
                            JSONObject object = NBSJSONObjectInstrumentation.init(result);
                            DialogUtil.showOutTimeDialog(activity, object.optString("_RejMsg"));
                            // The loading dialog is dismissed so that it does not stay on screen
                            // over the login prompt.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        handleMessages(msg);
                    }
                }
            };
        }
    }

    /**
     * Called from the timeout dialog's button; it does nothing by default.
     */
    protected void progressClick() {

    }

    /**
     * The single logout prompt. It is replaced on each showLogoutDialog call and dismissed in
     * onDestroy.
     */
    private Dialog logoutDialog;

    /**
     * Takes the raw response text. Its _RejMsg field becomes the dialog body (empty if absent,
     * since optString is used), and the button starts LoginNewActivity.
     */
    public void showLogoutDialog(String msg) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(msg);
            // The dialog is rebuilt on each call, so it shows the current message's _RejMsg.
            // Unparseable msg shows nothing.
            if (logoutDialog != null && logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
            logoutDialog = DialogUtil.getCommonDialog(activity, "提示", json.optString("_RejMsg"), null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    Intent intent = new Intent(activity, LoginNewActivity.class);
                    startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (!logoutDialog.isShowing()) {
                logoutDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInput() {
        // Hiding through the decor view's window token closes the keyboard for the whole window,
        // so no focused view is needed.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    private Dialog promptDialog;

    /**
     * Receives every handler message that is not a not-logged-in response. The default does
     * nothing.
     */
    protected void handleMessages(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed here so neither stays on screen after the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
    }
}
