/*
 * Shows the message list with pull-down refresh and delete on long press. initCustomViews wires
 * the RecyclerView to msgList through MsgAdapter, sets the refresh view's onRefresh to call
 * getMsg, and builds the bottom delete dialog. initDatas then asks for an automatic refresh.
 * getMsg fills msgList in place from the NewsList response, after passing the rows through
 * MsgUtils.getMsgStateList. A long press rebinds the dialog's delete button to that row; the
 * button removes the row, records its NoticeSeq in MsgUtils and sets DRCConstants.MSG_REFRESH.
 */
package com.action.message;

import android.app.Dialog;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.adapter.MsgAdapter;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.bean.msg.Msg;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.MsgUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.view.dialog.DialogUtils;
import com.evrilia.aldemex.view.refreshview.XRefreshView;
import com.evrilia.aldemex.view.refreshview.ui.smileyloadingview.SmileyHeaderView;
import com.vlife.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListFragment extends DRCFragment {
	/**集合*/
	private List<Msg> msgList = new ArrayList<>();
	/**列表*/
	private RecyclerView recyclerView;
	/**适配器*/
	private MsgAdapter adapter;
	/**下拉刷新*/
	private XRefreshView xRefreshView;
	/**删除*/
	private TextView del;
	/**取消*/
	private TextView cancel;
	/**弹层*/
	private Dialog dialogs;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_msg_list;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getTitleTv().setText(R.string.msglist_title);
				
		recyclerView = (RecyclerView) contentView
				.findViewById(R.id.msglist_recycle);
		// canScrollVertically returns false, so the RecyclerView never scrolls vertically by
		// itself.
		LinearLayoutManager manager = new LinearLayoutManager(activity) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		manager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		
		adapter = new MsgAdapter(activity, msgList);
		adapter.setOnItemLongClickListener(new MsgAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClickListener(View v, final Msg msg,final int position) {
				// The listener is replaced on every long press, so its closure holds the msg and
				// position of the row pressed last. One dialog and one button serve all rows.
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//控制消息中心刷新
						DRCConstants.MSG_REFRESH = true;
						// The row is removed by the position captured at press time, while
						// MsgUtils is told by NoticeSeq, so the stored state does not depend on
						// the row order.
						adapter.deleteData(position);	
						MsgUtils.getInstance(activity).setDeLState(msg.getNoticeSeq());
						dialogs.dismiss();
					}
				});
				dialogs.show();
			}
		});

		xRefreshView = (XRefreshView) contentView.findViewById(R.id.msg_xrefresh);

		recyclerView.setAdapter(adapter);

		xRefreshView.setPinnedTime(1000);
		xRefreshView.setPullRefreshEnable(true);
		// Load-more is off, so pull-down is the only gesture that reaches getMsg; isPullDown is
		// ignored.
		xRefreshView.setPullLoadEnable(false);
		xRefreshView.setCustomHeaderView(new SmileyHeaderView(activity));
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				getMsg();
			}
		});
		
		// Runs at the end of setup. The long-press listener reads del and dialogs only when a
		// press happens, and by then both are set here.
		initDialog();
	}
	
	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		// Needs xRefreshView from initCustomViews. The first load is requested through the refresh
		// view rather than by calling getMsg directly.
		xRefreshView.setAutoRefresh(true);
	}

	/**
	 * 获取消息
	 */
	private void getMsg() {
		Map<String, String> params = new HashMap<>();
		DRCHttp.getInstance().doPost(activity, ActionDo.NewsList, params,
				false, new NetWorkUtil.ResultCallBack() {
					@Override
					public void onSuccess(Object response) {
						try {
							// Stopped before parsing, so the spinner ends even when the JSON parse
							// throws.
							xRefreshView.stopRefresh();
							// optString gives an empty string when the "List" key is absent.
							String result = new JSONObject(response.toString()).optString("List");
							List<Msg> listTemp =  GsonUtils.toList(result,
									Msg.class);
							List<Msg> stateListTemp  = MsgUtils.getInstance(activity).getMsgStateList(listTemp);
							// A null or empty list keeps the rows already shown, so a refresh that
							// returns nothing does not blank the screen.
							if(stateListTemp != null && stateListTemp.size() > 0){
								msgList.clear();
								msgList.addAll(stateListTemp);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Object error) {
						// The failure path calls stopRefresh(false), while success calls the
						// no-argument form.
						xRefreshView.stopRefresh(false);
					}
				});
	}
	
	//=====================================================弹层===========================================================================================
	private void initDialog(){
		// Inflated with no parent because the view becomes the content of the bottom dialog rather
		// than of this fragment.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_msg, null);
		del = (TextView) view.findViewById(R.id.msglist_del);
		cancel = (TextView) view.findViewById(R.id.msglist_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		dialogs = DialogUtils.getBottomDialog(getDRCActivity(), view);
	}
	

}
