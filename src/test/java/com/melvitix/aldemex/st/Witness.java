package com.melvitix.aldemex.st;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.galravo.sdk.local.token.LocalTokenManager;
import com.melvitix.aldemex.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the witnessing tests share. They stay behind the SDK's package check: no SDK token is held.
 */
final class Witness {

    private static Dialog lastRead;

    private Witness() {
    }

    static void setUp() throws java.io.IOException {
        StandInServer.start();
        lastRead = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalTokenManager.setSdkToken(null);
    }

    /** Runs the main looper until the condition holds (the SDK answers from its pool threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the screen to start the next one of the app and returns its intent. */
    static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // permission requests and system screens are started too; they are no screen of the app
        await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null && intent[0].getComponent() != null
                && intent[0].getComponent().getPackageName().equals(activity.getPackageName()));
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Waits for a confirm or alert dialog newer than the last one read (a loading dialog is none) and returns its message. */
    static String dialogText() throws InterruptedException {
        TextView[] content = new TextView[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || dialog == lastRead || !dialog.isShowing()) {
                return false;
            }
            content[0] = dialog.findViewById(R.id.tv_content_common_dialog);
            if (content[0] == null) {
                content[0] = dialog.findViewById(R.id.tv_content);
            }
            lastRead = dialog;
            return content[0] != null;
        });
        return content[0].getText().toString();
    }

    /** A JPEG photo, 640x400, of a grey gradient (or, blank, all black). */
    static byte[] photo(boolean blank) {
        Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 640; x++) {
                int grey = blank ? 0 : (x + y) * 255 / 1040;
                bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
