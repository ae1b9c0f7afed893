/*
 * Binds a bank card in the account-opening flow. The card number comes either from the
 * ISCardScanActivity scanner, handled in onActivityResult, or from typing. A typed number is
 * detected when a global layout pass finds the keyboard hidden. Both paths call openAcctQry, which
 * looks up the bank and stores bankNameQry. The bank name can also be picked from a wheel dialog
 * filled by initNetDatas. The next button, enabled only by the agreement checkbox, posts the
 * number with genToken to OpenAcctCardCheck, first asking for the card trade password when
 * getBankInner is "1". Success opens TradeCodeFragment; failure fetches a new token and re-adds
 * the layout listener.
 */
package com.action.openacc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.action.identity.AuthPreFragment;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.bean.openacc.BankNameQry;
import com.evrilia.aldemex.bean.openacc.BankQry;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.listener.OnPasswordInputFinish;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.OCRUtils;
import com.evrilia.aldemex.util.StringUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.view.dialog.DialogUtils;
import com.evrilia.aldemex.view.item.CommonItem;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.evrilia.aldemex.view.item.ItemTakePhoto;
import com.evrilia.aldemex.view.wheel.WheelView;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.vlife.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardCheckFragment extends DRCFragment implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	/** 添加引导图 */
	private ItemTakePhoto itpBank;
	/** 银行名称 */
	private CommonItemText itemName;
	/** 账号 */
	private CommonItem itemNo;
	/** 预留手机号 */
	private CommonItemText itemPhone;
	/** 下一步按钮 */
	private Button nextBtn;
	/** 协议勾选 */
	private CheckBox cBox;
	/** 协议查看按钮 */
	private TextView protoTxt;
	private WheelView wheelView;
	private Dialog dialog;

	/** 保存截取后的图片路径 */
	private String trimedPath;
	/** 原图路径 */
	private String origianlPath;
	/** 选择银行 */
	private String selectBank;
	/** 销毁页面时移除全局监听器 */
	@Override
	public void onDestroyView() {
		removeListener();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Removes the scan's cut and full images. Both paths are set in initCustomViews, so they
		// are null only if that never ran.
		if (trimedPath != null) {
			new File(trimedPath).delete();
		}
		if (origianlPath != null) {
			new File(origianlPath).delete();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bank_card_check;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getTitleTv().setText(R.string.openacc_title);
		// Fixed file names in the cache directory, so each scan overwrites the last one and the
		// preview always reads the newest cut image.
		trimedPath = new File(getDRCActivity().getCacheDir(), "trimedcard.jpg").getPath();
		origianlPath = new File(getDRCActivity().getCacheDir(), "origianlcard.jpg").getPath();
		// Registered before the views are looked up; onGlobalLayout skips this first callback
		// through isFirstIn.
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		itpBank = (ItemTakePhoto) contentView.findViewById(R.id.openacc_biv);
		itpBank.setOnClickListener(this);
		itemName = (CommonItemText) contentView.findViewById(R.id.openacc_bname);
		itemName.getItem().setDescendantFocusability(131072);
		itemName.setOnClickListener(this);

		itemNo = (CommonItem) contentView.findViewById(R.id.openacc_bno);
		itemNo.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		itemPhone = (CommonItemText) contentView.findViewById(R.id.openacc_bphone);

		cBox = (CheckBox) contentView.findViewById(R.id.openacc_select);
		protoTxt = (TextView) contentView.findViewById(R.id.openacc_proto);
		nextBtn = (Button) contentView.findViewById(R.id.openacc_bank_next);
		// Starts disabled. The openacc_select case in onClick is the only code that enables it.
		nextBtn.setEnabled(false);
		protoTxt.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		cBox.setOnClickListener(this);
		initWheelDialog();

		/**
		 * 点击预审图片，进入图片预览
		 */
		itpBank.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {

			@Override
			public void onIvPreviewlickListener(View view) {
				Bundle bundle = new Bundle();
				// Hands the cut image path to the preview page under "params"; the image is
				// written only after a scan.
				bundle.putString("params", trimedPath);
				GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(),
						bundle);

			}
		});
		// Turns off long press, text selection and the selection action mode (onCreateActionMode
		// returns false), so no copy or paste menu appears on the card number.
		itemNo.getEditText().setLongClickable(false);
		itemNo.getEditText().setTextIsSelectable(false);
		itemNo.getEditText().setCustomSelectionActionModeCallback(
				new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode,
					MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		// openAcctCheck sends genToken as _rTokenName; if this callback has not returned by then,
		// the field is still null.
		getGenToken();
		// Until this answers, mBankList is empty, so the bank-name click shows nothing and
		// openAcctQry's contains check finds no match.
		initNetDatas();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The phone number is only shown, masked by hidePhne4; none of this class's requests
			// send it.
			String phoneNo = bundle.getString("user_phone");
			itemPhone.setTextString(StringUtils.hidePhne4(phoneNo));

		}
	}

	/** 全局布局监听器的第一次回调 */
	private boolean isFirstIn = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OCRUtils.REQ_CODE_CAPTURE_BANK must match the request code passed to startActivityForResult below.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == OCRUtils.REQ_CODE_CAPTURE_BANK) {
			File file = new File(trimedPath);
			CCREngine.ResultData result = (CCREngine.ResultData) data
					.getSerializableExtra("EXTRA_KEY_RESULT");

			// Both a positive result code and an existing cut image are needed. For example, a
			// code of 0 or a missing file ignores the result without a message.
			if (result.getCode() > 0 && file.exists()) {
				itpBank.setPreVisibility(true);
				Drawable drawable = Drawable.createFromPath(trimedPath);
				itpBank.setPreviewBg(drawable);
				/** 加载银行卡账号 */
				itemNo.setEditText(result.getCardNumber());
				// A scanned number goes through the same bank lookup as a typed one.
				openAcctQry();
			}
		} else if (resultCode == Activity.RESULT_CANCELED
				&& requestCode == OCRUtils.REQ_CODE_CAPTURE_BANK) {
			ToastUtils.showCenterToast(getDRCActivity(),
					R.string.openacc_scan_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.openacc_bname:
				// The wheel dialog opens only after the supported-bank list has at least one
				// entry.
				if(mBankList.size() != 0){
					dialog.show();
				}
				break;
			case R.id.openacc_biv:
				Intent intent = new Intent(activity, ISCardScanActivity.class);
				/* 正确识别项目 */
				intent.putExtra("EXTRA_KEY_COLOR_MATCH",
						0xffff0000);
				/* 不正确识别项目 */
				intent.putExtra("EXTRA_KEY_COLOR_NORMAL",
						0xff00ff00);
				/* 标题 */
				intent.putExtra("EXTRA_KEY_TIPS",
						activity.getString(R.string.openacc_scan_in_bank));
				/* key */
				intent.putExtra("EXTRA_KEY_APP_KEY",
						DRCConstants.getOCRKey());
				/* 显示数字截图选项 */
				intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
				/* 设置界面显示方向 */
				intent.putExtra("EXTRA_KEY_ORIENTATION",
						"ORIENTATION_HORIZONTAL");
				/*
				 * 显示切边图选项 !!!!! 注意：以下路径必须存在，否则无法保存图片，导致无法截取到数字图片
				 */
				File file = new File(trimedPath).getParentFile();
				if (!file.exists()) {
					file.mkdirs();
				}
				/*
				 * 保存截取后图片！！！
				 */
				intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", trimedPath);
				intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", origianlPath);

				startActivityForResult(intent,
						OCRUtils.REQ_CODE_CAPTURE_BANK);
				break;
			case R.id.openacc_select:
				// The click listener fires after the box has toggled, so isChecked already gives
				// the new state.
				if(cBox.isChecked()){
					nextBtn.setEnabled(true);
				}else{
					nextBtn.setEnabled(false);
				}
				break;
			case R.id.openacc_bank_next:
				// Only emptiness is checked here. The raw edit text is sent as AcctNo, unlike
				// openAcctQry, which strips whitespace.
				if(TextUtils.isEmpty(itemNo.getEditString())){
					ToastUtils.showCenterToast(activity, R.string.openacc_bank_num_empty);
					return;
				}
				Map<String, String> params = new HashMap<>();
				params.put("AcctNo", itemNo.getEditString());
				// The branch follows the last bank lookup: "1" asks for the trade password before
				// posting, "0" posts at once, and any other value does nothing.
				if("1".equals(bankNameQry.getBankInner())){
					showPwDialog(params);
				}else if("0".equals(bankNameQry.getBankInner())){
					openAcctCheck(params);
				}
				break;
			default:
				break;
		}
	}

	private void initWheelDialog(){
		View view = LayoutInflater.from(getDRCActivity()).inflate(R.layout.dialog_wheel_bank,null);
		wheelView = (WheelView) view.findViewById(R.id.dialog_wheel);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_wheel_cancel);
		TextView conf = (TextView) view.findViewById(R.id.dialog_wheel_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		conf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectBank is written only here, from the wheel's current item when confirm is
				// pressed.
				selectBank = wheelView.getSeletedItem();
				itemName.setTextString(selectBank);
				dialog.dismiss();
			}
		});
		dialog = DialogUtils.getBottomDialog(activity, view);
	}

	/**
	 * 交易密码弹窗
	 */
	private void showPwDialog( final Map<String, String> params){
		// The dialog returns an already encrypted string, which is added as CardTrsPassword to the
		// same params map before the check post.
		DialogUtils.getPWDialog(activity, getString(R.string.openacc_trade_bankcode_empty), new OnPasswordInputFinish() {

			@Override
			public void onPasswordInputFinish(String encrypt) {
				params.put("CardTrsPassword", encrypt);
				openAcctCheck(params);
			}
		});
	}

	/* ------------------------------------------------------------------ */
	/**
	 * 移除全局布局监听器
	 */
	private void removeListener() {
		// removeOnGlobalLayoutListener exists from API 16 on; below that, nothing is removed.
		if (Build.VERSION.SDK_INT >= 16)
			getRootView().getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
	}

	/**
	 * 添加全局布局监听器
	 */
	private void resetListener() {
		// Removing first keeps the listener from being registered twice.
		removeListener();
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/* ******************** NETWORK ********************* */
	/** 绑卡预审Post */
	private void openAcctCheck(Map<String, String> params) {
		// The token is read when the call is made, so a retry after onError sends whatever the
		// latest getGenToken callback stored.
		params.put("_rTokenName", genToken);
		DRCHttp.getInstance().doPost(activity,
				ActionDo.OpenAcctCardCheck, params, true,
				new NetWorkUtil.ResultCallBack() {
					@Override
					public void onSuccess(Object response) {
						String className = TradeCodeFragment.class.getName();
						GotoUtils.getInstance().gotoFragment(getDRCActivity(), className);
					}

					@Override
					public void onError(Object error) {
						/** 生成Token串 */
						getGenToken();
						/** 添加全局布局监听器 */
						resetListener();
					}
				});
	}

	/** 支持银行列表 */
	private List<String> mBankList = new ArrayList<>();

	private void initNetDatas() {
		Map<String, String> params = new HashMap<>();
		DRCHttp.getInstance().doPost(activity, ActionDo.SupportBankListQry,
				params, true, new NetWorkUtil.ResultCallBack() {

					@Override
					public void onSuccess(Object response) {
						// A null parse keeps the old list. Otherwise mBankList is replaced by the
						// server list, and the wheel gets that same list.
						BankQry bankQry = GsonUtils.toObj(response.toString(), BankQry.class);

						if (bankQry != null) {
							mBankList = bankQry.getSupportBank();
							wheelView.setItems(mBankList);
						}
					}

					@Override
					public void onError(Object error) {
					}
				});
	}
	private BankNameQry bankNameQry;

	/**
	 * Callers are the scan result and onGlobalLayout; an empty number only shows a toast.
	 */
	private void openAcctQry() {
		if(TextUtils.isEmpty(itemNo.getEditString())){
			ToastUtils.showCenterToast(activity, R.string.openacc_bank_num_empty);
			return;
		}
		Map<String, String> params = new HashMap<>();
		// Removes all whitespace before sending, so "1234 5678" goes out as "12345678".
		params.put("AcctNo", itemNo.getEditString().replaceAll("\\s*", ""));
		DRCHttp.getInstance().doPost(activity, ActionDo.OpenAcctBankNameQry,
				params, true, new NetWorkUtil.ResultCallBack() {

					@Override
					public void onSuccess(Object response) {
						bankNameQry = GsonUtils.toObj(response.toString(), BankNameQry.class);
						// Name and number are shown only for a bank in the supported list, but
						// bankNameQry is kept either way and drives the next-button branch.
						boolean isContain = mBankList.contains(bankNameQry.getCardBankName());
						if(isContain) {
							itemName.setTextString(bankNameQry.getCardBankName());
							itemNo.setEditText(bankNameQry.getAcctNo());
						}
					}

					@Override
					public void onError(Object error) {
					}
				});
	}

	@Override
	public void onGlobalLayout() {
		/** 化第一次回调为false */
		if (isFirstIn) {
			isFirstIn = false;
			return;
		}
		/**
		 * 因为虚拟键盘有弹出和隐藏两种状态，我们只关心键盘处于隐藏的状态时
		 */
		int rootHeight = getRootView().getRootView().getHeight();
		int nowHeight = getRootView().getHeight();
		int isKeyboardShow = rootHeight - nowHeight;
		/** 当虚拟键盘隐藏时，查询银行名称 */
		// Only for a number not looked up yet: the lookup's own mask and answer cause layout
		// passes too, which would otherwise ask again without end.
		if (isKeyboardShow <= 100 && !itemNo.getEditString().equals(queriedNo)) {
			queriedNo = itemNo.getEditString();
			// queriedNo starts null, so the first hidden-keyboard pass queries even an empty
			// field, and openAcctQry then shows its empty-number toast once.
			openAcctQry();
		}
	}

	/** The card number that a layout pass looked up last. */
	private String queriedNo;

	/**
	 * Set by both getGenToken callbacks, success and failure alike, and read only by
	 * openAcctCheck.
	 */
	private String genToken;

	private void getGenToken() {
		DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
			@Override
			public void onActionSucceedListener(String token) {
				genToken = token;
			}

			@Override
			public void onActionFailedListener(String token) {
				genToken = token;
			}
		});
	}
}
