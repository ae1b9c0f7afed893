/*
 * Starts screens and swaps fragments by class name. The activity methods target BizDRCActivity or
 * BizWebActivity and name the fragment in the "class_name" extra, with "web_url" and "params" in a
 * bundle for web pages. The fragment methods instantiate a class into R.id.drc_content of a
 * DRCActivity through addFragment or addFragmentByPop. The singleton reuses one intent field,
 * which each call overwrites.
 */
package com.evrilia.aldemex.util;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.action.maintab.TwoFragment;
import com.action.openacc.IDCardCheckFragment;
import com.action.web.WebFragment;
import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.activity.newui.LoginNewActivity;
import com.evrilia.aldemex.base.BizDRCActivity;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.base.DRCActivity;

import java.util.List;

public class GotoUtils {

    private static GotoUtils gotoUtils;

    private Intent intent;

    /**
     * The instance is created on the first call and kept for the life of the process.
     */
    public static GotoUtils getInstance() {
        if (gotoUtils == null) {
            gotoUtils = new GotoUtils();
        }
        return gotoUtils;
    }

    private GotoUtils() {
    }

    /**
     * Opens the login: the login-or-register choice when no user has logged in on this device yet,
     * else the password login.
     */
    public void gotoLogin(BaseActivity baseAct) {
        // "user_phone" is written by CommonWay.login only for a bound device, and logout does not
        // clear it.
        if (TextUtils.isEmpty(baseAct.sharedPreUtil.getString("user_phone"))) {
            intent = new Intent(baseAct, HomeActivity.class);
        } else {
            intent = new Intent(baseAct, LoginNewActivity.class);
        }
        baseAct.startActivity(intent);
    }

    public void gotoOpenAcc(BaseActivity baseAct) {
        intent = new Intent(baseAct, BizDRCActivity.class);
        // The "class_name" extra tells BizDRCActivity which fragment to show.
        intent.putExtra("class_name", IDCardCheckFragment.class.getName());
        baseAct.startActivity(intent);
    }

    /**
     * activity以及fragment，fragment
     *
     * @param baseAct
     * @param webUrl
     */
    public void gotoWebFragment(BaseActivity baseAct, String webUrl) {
        intent = new Intent(baseAct, BizWebActivity.class);
        intent.putExtra("class_name", WebFragment.class.getName());
        Bundle bundle = new Bundle();
        // "web_url" goes in a bundle and is merged into the extras, so the receiver reads it
        // alongside "class_name".
        bundle.putCharSequence("web_url", webUrl);
        intent.putExtras(bundle);
        baseAct.startActivity(intent);
    }
    /**
     * activity以及fragment，fragment
     *
     * @param baseAct
     * @param webUrl
     */
    public void gotoTwoFragment(BaseActivity baseAct, String webUrl) {
        intent = new Intent(baseAct, BizWebActivity.class);
        // This uses the same keys as gotoWebFragment but names TwoFragment.
        intent.putExtra("class_name", TwoFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putCharSequence("web_url", webUrl);
        intent.putExtras(bundle);
        baseAct.startActivity(intent);
    }

    /**
     * activity以及fragment
     * @param baseAct
     * @param webUrl
     * @param list
     */
    public void gotoWebFragment(BaseActivity baseAct, String webUrl, List<String> list) {
        // A null or empty list delegates to the two-argument form, so "params" is then absent
        // rather than empty.
        if (list == null || list.isEmpty()) {
            gotoWebFragment(baseAct,webUrl);
        } else {
            intent = new Intent(baseAct, BizWebActivity.class);
            intent.putExtra("class_name", WebFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putCharSequence("web_url", webUrl);
            // The list is converted by StringUtils.formatParams before it is stored under
            // "params".
            bundle.putSerializable("params", StringUtils.formatParams(list));
            intent.putExtras(bundle);
            baseAct.startActivity(intent);
        }
    }

    /**
     * 直接进一个Activity
     * @param baseAct
     * @param className
     */
    public void gotoFragmentWithActivity(BaseActivity baseAct, String className) {
        intent = new Intent(baseAct, BizDRCActivity.class);
        intent.putExtra("class_name", className);
        baseAct.startActivity(intent);
    }

    public void gotoFragmentWithActivity(BaseActivity baseAct, String className, Bundle bundle) {
        intent = new Intent(baseAct, BizDRCActivity.class);
        intent.putExtra("class_name", className);
        // putExtras copies every key of the bundle, so a "class_name" inside it replaces the value
        // set just above.
        intent.putExtras(bundle);
        baseAct.startActivity(intent);
    }
    /**
     * 进入一个Fragment(通过字符串className来进入)
     *
     * @param drcAct
     * @param className
     */
    public void gotoFragment(DRCActivity drcAct, String className) {
        // Fragment.instantiate creates the class by reflection, so it needs a public no-argument
        // constructor or an exception is thrown.
        Fragment fragment = Fragment.instantiate(drcAct, className);
        drcAct.addFragment(R.id.drc_content, fragment, true);
    }

    public void gotoFragment(DRCActivity drcAct, String className, Bundle bundle) {
        // The bundle becomes the new fragment's arguments.
        Fragment fragment = Fragment.instantiate(drcAct, className, bundle);
        drcAct.addFragment(R.id.drc_content, fragment, true);
    }

    /**
     * 移除前面的Fragment，进入一个Fragment(通过字符串className来进入)
     *
     * @param drcAct
     * @param className
     */
    public void gotoFragmentByPop(DRCActivity drcAct, String className) {
        Fragment fragment = Fragment.instantiate(drcAct, className);
        drcAct.addFragmentByPop(R.id.drc_content, fragment, true);
    }

    public void gotoFragmentByPop(DRCActivity drcAct, String className, Bundle bundle) {
        // This is the same as the two-argument form, with the bundle passed as the fragment's
        // arguments.
        Fragment fragment = Fragment.instantiate(drcAct, className, bundle);
        drcAct.addFragmentByPop(R.id.drc_content, fragment, true);
    }
}
