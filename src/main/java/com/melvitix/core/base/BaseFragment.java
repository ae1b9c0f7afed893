/*
 * Base for fragments that register a Controller observer forwarding to noticeReceiver while
 * attached, and pass navigation to a parent BaseListFragment when there is one. The host
 * BaseActivity is kept so results can be passed back.
 */
package com.melvitix.core.base;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.interf.ControlObserver;

/**
 * @Title: BaseFragment
 * @Package com.melvitix.core.base
 * 
 */
public abstract class BaseFragment extends Fragment {
	private BaseListFragment baseListFragment;
	public BaseActivity activity;
	
	ControlObserver observer = new ControlObserver() {
		public void execute(BaseActivity act, String action, String msg,
				ObserverCallback callback) {
			noticeReceiver(act, action, msg, callback);
		}
	};
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// activity stays null when the host is not a BaseActivity, and forResult then throws.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
		// Without a BaseListFragment parent, the navigation methods below do nothing.
		if (getParentFragment() instanceof BaseListFragment) {
			this.baseListFragment = (BaseListFragment) getParentFragment();
		}
		Controller.registerObserver(observer);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Controller.unregisterObserver(observer);
	}
	
	// 启动一个fragment
	public void startFragment(BaseFragment fragment, boolean isBack) {
		if (baseListFragment != null)
			baseListFragment.startFragment(fragment, isBack);
	}
	
	// 关闭一个fragment
	public void finishFragment() {
		if (baseListFragment != null)
			baseListFragment.finishFragment();
	}
	
	// 返回到某一个fragment
	public void backToFragment(BaseFragment fragment) {
		if (baseListFragment != null)
			baseListFragment.backToFragment(fragment);
	}
	
	/**
	 * Not a framework override. The back key closes this fragment through the parent and reports
	 * the key as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishFragment();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when arguments exist but lack key_fragment_params, and an empty string only
	 * when there are no arguments.
	 */
	public String getParams() {
		if (getArguments() != null)
			return getArguments().getString("key_fragment_params");
		else
			return "";
	}
	
	/**
	 * 结果反馈给上一个activity
	 */
	public void forResult(String result) {
		Intent data = new Intent();
		data.putExtra("key_act_result", result);
		activity.forResult(data);
	}
	
	public abstract void noticeReceiver(BaseActivity act, String action,
			String msg, ObserverCallback callback);
	
}
