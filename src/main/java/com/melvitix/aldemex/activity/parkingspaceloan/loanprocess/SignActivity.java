/*
 * Collects a finger-drawn signature: SignView adds touch points to one Path, the clear button
 * resets that Path, and confirm renders the pad into a bitmap, encodes it as PNG then Base64, and
 * returns it with the incoming text. The Path is the state shared by onClick and SignView's touch
 * handler.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;

import java.io.ByteArrayOutputStream;

/**
 * The handwritten signature an H5 contract page asks for (WebviewActivity.goToSignature): the
 * page's "text" names what is signed and is shown above the pad. "确定" gives back the signature
 * as Base64 PNG ("viewBitmap") under that name ("key"); "重写" clears the pad.
 */
public class SignActivity extends DRCActivity implements View.OnClickListener {
    private SignView pad;
    private View clear, confirm;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("签名");
        ((TextView) view.findViewById(R.id.tv_sign_text)).setText(getIntent().getStringExtra("text"));
        pad = new SignView(this);
        ((FrameLayout) view.findViewById(R.id.fl_sign)).addView(pad);
        clear = view.findViewById(R.id.btn_sign_clear);
        confirm = view.findViewById(R.id.btn_sign_confirm);
        clear.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clear empties the path and invalidates so the pad redraws blank; any other click is the
        // confirm button.
        if (v == clear) {
            pad.path.reset();
            pad.invalidate();
        } else if (pad.path.isEmpty()) {
            ToastUtils.showToast(this, "请先签名");
        } else {
            // The bitmap takes the pad's current on-screen size, and draw renders the white
            // background plus the strokes, so the PNG is black on white rather than transparent.
            Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
            pad.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            setResult(RESULT_OK, new Intent()
                    .putExtra("viewBitmap", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
                    .putExtra("key", getIntent().getStringExtra("text")));
            finish();
        }
    }

    /** A white pad that draws the finger's strokes. */
    static class SignView extends View {
        /**
         * Package-visible so the activity can test and reset it; it holds every stroke since the
         * last clear.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new sub-path so separate strokes are not joined by a line; every other
            // action, up included, extends the current stroke to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, which keeps the move events coming after down.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
