/*
 * Keeps session state in the activity's shared preferences. login parses the login response,
 * stores the user fields and flags, and adds a database row for the phone if it has none. It then
 * settles "login_type_default" through the two default-type helpers and sends Controller
 * notifications that choose the next screen. After that it completes any pending plugin request
 * through checkForOpenAcct, which reads back the stored "user_info". logout clears most of the
 * same keys and notifies. The helpers read "is_print" and "is_gestrue", so those values must be
 * stored before the helpers run.
 */
package com.evrilia.aldemex.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.entity.PluginEntity;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.menu.UserInfo;
import com.evrilia.aldemex.db.DRCDataBase;
import com.evrilia.aldemex.listener.OnCheckRoleListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.parseutils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWay {

    /**
     * 登录成功回调统一方法
     *
     * @param baseAct
     * @param obj
     */
    public static void login(BaseActivity baseAct, Object obj, String alter_list) {

        // obj.toString() must be the JSON login response. A JSONException here is only printed,
        // and other exceptions propagate.
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());

            // AlterList is saved before the two removals so that the stored "user_info" leaves out
            // AppLeftMenu and AlterList, while later steps still have the list.
            String alterList = jsonObject.optString("AlterList");
            baseAct.sharedPreUtil.setString("alter_list", alterList);

            jsonObject.remove("AppLeftMenu");
            jsonObject.remove("AlterList");
            baseAct.sharedPreUtil.setString("user_info", jsonObject.toString());
            UserInfo userInfo = GsonUtils.toObj(jsonObject.toString(), UserInfo.class);

            baseAct.sharedPreUtil.setState("is_login", true);

            if (!TextUtils.isEmpty(userInfo.getToken())) {
                baseAct.sharedPreUtil.setString("token", userInfo.getToken());
            }

            // Only the string "1" counts as true for these flags, so any other value, including a
            // missing one, stores false.
            if ("1".equals(userInfo.getIsOpenAcct())) {//已开户
                baseAct.sharedPreUtil.setState("is_open_acc", true);
            } else {
                baseAct.sharedPreUtil.setState("is_open_acc", false);
            }
            if ("1".equals(userInfo.getIsSignTd())) {//已开户签约第三方
                baseAct.sharedPreUtil.setState("is_sign", true);
            } else {
                baseAct.sharedPreUtil.setState("is_sign", false);
            }
            // The "G" call reads the previous "is_print", but it does not decide the final default
            // type. Trace: if isPrint is true the result is "F"; otherwise
            // closeDefaultLoginType("F") gives "G" when the gesture flag is set, else "P".
            if ("1".equals(userInfo.getGenestureFlag())) {//登录方式G
                setDefaultLoginType(baseAct, "G");
                baseAct.sharedPreUtil.setState("is_gestrue", true);
            } else {
                baseAct.sharedPreUtil.setState("is_gestrue", false);
            }
            // The phone is trimmed for database lookups, but it is stored untrimmed as
            // "user_phone" below.
            String phone = userInfo.getLoginId();
            // A user new on this device gets a row, which the fingerprint switch then updates.
            if (!DRCDataBase.getInstance(baseAct).queryIsExist(phone.trim())) {
                ContentValues row = new ContentValues();
                row.put("phone", phone.trim());
                DRCDataBase.getInstance(baseAct).insert(row);
            }
            // The value comes from the device database, not the response, and is written before
            // the default-type helpers read it.
            boolean  isPrint = DRCDataBase.getInstance(baseAct).queryIsPrint(phone.trim());
            baseAct.sharedPreUtil.setState("is_print", isPrint);
            if (isPrint) {//登录方式F
                setDefaultLoginType(baseAct,"F");
            } else {
                closeDefaultLoginType(baseAct,"F");
            }
            baseAct.sharedPreUtil.setString("user_logo", userInfo.getHeadPic());
            baseAct.sharedPreUtil.setString("bound_device", userInfo.getBoundDevice());
            baseAct.sharedPreUtil.setString("first_login", userInfo.getFirstLogin());
            LogUtil.e("========================", userInfo.getBoundDevice() + "  /  " + userInfo.getFirstLogin());
            // These flags test the raw response text for the substring, so the key's presence
            // alone sets them to true, whatever its value.
            if (obj.toString().contains("FingerPwdSet")) {
                baseAct.sharedPreUtil.setState("print_enable", true);
            } else {
                baseAct.sharedPreUtil.setState("print_enable", false);
            }
            if (obj.toString().contains("GesturePwdSet")) {
                baseAct.sharedPreUtil.setState("gesture_enable", true);
            } else {
                baseAct.sharedPreUtil.setState("gesture_enable", false);
            }
            // An unbound device gets "guide_bound" with the caller's alter_list argument. A bound
            // device first stores "user_phone" and then gets either "guide_print" on a first login
            // or the response's AlterList.
            if ("0".equals(userInfo.getBoundDevice())) {//未绑定设备
                Controller.sendNotification(baseAct, "guide_bound", alter_list, null);
            } else {//已绑定设备
                baseAct.sharedPreUtil.setString("user_phone", phone);
                if ("1".equals(userInfo.getFirstLogin())) {//首次登陆
                    Controller.sendNotification(baseAct, "guide_print", "", null);
                } else {//非首次登陆
                    Controller.sendNotification(baseAct, "alter_list", alterList, null);
                }
            }
            // These two notifications are sent in every branch, after the guide notification.
            Controller.sendNotification(baseAct, "right_menu_data", obj.toString(), null);
            Controller.sendNotification(baseAct, "log_in", "", null);

            //检查是否开户
            PluginEntity entity = DRCActivity.getPluginEntity();
            // Runs only when a plugin entity is pending (any screen may call login). It assumes
            // the entity's activity is a BizWebActivity.
            if (entity != null) {
                // This passes isLogin true, so the callback's user object carries LoginFirst "1".
                checkForOpenAcct((BizWebActivity) entity.getActivity(), entity,true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void checkForOpenAcct(final BaseActivity baseAct, final PluginEntity entity,boolean isLogin) {
        // This parses the "user_info" that login stored, so it depends on login having run.
        final UserInfo userInfo = GsonUtils.toObj(baseAct.sharedPreUtil.getString("user_info"), UserInfo.class);

        // The flag is set only on this parsed copy and is not written back to preferences.
        if(isLogin)
            userInfo.setLoginFirst("1");
        else
            userInfo.setLoginFirst("0");

        // An empty param string or "1" skips the role check and answers the callback at once. Any
        // other value is sent as the trade id to checkRole.
        final String trandeId = entity.getParams().toString();//获取tradeid
        if (!TextUtils.isEmpty(trandeId) && !"1".equals(trandeId)) {
            // The callback fires only on role-check success. On failure the plugin gets no answer.
            DRCHttp.getInstance().checkRole(baseAct, trandeId, new OnCheckRoleListener() {
                @Override
                public void onChechRoleSucceedListener(String entityId) {
                    if (entity.getCallback() != null) {
                        entity.getCallback().callback(PaserToJson.ObjToJson(userInfo));
                    }
                }

                @Override
                public void onChechRoleFailedListener(String entityId) {

                }
            });
        } else {
            if (entity.getCallback() != null) {
                entity.getCallback().callback(PaserToJson.ObjToJson(userInfo));
            }
        }
    }

    /**
     * 登出
     */
    public static void logout(final BaseActivity baseAct) {
        // Local state is cleared before the server call, so the app is logged out whatever the
        // request's outcome. "user_phone", "token" and "login_type_default" are kept, so gotoLogin
        // then opens the password login.
        DRCHttp.getInstance().clearCookies();
        baseAct.sharedPreUtil.setState("is_login", false);
        baseAct.sharedPreUtil.setString("session_id", "");
        baseAct.sharedPreUtil.setState("is_open_acc", false);

        baseAct.sharedPreUtil.setString("user_info", "");
        baseAct.sharedPreUtil.setString("user_logo", "");
        baseAct.sharedPreUtil.setState("is_sign", false);
        baseAct.sharedPreUtil.setState("print_enable", false);
        baseAct.sharedPreUtil.setState("gesture_enable", false);
        baseAct.sharedPreUtil.setString("bound_device", "");
        baseAct.sharedPreUtil.setString("first_login", "");

        Controller.sendNotification(baseAct, "log_out", "", null);
        //登出上送后台，参数不用传
        Map<String, String> map = new HashMap<>();
        // The map stays empty because the request needs no parameters, and both results are
        // ignored.
        DRCHttp.getInstance().doPost(baseAct, ActionDo.logout, map, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(Object object) {
            }
        });
    }

    /**
     * 设置 登录状态 默认的登录类型
     * SharedPreferences 登录默认类型
     */
    public static void setDefaultLoginType(BaseActivity baseAct,String type) {

        // Fingerprint wins. "F" is always stored, while "G" is stored only when "is_print" is
        // false. Other type values change nothing.
        switch (type) {
            case "F":
                baseAct.sharedPreUtil.setString("login_type_default",type);
                break;
            case "G":
                if(!baseAct.sharedPreUtil.getState("is_print")){
                   baseAct.sharedPreUtil.setString("login_type_default",type);
                }
                break;
        }
    }

    /**
     * 关闭 登录状态 默认的登录类型
     * SharedPreferences 登录默认类型
     */
    public static void closeDefaultLoginType(BaseActivity baseAct,String type) {

        // Closing one method falls back to the other if it is enabled, else to "P" for password.
        // Other type values change nothing.
        switch (type) {
            case "F":
                if(baseAct.sharedPreUtil.getState("is_gestrue")){
                    baseAct.sharedPreUtil.setString("login_type_default","G");
                }else{
                    baseAct.sharedPreUtil.setString("login_type_default","P");
                }
                break;
            case "G":
                if(baseAct.sharedPreUtil.getState("is_print")){
                    baseAct.sharedPreUtil.setString("login_type_default","F");
                }else{
                    baseAct.sharedPreUtil.setString("login_type_default","P");
                }
                break;
        }
    }
}
