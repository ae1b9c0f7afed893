/*
 * Confirms the user's login password before a gesture password is set up or changed. A confirm tap
 * fetches a server timestamp, encrypts the typed password against it, and posts it with a one-time
 * token. On success it opens GestureSettingFragment with the same arguments bundle. The token is
 * fetched in initDatas and fetched again after a failed check, so a retry sends a new one.
 */
package com.action.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.view.item.CommonItemPGE;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码确认密码
 */
public class GestureConfirmPWFrgment extends DRCFragment{

	private TextView cancel;
	private TextView confirm;
	private CommonItemPGE item;
	private Bundle bundle;

	/**
	 * Filled asynchronously by getGenToken and empty until its first callback; if that fetch
	 * fails, it holds the error code instead.
	 */
	private String genToken ="";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gesture_comfirm_pw;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getHeadView().setVisibility(View.GONE);
		cancel = (TextView) contentView.findViewById(R.id.gesture_pw_left);
		confirm = (TextView) contentView.findViewById(R.id.gesture_pw_right);
		item = (CommonItemPGE) contentView.findViewById(R.id.gesture_pw_confirm);
		item.initPGE(true);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevBackStacFragment();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The confirm tap pops this fragment off the back stack before the requests start;
				// the callbacks below still use activity, item and bundle afterwards.
				prevBackStacFragment();
				Map<String, String> params = new HashMap<String, String>();
				// The parameter map is empty. The returned timestamp is the input to
				// item.getEncrypt. On error nothing happens, so no password check is sent.
				DRCHttp.getInstance().doPost(activity, ActionDo.GenTimeStamp, params, true, new NetWorkUtil.ResultCallBack() {
					@Override
					public void onSuccess(Object result) {
						checkLoginPwd(DRCHttp.getTimeStamp(result));
					}
					@Override
					public void onError(Object result) {
					}
				});
			}
			
		});
	}

	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		// Keeps the caller's arguments, such as flag "T" or "M" from GestureIndexFragment, so they
		// reach GestureSettingFragment unchanged.
		bundle = getArguments();
		getGenToken();
	}

	/**
	 * 检查登陆密码
	 * genToken
	 */
	private void checkLoginPwd(String timeStamp){
		Map<String, String> params= new HashMap<String, String>();
		params.put("Password", item.getEncrypt(timeStamp));
		params.put("_rTokenName", genToken);
		DRCHttp.getInstance().doPost(activity, ActionDo.CheckLoginPwd, params, true, new NetWorkUtil.ResultCallBack() {
			@Override
			public void onSuccess(Object result) {
				GotoUtils.getInstance().gotoFragmentWithActivity(activity,GestureSettingFragment.class.getName(),bundle);
			}
			@Override
			public void onError(Object result) {
				// A failed check refreshes the one-time token so the next confirm tap sends a new
				// one.
				getGenToken();
			}
		});
	}

	/**
	 * 获取一次性随机数
	 */
	private void getGenToken(){
		DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
			@Override
			public void onActionSucceedListener(String genToken) {
				GestureConfirmPWFrgment.this.genToken = genToken;
			}
			@Override
			public void onActionFailedListener(String errorCode) {
				// On failure the error code takes the token's place, and the next check sends it
				// as _rTokenName.
				GestureConfirmPWFrgment.this.genToken = errorCode;
			}
		});
	}
}
