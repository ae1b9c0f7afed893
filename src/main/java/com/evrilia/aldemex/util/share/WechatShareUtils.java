/*
 * Shares a web page to WeChat through its open SDK. The constructor creates and registers the API
 * client, and getShareContent fetches the ShareContent asynchronously. shareForWechat then builds
 * a webpage message with a 150-pixel square thumbnail of the app logo and sends it to the scene
 * the caller gives. Sharing before the content arrives only shows a failure toast.
 */
package com.evrilia.aldemex.util.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.share.ShareContent;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.Util;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享功能封装类
 */

public class WechatShareUtils {

    private static final int THUMB_SIZE = 150;

    private BaseActivity baseAct;
    private IWXAPI iwxapi;
    private ShareContent share;

    public WechatShareUtils (BaseActivity act) {

        this.baseAct = act;
        iwxapi = WXAPIFactory.createWXAPI(baseAct, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareForWechat(int flag) {

        // The installed client's API level must reach the level the SDK lists for timeline
        // support; below that, only an unsupported toast is shown.
        if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {

            ToastUtils.showCenterToast(baseAct, R.string.errcode_unsupport);

        } else {

            if (share == null) {
                ToastUtils.showCenterToast(baseAct, R.string.share_failed);
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = share.getShareUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = share.getShareTitle();
                msg.description = share.getShareContent();
                Bitmap bmp = BitmapFactory.decodeResource(baseAct.getResources(), R.mipmap.app_logo);
                // The thumbnail is scaled to exactly 150 by 150, ignoring the logo's aspect ratio.
                // The full-size bitmap is recycled right after, because only the thumbnail is used
                // from here on.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A transaction id built from "webpage" lets the response be matched to this
                // request.
                req.transaction = MethodUtils.buildTransaction("webpage");
                req.message = msg;
                // flag goes straight into scene, so callers pass one of the SendMessageToWX.Req
                // scene values.
                req.scene = flag;
                iwxapi.sendReq(req);
            }
        }
    }

    public void getShareContent() {
        Map<String,String> params = new HashMap<>();
        DRCHttp.getInstance().doPost(baseAct, ActionDo.ShareContent, params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Errors are ignored and leave share as it was, which is null if no fetch has
                // succeeded yet.
                share = GsonUtils.toObj(o.toString(), ShareContent.class);
            }

            @Override
            public void onError(Object key) {

            }
        });
    }

}
