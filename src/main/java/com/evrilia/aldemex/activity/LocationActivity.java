/*
 * Shows a bundled web page for choosing a city and lets that page talk to this screen through
 * JavaScript. The screen's launching intent may carry a "city" extra, which the page can read back
 * through getMapLoca. When the page calls finishActivity, the chosen city is returned to the
 * caller with result code 2 and the screen closes. onDestroy detaches and destroys the web view.
 */
package com.evrilia.aldemex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.web.CSIIWebView;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;

public class LocationActivity extends DRCActivity implements View.OnClickListener {

    
    /**
     * Holds the launching intent's "city" extra; it stays null when none was sent, and the page
     * then gets null from getMapLoca.
     */
    public String amapLoca;

    private CSIIWebView mCSIIWebView;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initCustomViews(View contentView) {

        
        getHeadView().setVisibility(View.GONE);
        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view);
        
        // 设置网页的文字大小为默认
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        
        // The fragment after "#" selects the city view inside the bundled index.html.
        String assetsurl = "file:///android_asset/index.html#/city";

        
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this activity as window.aldemex, and only methods marked
        // @JavascriptInterface can be called from it.
        mCSIIWebView.addJavascriptInterface(this, "aldemex");
        mCSIIWebView.loadUrl(assetsurl,new OnLoadUrlFinishListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
            }
        });

        Intent intent = getIntent();

        if (intent.getStringExtra("city") != null) {
            amapLoca = intent.getStringExtra("city");
        }
        
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mCSIIWebView != null) {

                // The web view is emptied and detached from its parent before destroy, so it is no
                // longer part of the layout when it is torn down.
                mCSIIWebView.removeAllViews();

                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent())
                            .removeView(mCSIIWebView);
                }

                mCSIIWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCSIIWebView.clearCache(true);
        mCSIIWebView.clearHistory();
        
    }

    @Override
    public void onClick(View v) {
        

    }
    
    
    
    // 返回传入的城市，供网页读取
    
      @JavascriptInterface//（增加的标识，一定要注意，否则不能跟JS 进行交互，html 端不能识别本地对象）
      public String getMapLoca(){
     
          return amapLoca;
      }
      
     
  
      @JavascriptInterface
	   public void finishActivity(String city) { 
    	  // Android runs JavascriptInterface methods on a background thread, not the UI thread.
    	  // The caller receives result code 2 and the "city" extra in onActivityResult.
    	  Intent intent = new Intent();
          intent.putExtra("city", city);
          LocationActivity.this.setResult(2, intent);
          LocationActivity.this.finish();
      }
      
    
      @JavascriptInterface
      public  void showMainTabTime(String showtime) { 
    	  // Only writes the page's value to the debug log.
    	  Log.d("showtime","----"+showtime);
      }
    

}
