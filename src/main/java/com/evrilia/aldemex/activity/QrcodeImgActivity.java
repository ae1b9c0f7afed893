/*
 * Shows the member card from values that IndexFragment holds in static fields: the name, the card
 * level text and a QR image drawn from str_QrCode. Nothing is fetched here, so the screen shows
 * whatever those fields hold when it opens. A tap anywhere on the root closes it with a slide
 * animation.
 */
package com.evrilia.aldemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.maintab.IndexFragment;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.evrilia.aldemex.R;

/**
 * The member card: the QR code and the member's name and card level that the home tab fetched
 * (UserQRImg). A tap closes it.
 */
public class QrcodeImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_img);
        ImageView code = (ImageView) findViewById(R.id.qrcode_img_code);
        ((TextView) findViewById(R.id.qrcode_img_name)).setText(IndexFragment.userName);
        ((TextView) findViewById(R.id.qrcode_img_card)).setText(IndexFragment.cardMemberCN + " " + IndexFragment.cardMemberEN);
        // A cardMember equal to 2170012001 gets home_top_bg; any other value, null included, gets
        // the golden background.
        findViewById(R.id.qrcode_img_card).setBackgroundResource("2170012001".equals(IndexFragment.cardMember)
                ? R.drawable.home_top_bg : R.drawable.home_top_golden_bg);
        try {
            // If createQRCode throws, the trace is printed and the image stays empty, while the
            // name and card still show.
            code.setImageBitmap(IndexFragment.createQRCode(IndexFragment.str_QrCode, 500));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.qrcode_img_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so that the closing transition uses these animations.
                overridePendingTransition(R.anim.anim_top_in, R.anim.anim_bottom_out);
            }
        });
    }

    @Override
    public void noticeReceiver(BaseActivity act, String action, String msg, ObserverCallback callback) {
    }
}
