/*
 * Shares a web link to QQ through the shared MainActivity.mTencent instance. The title, summary
 * and URL come from a ShareContent fetched asynchronously by getShareContent, so share works only
 * after that request has succeeded; before then it shows a failure toast. When a share completes,
 * the default listener reports it to the server with a Share post whose result is ignored.
 */
package com.evrilia.aldemex.util.share;

import android.os.Bundle;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.bean.share.ShareContent;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.DrawableToSDCard;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ分享工具方法封装类
 */

public class QQShareUtils {

    private BaseActivity baseAct;
    private ShareContent share;

    public QQShareUtils(BaseActivity act) {
        this.baseAct = act;
    }

    public QQShareUtils(BaseActivity act, IUiListener listener) {
        this.baseAct = act;
        // Field initializers run before this body, so the caller's listener replaces the default
        // one that reports shares.
        this.listener = listener;
    }

    private int mExtarFlag = 0;

    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Map<String,String> params = new HashMap<String, String>();
            // The post carries empty parameters, and both its success and error callbacks are
            // ignored.
            DRCHttp.getInstance().doPost(baseAct, ActionDo.Share, params, false, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(Object key) {
                }
            });
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    public void share(int shareFlag){
        if (share == null) {
            ToastUtils.showCenterToast(baseAct, R.string.share_failed);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", share.getShareUrl());
            bundle.putString("title", share.getShareTitle());
            bundle.putString("imageLocalUrl", DrawableToSDCard.getInstance(baseAct).saveDrawableById());
            bundle.putString("summary", share.getShareContent());
            bundle.putString("appName", "");
            // With mExtarFlag fixed at 0, the flag is just shareFlag; for example, 2 stays 2.
            int doFlag = mExtarFlag | shareFlag;
            bundle.putInt("cflag", doFlag);
            // MainActivity.mTencent must have been created before this call.
            MainActivity.mTencent.shareToQQ(baseAct, bundle, listener);
        }
    }

    public void getShareContent() {
        Map<String,String> params = new HashMap<>();
        DRCHttp.getInstance().doPost(baseAct, ActionDo.ShareContent, params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A failed request leaves share unchanged, which is null if nothing has been
                // fetched yet.
                share = GsonUtils.toObj(o.toString(), ShareContent.class);
            }

            @Override
            public void onError(Object key) {

            }
        });
    }

}
