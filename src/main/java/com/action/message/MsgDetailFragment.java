/*
 * Shows the full text of a single message. initDatas reads the notice sequence passed under the
 * "params" argument, and newsDeatil posts it as NoticeSeq to the NewsDetail action. On success,
 * the response is parsed into a Msg whose title, creation date and content fill the three views
 * that initCustomViews looked up.
 */
package com.action.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.bean.msg.Msg;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

public class MsgDetailFragment extends DRCFragment {
	/**标题*/
	private TextView title;
	/**时间*/
	private TextView time;
	/**内容*/
	private TextView content;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_msg_detail;
	}

	@Override
	protected void initCustomViews(View contentView) {
		title = (TextView) contentView.findViewById(R.id.msgd_title);
		time = (TextView) contentView.findViewById(R.id.msgd_time);
		content = (TextView) contentView.findViewById(R.id.msgd_content);
	}

	@Override
	public void initDatas(Bundle savedInstanceState) {
		super.initDatas(savedInstanceState);
		getTitleTv().setText(R.string.msglist_title);
		Bundle bundle = getArguments();
		// With no arguments, or no "params" key, no request is sent and the three views keep
		// whatever the layout gives them.
		if (bundle != null && bundle.containsKey("params")) {
			String noticeSeq = bundle.getString("params");
			newsDeatil(noticeSeq);
		}
	}

	private void newsDeatil(String noticeSeq) {
		Map<String, String> params = new HashMap<>();
		params.put("NoticeSeq", noticeSeq);
		// The views are written from this callback, so initCustomViews must already have set
		// title, time and content by the time a response arrives.
		DRCHttp.getInstance().doPost(activity, ActionDo.NewsDetail, params,
				true, new NetWorkUtil.ResultCallBack() {
					@Override
					public void onSuccess(Object response) {
						// A null response leaves the screen as it was, and so does the empty
						// onError below.
						if (response != null) {
							Msg msg = GsonUtils.toObj(response.toString(),
									Msg.class);
							title.setText(msg.getTitle());
							time.setText(msg.getCreateDate());
							content.setText(msg.getContent());
						}
					}

					@Override
					public void onError(Object error) {
					}
				});
	}
}
