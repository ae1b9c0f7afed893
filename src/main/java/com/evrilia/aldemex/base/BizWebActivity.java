package com.evrilia.aldemex.base;

import android.content.Intent;

import com.evrilia.aldemex.util.OCRUtils;
import com.intsig.ccrengine.CCREngine;
import com.melvitix.framework.entity.PluginEntity;

/**
 * Hosts an H5 fragment (WebFragment, TwoFragment) named by the extra "class_name"; the fragment
 * reads "web_url" and "params" from the same extras. Hosting works as in BizDRCActivity. A card
 * scan that the page asked for (CSIIControl.doOCR) answers the page's pending plugin call with the
 * card number, or "" when nothing was read.
 */
public class BizWebActivity extends BizDRCActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginEntity entity = getPluginEntity();
        if (requestCode == OCRUtils.REQ_CODE_CAPTURE_BANK && entity != null && entity.getCallback() != null) {
            CCREngine.ResultData result = resultCode == RESULT_OK && data != null
                    ? (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT") : null;
            entity.getCallback().callback(result != null && result.getCode() > 0 ? result.getCardNumber() : "");
        }
    }
}
