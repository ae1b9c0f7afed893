/*
 * Stand-in for the intsig bank-card scan screen (not served by any registry; it reads the card
 * number from the camera picture). Reading a card number from a picture is what no served package
 * can do here: the screen answers at once that nothing was read, and the caller takes its
 * "scan failed" path; the number can be typed instead.
 */
package com.intsig.ccrengine;

import android.app.Activity;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
