/*
 * Shows a full-size preview of an image file whose path arrives in the "params" argument.
 * initDatas shows the mask dialog and decodes the file on a worker thread. It posts the Bitmap to
 * a Handler created with the constructing thread's Looper; the Handler sets the image and hides
 * the dialog. The confirm button pops back to the previous fragment.
 */
package com.action.identity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.util.MethodUtils;
import com.vlife.mobile.R;

public class AuthPreFragment extends DRCFragment {

    private ImageView ivPre;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authpre;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.auth_pre);
        getBackIv().setVisibility(View.GONE);

        getRightTv().setTextColor(getResources().getColor(R.color.txtblue));
        getRightTv().setVisibility(View.VISIBLE);
        getRightTv().setText(R.string.confirm);

        ivPre = (ImageView) contentView.findViewById(R.id.authpre_iv);
        MethodUtils.scaleImageView(activity, ivPre);
        getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevBackStacFragment();
            }
        });
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);

        Bundle bundle = getArguments();
        // Without a "params" key nothing is decoded and the mask dialog is never shown, so the
        // image view stays empty.
        if (bundle != null && bundle.containsKey("params")) {
            activity.showMaskDialog();
            final String path = bundle.getString("params");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                    // decoded. In that case a null bitmap is posted and the view is cleared.
                    Bitmap photo = BitmapFactory.decodeFile(path);
                    Message message = handler.obtainMessage();
                    message.obj = photo;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs on the Handler's Looper thread, so the view may be touched here. The mask
            // dialog shown before decoding is hidden only at this point.
            Bitmap photo = (Bitmap) msg.obj;
            ivPre.setImageBitmap(photo);
            activity.hideMaskDialog();
        }
    };
}
