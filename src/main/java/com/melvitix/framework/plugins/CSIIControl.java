/*
 * Plugin methods that the web page calls by name, each receiving a PluginEntity that carries the
 * activity, the params, an optional callback and the web view. The methods cast the entity's
 * activity to BizWebActivity and keep it in bwAct, so that field holds the activity of the latest
 * call. Replies go back to the page through the entity's callback only when one is present. Other
 * work is done natively: dialogs, the WebFragment's right-side title icons, screen navigation, and
 * notifications broadcast through Controller. Several methods store the entity with
 * DRCActivity.setPluginEntity before navigating away.
 */
package com.melvitix.framework.plugins;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.identity.IdentityAuthFragment;
import com.action.pdfpreview.PDFPreviewFragment;
import com.action.web.WebFragment;
import com.melvitix.core.control.Controller;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.web.CSIIPlugin;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.bean.menu.UserInfo;
import com.evrilia.aldemex.listener.OnPasswordInputFinish;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.OCRUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.util.share.QQShareUtils;
import com.evrilia.aldemex.util.share.WechatShareUtils;
import com.evrilia.aldemex.view.dialog.CommonDialogs;
import com.evrilia.aldemex.view.dialog.DialogUtils;
import com.vlife.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CSIIControl extends CSIIPlugin {
    /**
     * Shared by confirmMsg, alertMsg, showRiskDialog and showChangeCashDialog, and replaced on
     * each call; their click listeners dismiss whatever dialog this field holds when the click
     * happens.
     */
    private CommonDialogs dialogs;
    private BizWebActivity bwAct;//activity为了接参
    private QQShareUtils qqShareUtils;//声明分享Utils（分享给qq和qq空间）
    private WechatShareUtils wechatShareUtils;//声明分享Utils（分享给微信朋友和微信朋友圈）

    /**
     * 该方法用于 ：判断是否登录界面并作出相关操作
     *
     * @param entity
     */
    public void isLogin(PluginEntity entity) {
        // When the "is_login" flag is set, the work is handed to CommonWay.checkForOpenAcct with
        // false; otherwise the entity is stored and the params text decides whether the login
        // screen opens.
        bwAct = (BizWebActivity) entity.getActivity();
        //判断是否登录
        if (bwAct.sharedPreUtil.getState("is_login")) {
            //如果已经登录
            CommonWay.checkForOpenAcct(bwAct, entity, false);
        } else {
            //如果没有登录
            //1.设置pluginEntity
            DRCActivity.setPluginEntity(entity);
            //2.获取params
            String params = entity.getParams().toString();
            //3.跳转到登录界面
            if (!TextUtils.isEmpty(params)) {
                // Params "1" stores the entity but skips the login screen, while any other
                // non-empty value, for example "0", opens it; empty params open nothing.
                if (!"1".equals(params)) {
                    GotoUtils.getInstance().gotoLogin(bwAct);
                }
            }
        }
    }

    /**
     * 获取用户头像
     *
     * @param entity
     */
    public void getUserAvatar(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        if (entity.getCallback() != null) {
            String head = bwAct.getString(R.string.portal_url);
            String photoUrl = bwAct.sharedPreUtil.getString("user_logo");
            // The reply is the portal address followed by the stored "user_logo" value, for
            // example prefix + "a/b.png". Without a callback, nothing is read or returned.
            entity.getCallback().callback(head + photoUrl);
        }
    }

    /**
     * OCR（拍一拍）
     *
     * @param entity
     */
    public void doOCR(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        // The entity is stored before OCR starts, and the params text is passed to startOCR
        // unchanged.
        DRCActivity.setPluginEntity(entity);
        OCRUtils ocrUtils = new OCRUtils(bwAct);
        ocrUtils.startOCR(entity.getParams().toString());
    }

    /**
     * 弹出软键盘
     *
     * @param entity
     */
    public void doCodeKeyboard(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        // The params text is passed to the password dialog; the encrypted input reaches the page
        // only if the page supplied a callback.
        DialogUtils.getPWDialog(bwAct, entity.getParams().toString(),
                new OnPasswordInputFinish() {
                    @Override
                    public void onPasswordInputFinish(String encrypt) {
                        if (entity.getCallback() != null) {
                            entity.getCallback().callback(encrypt);
                        }
                    }
                });
    }

    /**
     * 弹出信息提示框--选择
     * 1,通过参数获得leftBtn，rightBtn，msg
     * 2。选择
     *
     * @param entity
     */
    public void confirmMsg(PluginEntity entity) {
        try {
            // Params must be a JSON object. Missing leftBtn, rightBtn or msg become empty strings,
            // and a parse failure is printed without any dialog or callback.
            JSONObject jsonObject = new JSONObject(entity.getParams().toString());

            String left = jsonObject.optString("leftBtn");
            String right = jsonObject.optString("rightBtn");
            String msg = jsonObject.optString("msg");
            bwAct = (BizWebActivity) entity.getActivity();
            dialogs = new CommonDialogs(bwAct, "", msg);
            dialogs.hideTop();
            dialogs.setLeftText(left).setRightText(right);
            //为了获取值传递到web端，如果页面需要获得callback，那么需要如下操作
            //1，将callback通过entity传递下去
            //2，在回调接口中获取参数
            //3，具体用法如下“点击按钮后的逻辑”
            dialogs.setOnLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    if (entity.getCallback() != null) {
                        // The left button replies "1" and the right button "2", each after
                        // dismissing the dialog.
                        entity.getCallback().callback("1");
                    }
                }
            })
                    .setOnRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogs.dismiss();
                            if (entity.getCallback() != null) {
                                entity.getCallback().callback("2");
                            }
                        }
                    }).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出信息提示框--提示
     *
     * @param entity
     */
    public void alertMsg(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        // The raw params text is the message. With the left text hidden, only the right button
        // remains, and it replies with an empty string.
        dialogs = new CommonDialogs(bwAct, "", entity.getParams().toString());
        dialogs.hideTop();
        dialogs.hideLeftTxt();
        dialogs.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (entity.getCallback() != null) {
                    entity.getCallback().callback("");
                }
            }
        }).show();
    }

    /**
     * 显示右按钮
     *
     * @param entity
     */
    public void showRightButton(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        // Relies on the activity holding a fragment tagged with WebFragment's class name; the
        // second right-side icon is used here.
        DRCFragment fragment = bwAct.getFragmentByTag(WebFragment.class.getName());
        //显示右边第二个按钮，并对按钮点击事件进行回调
        fragment.getRightIvTwo().setVisibility(View.VISIBLE);
        fragment.getRightIvTwo().setBackgroundResource(R.drawable.icon_detail);
        fragment.getRightIvTwo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click calls the page's "GotoDetail" plugin with the params captured when
                // the button was shown.
                entity.getWebView().callJsPlugin("GotoDetail", entity.getParams().toString());
            }
        });
    }

    /**
     * 隐藏右按钮
     *
     * @param entity
     */
    public void hideRightButton(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        DRCFragment fragment = bwAct.getFragmentByTag(WebFragment.class.getName());
        //隐藏右边第二个按钮
        fragment.getRightIvTwo().setVisibility(View.GONE);
    }

    /**
     * 跳转理财界面
     *
     * @param entity
     */
    public void goFinancial(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();

        // The activity finishes first. The "go_wealth" and "flash_dep" notifications then go out
        // in that order, both with empty values.
        bwAct.finish();

        Controller.sendNotification(bwAct, "go_wealth", "", null);
        Controller.sendNotification(bwAct, "flash_dep", "", null);
    }

    /**
     * 跳转身份认证
     *
     * @param entity
     */
    @JavascriptInterface
    public void goToAuth(PluginEntity entity) {
        // The entity is stored, and the params text is forwarded under "params" to
        // IdentityAuthFragment, which is opened through gotoFragmentWithActivity.
        bwAct = (BizWebActivity) entity.getActivity();
        //设置PluginEntity
        DRCActivity.setPluginEntity(entity);
        //获取参数
        String trandeId = entity.getParams().toString();

        Bundle bundle = new Bundle();
        bundle.putString("params", trandeId);

        //跳转认证
        GotoUtils.getInstance().gotoFragmentWithActivity(bwAct, IdentityAuthFragment.class.getName(), bundle);
    }

    /**
     * 风险评测提醒
     *
     * @param entity
     */
    public void showRiskDialog(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        dialogs = new CommonDialogs(bwAct);
        dialogs.hideTop();
        // Top and bottom bars are hidden, so the inflated dialog_risk layout supplies the only
        // controls: begin replies "2" and wait replies "1".
        dialogs.hideBottom();

        View view = LayoutInflater.from(bwAct).inflate(R.layout.dialog_risk, null);
        //布局中是否有textview，改变行间距等效果
        TextView info = (TextView) view.findViewById(R.id.dialog_risk_info);
        // No extra spacing is added, and lines are spaced at 1.2 times their height; the text is
        // rendered from an HTML string resource.
        info.setLineSpacing(0, 1.2f);
        info.setText(Html.fromHtml(bwAct.getString(R.string.dialog_risk_info)));

        Button begin = (Button) view.findViewById(R.id.dialog_risk_begin);
        TextView wait = (TextView) view.findViewById(R.id.dialog_risk_wait);

        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (entity.getCallback() != null) {
                    entity.getCallback().callback("2");
                }
            }
        });
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (entity.getCallback() != null) {
                    entity.getCallback().callback("1");
                }
            }
        });
        //setMiddleView()的view可以直接通过布局加载得到，这里没有快捷设置
        dialogs.setMiddleView(view);

        dialogs.show();
    }

    /**
     * 更变方式信息相关说明
     *
     * @param entity
     */
    public void showChangeCashDialog(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        dialogs = new CommonDialogs(bwAct);
        dialogs.setTitle(bwAct.getString(R.string.dialog_change_title)).
                setContent(R.string.dialog_change_info).
                setRightText(R.string.dialog_change_ok);
        // Only the right button stays, and no callback reaches the page. The content is spaced at
        // 1.2 times and its gravity is cleared.
        dialogs.hideLeftTxt();
        dialogs.getmTvContent().setLineSpacing(0, 1.2f);
        dialogs.getmTvContent().setGravity(Gravity.NO_GRAVITY);
        dialogs.show();
    }

    /**
     * 拨打电话
     *
     * @param entity
     */
    public void doCall(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        String phone = entity.getParams().toString();
        // No dialing happens here; the number is broadcast as the "phone_num" notification value
        // for whatever receiver handles it.
        Controller.sendNotification(bwAct, "phone_num", phone, null);
    }

    /**
     * 显示分享按钮
     *
     * @param entity
     */
    public void showShareButton(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();

        View view = LayoutInflater.from(bwAct).inflate(R.layout.dialog_bottom_share, null);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.share_qq);
        LinearLayout qzone = (LinearLayout) view.findViewById(R.id.share_qzone);
        LinearLayout friend = (LinearLayout) view.findViewById(R.id.share_friend);
        LinearLayout moments = (LinearLayout) view.findViewById(R.id.share_moments);
        // One bottom dialog is built per call and shown only when the share icon is tapped; each
        // share option sends its share and then dismisses it.
        final Dialog dialogs = DialogUtils.getBottomDialog(bwAct, view);

        qqShareUtils = new QQShareUtils(bwAct);
        wechatShareUtils = new WechatShareUtils(bwAct);

        // getShareContent runs once on each helper when the button is set up, before any option
        // can be clicked.
        qqShareUtils.getShareContent();
        wechatShareUtils.getShareContent();

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqShareUtils.share(2);

                dialogs.dismiss();
            }
        });

        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqShareUtils.share(0x01);

                dialogs.dismiss();
            }
        });

        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShareUtils.shareForWechat(0);

                dialogs.dismiss();
            }
        });

        moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShareUtils.shareForWechat(1);

                dialogs.dismiss();
            }
        });

        DRCFragment fragment = bwAct.getFragmentByTag(WebFragment.class.getName());

        // The share icon takes the first right-side slot, while showRightButton uses the second,
        // so both icons can be visible together.
        fragment.getRightIvOne().setVisibility(View.VISIBLE);
        fragment.getRightIvOne().setBackgroundResource(R.drawable.icon_share);
        fragment.getRightIvOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.show();
            }
        });

    }

    /**
     * 隐藏分享按钮
     *
     * @param entity
     */
    public void hideShareButton(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        DRCFragment fragment = bwAct.getFragmentByTag(WebFragment.class.getName());
        // Only hides the icon; the listener and dialog set by showShareButton stay attached and
        // work again if the icon is shown.
        fragment.getRightIvOne().setVisibility(View.GONE);
    }

    /**
     * 移动设备绑定成功通知
     *
     * @param entity
     */
    public void boundDeviceSucceed(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        Controller.sendNotification(bwAct, "guide_bound_succeed", "", null);


        String info = bwAct.sharedPreUtil.getString("user_info");

        // The stored "user_info" JSON is parsed into UserInfo, and its login id is copied to
        // "user_phone" before the page gets an empty-string reply.
        UserInfo userInfo = GsonUtils.toObj(info, UserInfo.class);
        bwAct.sharedPreUtil.setString("user_phone", userInfo.getLoginId());
        if (entity.getCallback() != null) {
            entity.getCallback().callback("");
        }
    }

    /**
     * pdf预览
     *
     * @param entity
     */
    public void pdfPreview(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();
        // The entity's params are not forwarded; the preview fragment receives empty "flag" and
        // "params" strings.
        Bundle bundle = new Bundle();
        bundle.putString("flag", "");
        bundle.putString("params", "");
        GotoUtils.getInstance().gotoFragment(bwAct, PDFPreviewFragment.class.getName(), bundle);
    }

    /**
     * 用户标签更新
     *
     * @param entity
     */
    public void markInfoModify(PluginEntity entity) {
        bwAct = (BizWebActivity) entity.getActivity();

        String info = entity.getParams().toString();

        // The params text is relayed unchanged as the "mark_info" notification value.
        Controller.sendNotification(bwAct, "mark_info", info, null);
    }

}
