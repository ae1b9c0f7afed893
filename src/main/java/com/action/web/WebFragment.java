/*
 * Hosts a CSIIWebView that loads the URL given in the "web_url" argument and connects the page to
 * the fragment's title bar. initCustomViews must run before initDatas, because it looks up and
 * configures the view that initDatas then loads. The load listener records in isLoadSuccess
 * whether the page loaded. The back button uses that flag: after a successful load it asks the
 * page through the "VXBack" plugin and closes only on a "true" reply; otherwise it closes at once.
 * onDetach removes and destroys the view.
 */
package com.action.web;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.interf.OnTimeOutListener;
import com.melvitix.core.interf.UIInterface;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.web.CSIIWebView;
import com.evrilia.aldemex.base.DRCFragment;
import com.vlife.mobile.R;

public class WebFragment extends DRCFragment{
	private CSIIWebView mCSIIWebView;
	/**
	 * Written only by the load listener and false until onSuccess runs, so a back press before the
	 * page finishes, or after a failure, closes without asking the page.
	 */
	private boolean isLoadSuccess = false;

	@Override
	public void noticeReceiver(BaseActivity baseActivity, String msgName, String msgVal,
			ObserverCallback observerCallback) {}

	@Override
	public void onDetach() {
		// The view is taken out of its parent before destroy; any exception during teardown is
		// printed and super.onDetach still runs.
		try {
			if(mCSIIWebView != null){
				mCSIIWebView.removeAllViews();
				if(mCSIIWebView.getParent() != null){
					((ViewGroup)mCSIIWebView.getParent()).removeView(mCSIIWebView);
				}
				mCSIIWebView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetach();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_web;
	}

	@Override
	protected void initCustomViews(final View rootView) {
		mCSIIWebView = (CSIIWebView) rootView.findViewById(R.id.web_view);
		mCSIIWebView.showProgessView();
		mCSIIWebView.getSettings().setTextZoom(100);
		mCSIIWebView.setNativeCacheSwitch(false);
		// 添加回退按钮监听事件
		getBackIv().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		// The listener body is empty, so a timeout reported to the activity leads to no action
		// from this fragment.
		activity.setOnTimeOutListener(new OnTimeOutListener() {
			@Override
			public void onTimeOut(Dialog dia) {
				
			}
		});
        // The page can hide or show the back button and replace the title text through these
        // callbacks.
        mCSIIWebView.setUiInterface(new UIInterface() {
            @Override
            public void HideBackButton() {
                getBackIv().setVisibility(View.GONE);
            }

            @Override
            public void ShowBackButton() {
                getBackIv().setVisibility(View.VISIBLE);
            }

            @Override
            public void SetTitle(String title) {
                getTitleTv().setText(title);
            }
        });
	}
	
	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		// Relies on mCSIIWebView having been assigned in initCustomViews; the URL is read from the
		// fragment arguments.
		String url = getArguments().getString("web_url");
		mCSIIWebView.loadUrl(url, new OnLoadUrlFinishListener() {

			@Override
			public void onSuccess() {
				isLoadSuccess = true;
			}

			@Override
			public void onFailure() {
				isLoadSuccess = false;
			}
		});
	}

	private void goBack() {
		if(isLoadSuccess){
			mCSIIWebView.callJsPlugin("VXBack", "", new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					// String.valueOf turns a null reply into "null", so only a reply whose text is
					// exactly "true" closes the activity; any other reply leaves the page open.
					if("true".equals(String.valueOf(data))){
						//如果html返回true，则destoryWeb
						//否则什么也不做
						destoryWeb();
					}
				}
			});
		}else{
			destoryWeb();
		}
	}
	
	/**
	 * 销毁webview
	 */
	private void destoryWeb(){
		//清除缓存和历史记录
		mCSIIWebView.clearCache(true);
		// Cache and history are cleared before the hosting activity is finished.
		mCSIIWebView.clearHistory();
		getDRCActivity().finish();
	}
}
