/*
 * Records a new gesture by having the user draw it twice. time counts draws and firstCode keeps
 * the first one. A matching second draw fetches a timestamp, then posts GesturePwdSet with
 * operFlag, the one-time token and, when entered from the guide, LeadGesture. Success stores the
 * local state, sets "G" as the default login type, sends notification "G" and finishes the host
 * activity. A failed timestamp or set request resets to the first draw, while a mismatch keeps
 * firstCode and asks again. The dot table mirrors the blocks selected in the current draw.
 */
package com.action.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.gesture.GestureLockViewGroup;
import com.vlife.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码设置界面
 * 
 */
public class GestureSettingFragment extends DRCFragment {

	private List<ImageView> mList = new ArrayList<ImageView>();
	private TextView hint;
	/**
	 * Draw counter. A first draw makes it 1. A matching second draw makes it 2 and it stays there
	 * until a failure resets it to 0. A mismatched second draw goes 1 to 2 and back to 1.
	 */
	private int time = 0;
	/**
	 * Code of the first draw; later draws are compared against it, and it is cleared to ""
	 * whenever the flow restarts.
	 */
	private String firstCode;

	/**
	 * 操作标识,来自参数flag
	 */
	private String operFlag = "";


	//手势引导进来时
	private String paramsStr = "";

	/**
	 * 随机数
	 */
	private String genToken ="";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gesture_setting;
	}

	@Override
	protected void initCustomViews(View contentView) {

		Bundle bundle = getArguments();
		if(bundle!=null && bundle.containsKey("flag")){
			operFlag = bundle.getString("flag");
		}
		
		if(bundle!=null && bundle.containsKey("params")){
			paramsStr = bundle.getString("params");
			if("from_gguide".equals(paramsStr)){
				getTitleTv().setText(R.string.guide_gesture);
				getBackIv().setVisibility(View.GONE);
				getRightTv().setVisibility(View.VISIBLE);
				getRightTv().setText(R.string.splash_skip);
				getRightTv().setTextColor(activity.getResources().getColor(R.color.txtblue));
				getRightTv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDRCActivity().finish();
						Controller.sendNotification(activity, "alter_list", activity.sharedPreUtil.getString("alter_list"), null);
					}
				});
			}
		}else{
			getTitleTv().setText(R.string.gesture_setting);
		}
		
		GestureLockViewGroup group = (GestureLockViewGroup) contentView.findViewById(R.id.gesture_sgroup);
		hint = (TextView) contentView.findViewById(R.id.gesture_shint);

		// A count of 3 collects nine ImageViews, gesture_sdot_1 to gesture_sdot_9, in order, so
		// list index i matches block id i+1.
		for (int i = 0; i < group.getCount() * group.getCount(); i++) {
			int rI = i + 1;
			ImageView iv = (ImageView) contentView.findViewById(MethodUtils.getResourceRId("gesture_sdot_" + rI));
			mList.add(iv);
		}

		group.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

			/**
			 * 选中监听
			 */
			@Override
			public void onBlockSelected(int cId) {
				// Block ids from the group start at 1, while the dot list is 0-based.
				drawDotTable(cId - 1);
				hint.setTextColor(getResources().getColor(R.color.txtSomber));
				if(0 == time){
					hint.setText(R.string.gesture_draw);
				}else{
					hint.setText(R.string.gestrue_confirm);
				}
			}

			/**
			 * 绘制完成监听
			 */
			@Override
			public void onGestureEvent(String code, int lenght) {
				try {
					time = time+1;
					if(1 == time){
						firstCode = code;
					}else if(2 == time){
						// Only the second draw is compared; only a match starts the requests.
						if(firstCode.equals(code)){
							Map<String, String> params = new HashMap<String, String>();
							// A fresh timestamp is fetched for each set attempt; if it fails, the
							// flow restarts at the first draw.
							DRCHttp.getInstance().doPost(activity, ActionDo.GenTimeStamp, params, true, new NetWorkUtil.ResultCallBack() {
								@Override
								public void onSuccess(Object result) {
									String timeStamp = DRCHttp.getTimeStamp(result);
									gesturePwdSet(timeStamp);
								}
								@Override
								public void onError(Object result) {
									time = 0;
									hint.setTextColor(getResources().getColor(R.color.txtSomber));
									hint.setText(R.string.gesture_draw);
									firstCode = "";
								}
							});
						}else{
							hint.setTextColor(getResources().getColor(R.color.txtRed));
							hint.setText(R.string.gestrue_no_same);
							// Undoes this draw's increment so time stays 1, and the next draw is
							// compared with firstCode again.
							time = time-1;
						}
					}else{
						// Reached when time exceeds 2, for example by drawing while the set
						// request is pending; the decrement returns it to 2.
						hint.setTextColor(getResources().getColor(R.color.txtRed));
						hint.setText(R.string.gestrue_no_same);
						time = time-1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 手势线过短监听
			 */
			@Override
			public void onGestureLongNoMatch(boolean isMatch) {
				if (!isMatch) {
					hint.setTextColor(getResources().getColor(R.color.txtRed));
					hint.setText(R.string.login_gestrue_lenght_no);
				}
			}

			/**
			 * 刷新View监听
			 */
			@Override
			public void onRefreshView() {
				resetDotTable();
				// After an accepted first draw, the reset view prompts for the confirmation draw.
				if (1 == time) {
					hint.setText(R.string.gestrue_confirm);
				}
			}
		});
	}

	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		getGenToken();
	}

	/**
	 * 二次绘制完成,设置手势密码
	 */
	private void gesturePwdSet(String timeStamp){
		Map<String, String> params = new HashMap<String, String>();
		params.put("OperFlag", operFlag);
		// If the token fetch failed, this carries the stored error code instead of a token.
		params.put("_rTokenName", genToken);
		if("from_gguide".equals(paramsStr)){
			params.put("LeadGesture", "Y");
		}
		DRCHttp.getInstance().doPost(activity, ActionDo.GesturePwdSet, params, true, new NetWorkUtil.ResultCallBack() {
			@Override
			public void onSuccess(Object result) {
				ToastUtils.showCenterToast(activity,R.string.gestrue_open);
				activity.sharedPreUtil.setState("is_gestrue", true);//本地手势密码状态为true
				CommonWay.setDefaultLoginType(activity, "G");
				Controller.sendNotification(activity,"G","",null);
				getDRCActivity().finish();
			}
			@Override
			public void onError(Object result) {
				// A fresh token is fetched so the next attempt does not reuse the one just sent,
				// and the whole two-draw flow starts over.
				getGenToken();
				//手势出现错误，清空数据
				time = 0;
				hint.setTextColor(getResources().getColor(R.color.txtSomber));
				hint.setText(R.string.gesture_draw);
				firstCode = "";
			}
		});
	}

	/**
	 * 标记选中的圆点
	 * 
	 * @param cId
	 *            ,下标,从0开始
	 */
	private void drawDotTable(int cId) {
		// A disabled dot marks the block as selected in the current draw.
		mList.get(cId).setEnabled(false);
	}

	/**
	 * reset dot status
	 */
	private void resetDotTable() {
		// Re-enables every dot so the next draw starts from an empty table.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setEnabled(true);
		}
	}

	/**
	 * 获取一次性随机数
	 */
	private void getGenToken(){
		DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
			@Override
			public void onActionSucceedListener(String genToken) {
				GestureSettingFragment.this.genToken = genToken;
			}
			@Override
			public void onActionFailedListener(String errorCode) {
				// On failure the error code takes the token's place and is sent as _rTokenName in
				// the next set request.
				GestureSettingFragment.this.genToken = errorCode;
			}
		});
	}
}
