/*
 * Shows the gesture-password switch and a modify row, both driven by the locally stored
 * "is_gestrue" state. Turning the switch on, or tapping modify, opens GestureConfirmPWFrgment with
 * flag "T" or "M". Turning it off posts GesturePwdClose; on success it clears the stored state and
 * the default "G" login type and sends notification "G". showGestureModify re-syncs the switch and
 * the row from stored state at start, on back-stack changes, on a failed close and on notice "G".
 * It raises doNothing around its own setChecked calls so the listener ignores them.
 */
package com.action.gesture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码
 */
public class GestureIndexFragment extends DRCFragment{

	private Switch aSwitch;
	private CommonItemText itemSwitch, itemModify;

	/**
	 * 处理switch事件
	 */
	private boolean doNothing = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gesture_index;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getTitleTv().setText(R.string.gesture_title);

		itemSwitch = (CommonItemText) contentView.findViewById(R.id.gesture_switch);
		// Inflated with no parent so it can be attached into the row through addExtra.
		aSwitch = (Switch) LayoutInflater.from(activity).inflate(R.layout.common_switch,null);
		itemSwitch.getItem().setBackgroundResource(R.color.bgWhite);
		itemSwitch.addExtra(aSwitch);

		itemModify = (CommonItemText) contentView.findViewById(R.id.gesture_modify);
		showGestureModify();

		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!doNothing){
					// Turning on stores nothing here. The switch stays checked until
					// showGestureModify re-reads the stored state, for example when the back stack
					// changes.
					if(isChecked){
						Bundle bundle = new Bundle();
						bundle.putString("flag","T");
						GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(),GestureConfirmPWFrgment.class.getName(),bundle);
					}else{
						Map<String, String> params = new HashMap<String, String>();
						DRCHttp.getInstance().doPost(activity, ActionDo.GesturePwdClose, params, true, new NetWorkUtil.ResultCallBack() {
							@Override
							public void onSuccess(Object result) {
								ToastUtils.showCenterToast(activity,R.string.gestrue_close);
								activity.sharedPreUtil.setState("is_gestrue", false);//本地手势密码状态为false
								CommonWay.closeDefaultLoginType(activity, "G");
								Controller.sendNotification(activity,"G","",null);
							}
							@Override
							public void onError(Object result) {
								// The close failed, so the stored state is still true; re-syncing
								// turns the switch back on and keeps the modify row visible.
								showGestureModify();
							}
						});
					}
				}
			}
		});

		itemModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("flag","M");
				GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(),GestureConfirmPWFrgment.class.getName(),bundle);
			}
		});
	}

	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
	}

	/**
	 * 显示修改手势密码
	 */
	private void showGestureModify(){
		// Must be raised before setChecked, otherwise the listener would treat the programmatic
		// change as a user toggle and start an enable or close request.
		doNothing = true;
		if(activity.sharedPreUtil.getState("is_gestrue")){
			aSwitch.setChecked(true);
			itemModify.setVisibility(View.VISIBLE);
		}else{
			aSwitch.setChecked(false);
			itemModify.setVisibility(View.GONE);
		}
		doNothing = false;
	}

	/**
	 * fragment切换时调用
	 */
	@Override
	public void onBackStackChanged(String nextFragmentName) {
		super.onBackStackChanged(nextFragmentName);
		// Returning from the confirm or setting screens re-reads stored state. An enable that was
		// cancelled therefore flips the switch back off.
		showGestureModify();
	}

	/**
	 * 通知接收
	 */
	@Override
	public void noticeReceiver(BaseActivity acy, String noticeName, String info, ObserverCallback callback) {
		super.noticeReceiver(acy, noticeName, info, callback);
		switch (noticeName) {
			case "G":
				// Re-syncs the views whenever "G" arrives, after gesture setup succeeds elsewhere
				// or after a close.
				showGestureModify();
				break;
			default:
				break;
		}
	}
}
