/*
 * Static helpers that build the app's dialogs: a full-width dialog pinned to the bottom of the
 * screen around a caller's view, a password prompt, and an account-role message. The last two are
 * built on CommonDialogs. getBottomDialog returns its dialog unshown, while getPWDialog and
 * showCheckRoleDialog show theirs before returning. The role dialog picks its buttons and their
 * actions from a type code, sending the user to account opening or to a web page through
 * GotoUtils.
 */
package com.evrilia.aldemex.view.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.listener.OnPasswordInputFinish;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.view.SecurityCodeView;

public class DialogUtils {

    /**
     * Returns the dialog unshown, so the caller must call show. The width is the screen width in
     * pixels from the activity's display metrics, so on a 1080-pixel-wide screen it is 1080 and
     * the dialog spans edge to edge.
     */
    public static Dialog getBottomDialog(BaseActivity baseAct, View view){
        Dialog dialog = new Dialog(baseAct, R.style.dialogBottom);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置显示在底部
        params.x = 0;
        params.y = 0;
        DisplayMetrics dis=baseAct.getResources().getDisplayMetrics();
        params.width=dis.widthPixels;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Returned already showing. It closes from the close icon (outside touches are disabled and
     * both the top and the buttons are hidden), or once six digits are typed: they go to listener.
     */
    public static CommonDialogs getPWDialog(BaseActivity baseAct, String title, final OnPasswordInputFinish listener){
        final CommonDialogs dialogs=new CommonDialogs(baseAct);

        View view= LayoutInflater.from(baseAct).inflate(R.layout.dialog_password, null);
        TextView titleTv= (TextView) view.findViewById(R.id.dialog_pw_title);
        ImageView close= (ImageView) view.findViewById(R.id.dialog_pw_close);
        titleTv.setText(title);
        final SecurityCodeView input = (SecurityCodeView) view.findViewById(R.id.dialog_pw_input);
        // The dialog is dismissed before the listener runs, so the prompt is already closing when
        // the entered code is handed on. deleteContent does nothing.
        input.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                dialogs.dismiss();
                listener.onPasswordInputFinish(input.getEditContent());
            }

            @Override
            public void deleteContent(boolean isDelete) {
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setCanceledOnTouchOutside(false);
        // setMiddleView clears the middle section, so the default content text is gone and only
        // the password layout remains there.
        dialogs.setMiddleView(view);
        dialogs.hideTop();
        dialogs.hideBottom();
        dialogs.show();
        return dialogs;


    }
    /**
     * Shows a message-only dialog whose buttons depend on type, and outside touches do not close
     * it. url is used only by the "j" and "w" cases.
     */
    public static void showCheckRoleDialog(final BaseActivity baseAct, String type, final String url, String msg){

        final CommonDialogs dialogs=new CommonDialogs(baseAct);
        dialogs.hideTop();
        dialogs.setContent(msg)
                .setCanceledOnTouchOutside(false);
        //l 初始值 w web用户 v v+用户 e 已有银行账户 o 用户且没有银行账户 j 禁止用户

        switch (type){
            // The "e" and "v" cases build the same dialog: one confirm button with the default
            // listener, which just dismisses.
            case "e":
                dialogs.setRightText(R.string.confirm);
                dialogs.hideLeftTxt();
                dialogs.show();
                break;
            // Two buttons: the left keeps the default dismiss listener. The right one opens the
            // account-opening screen and then closes the dialog itself, because its new listener
            // replaced the default.
            case "o":
                dialogs.setLeftText(R.string.dialog_no_thanks)
                        .setRightText(R.string.dialog_ok)
                        .setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GotoUtils.getInstance().gotoOpenAcc(baseAct);
                                dialogs.dismiss();
                            }
                        });
                dialogs.show();
                break;
            case "v":
                dialogs.setRightText(R.string.confirm);
                dialogs.hideLeftTxt();
                dialogs.show();
                break;
            // A single confirm button that, unlike "e", opens url in a web page before closing.
            case "j":
                dialogs.setRightText(R.string.confirm);
                dialogs.hideLeftTxt();
                dialogs.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GotoUtils.getInstance().gotoWebFragment(baseAct, url);
                        dialogs.dismiss();
                    }
                });
                dialogs.show();
                break;
            // Same two-button layout as "o", but the right button opens url instead of account
            // opening.
            case "w":

                dialogs.setLeftText(R.string.dialog_no_thanks)
                        .setRightText(R.string.dialog_ok)
                        .setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GotoUtils.getInstance().gotoWebFragment(baseAct, url);
                                dialogs.dismiss();
                            }
                        });
                dialogs.show();

                break;
            // Any other type, including "l", builds the dialog but never shows it.
            default:

                break;
        }
    }

}
