package com.evrilia.aldemex.util.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrilia.aldemex.view.dialog.CommonDialogs;

/**
 * Offers a new app version: a forced update can only be taken, an offered one can be put off
 * (then the caller goes on), and "no update" goes on at once. Taking it opens the package's
 * address, where the system downloads it.
 */
public class UpdateManagerUtil {

    public interface UpdateCallBack {
        void updatePass();
    }

    private final Activity activity;

    public UpdateManagerUtil(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(final UpDateInfo info, final UpdateCallBack callBack) {
        if ("2".equals(info.getForced())) {
            callBack.updatePass();
            return;
        }
        final boolean forced = "1".equals(info.getForced());
        final CommonDialogs dialog = new CommonDialogs(activity, "发现新版本",
                "新版本 " + info.getVersionName() + (forced ? "，请更新后使用" : "，是否现在更新？"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightText("立即更新").setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forced) {
                    dialog.dismiss();
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getFilePath())));
            }
        });
        if (forced) {
            dialog.hideLeftTxt();
        } else {
            dialog.setLeftText("以后再说").setOnLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.updatePass();
                }
            });
        }
        dialog.show();
    }
}
