/*
 * Lists system notices and opens one in SysDetailActivity when tapped. initCustomViews seeds
 * listObj, sets up the RecyclerView with a SysNoticeAdapter and picks between the empty view and
 * the scroll view. It then calls getInfoData, which posts to HomeNoticeQry.do, appends the parsed
 * notices to the same listObj and binds a new adapter over it. listObj is the shared state:
 * onItemClick reads and updates it and passes one notice on, and onResume rebinds it when a tapped
 * notice's ReadMark was changed.
 */
package com.evrilia.aldemex.activity;

import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.adapter.SysNoticeAdapter;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.NoticeBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.LogUtill;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class SysNoticeActivity extends DRCActivity implements View.OnClickListener, SysNoticeAdapter.OnItemClickListener {
    private RecyclerView recycle_sys;
    private ImageView img_info_back;
    private SysNoticeAdapter infoCenterAdapter;
    private AutoLinearLayout emptyView;
    /**
     * Shared by the adapter, the network callback and the click handler; after initCustomViews,
     * the shown code only appends to it.
     */
    ArrayList<NoticeBean> listObj;

    @Override
    public int getCustomLayoutId() {
        return R.layout.acti_sys_notice;
    }

    /**
     * Set in onItemClick when a notice's ReadMark is changed locally; onResume consumes it once,
     * on return from the detail screen.
     */
    private boolean into_SysDetai = false;

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        listObj = new ArrayList<>();
        // The list starts empty and is replaced by the "noticeList" extra only when this check
        // passes; otherwise the list comes wholly from getInfoData.
        if (!"".equals(getIntent().getSerializableExtra("noticeList"))&&getIntent().getStringExtra("noticeList")!=null) {
            listObj = (ArrayList<NoticeBean>) getIntent().getSerializableExtra("noticeList");
        }
        emptyView = (AutoLinearLayout) findViewById(R.id.auto_ll_empty_view);
        img_info_back = (ImageView) view.findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        recycle_sys = (RecyclerView) view.findViewById(R.id.recycle_sys);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // The layout manager refuses vertical scrolling, so the RecyclerView does not scroll on
        // its own; scrollView is shown and hidden together with it.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_sys.setLayoutManager(manager);
        recycle_sys.setItemAnimator(new DefaultItemAnimator());
        infoCenterAdapter = new SysNoticeAdapter(this, listObj);
        // This first choice between the empty view and the list rests on the intent data alone;
        // getInfoData makes the same choice again once the reply is parsed.
        if (listObj == null || listObj.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

        infoCenterAdapter.setOnItemClickListener(this);
        recycle_sys.setAdapter(infoCenterAdapter);


        // Runs on every creation; the reply's notices are appended after any taken from the extra,
        // with no check for repeats.
        getInfoData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
        }
    }

    public void getInfoData() {
        Map<String, String> params = new HashMap();
        // OptionType "03" and a fixed CityName go with the session id; the cookie is also attached
        // through addCookieParams and set as OkHttpClientManager's static cookie before the post.
        params.put("OptionType", "03");
        params.put("CityName", "深圳");
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost(this, "HomeNoticeQry.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {


                JSONArray jsoArr;
                try {
                    JSONObject jsonO = new JSONObject(o.toString());
                    String _RejCode = jsonO.optString("_RejCode");
                    String _RejMsg = jsonO.optString("_RejMsg");
                    // optString returns "" when NoticeList is absent, which is read as an empty
                    // list so the empty view and the session handling still run.
                    String notice = jsonO.optString("NoticeList");

                    // For example, a NoticeList holding two objects gives leng 2, and the loop
                    // appends two NoticeBeans.
                    jsoArr = TextUtils.isEmpty(notice) ? new JSONArray() : new JSONArray(notice);
                    int leng = jsoArr.length();

                    for (int j = 0; j < leng; j++) {
                        NoticeBean noticeBean = new NoticeBean();
                        // get throws JSONException when a key is missing, so one incomplete notice
                        // ends the loop. Notices appended before it stay in listObj, but the views
                        // are not refreshed and the session checks below are skipped.
                        noticeBean.setNoticeContent(jsoArr.getJSONObject(j).get("NoticeContent").toString());
                        noticeBean.setReadMark(jsoArr.getJSONObject(j).get("ReadMark").toString());
                        noticeBean.setNoticeTitle(jsoArr.getJSONObject(j).get("NoticeTitle").toString());
                        noticeBean.setCreateTime(jsoArr.getJSONObject(j).get("CreateTime").toString());
                        noticeBean.setUserSeq(jsoArr.getJSONObject(j).get("UserSeq").toString());
                        noticeBean.setReadTime(jsoArr.getJSONObject(j).get("ReadTime").toString());
                        noticeBean.setCityCompany(jsoArr.getJSONObject(j).get("CityCompany").toString());
                        noticeBean.setNoticeSeq(jsoArr.getJSONObject(j).get("NoticeSeq").toString());
                        listObj.add(noticeBean);
                    }
                    if (listObj == null || listObj.size() == 0) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // A new adapter is built over the same listObj and set again with the
                        // click listener re-attached, replacing the one made in initCustomViews.
                        infoCenterAdapter = new SysNoticeAdapter(SysNoticeActivity.this, listObj);
                        infoCenterAdapter.notifyDataSetChanged();
                        infoCenterAdapter.setOnItemClickListener(SysNoticeActivity.this);
                        recycle_sys.setAdapter(infoCenterAdapter);
                        emptyView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);

                    }

                    // Session codes are handled after the list is drawn, so a logged-out reply
                    // still updates the views just before the screen finishes.
                    if ("USER_NOT_LOGIN".equals(_RejCode)) {
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        //退出
                        finish();
                        String sendStr = "";
                        Controller.sendNotification(SysNoticeActivity.this, "logout", sendStr, null);
                    } else if ("USER_OTHER_LOGIN".equals(_RejCode)) {

                        //退出
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        finish();
                        String sendStr = "";
                        Controller.sendNotification(SysNoticeActivity.this, "logout", sendStr, null);
                    } else if (!TextUtils.isEmpty(_RejCode) && !"000000".equals(_RejCode)) {
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object o) {
                Toast.makeText(SysNoticeActivity.this, "error " + o.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a return from opening a notice whose ReadMark was "01" rebinds; setData with the
        // same listObj and a fresh setAdapter redraw the changed row.
        if (into_SysDetai) {
            //从详情返回
            if (infoCenterAdapter != null && recycle_sys != null) {

                infoCenterAdapter.setData(listObj);
                infoCenterAdapter.setOnItemClickListener(this);
                recycle_sys.setAdapter(infoCenterAdapter);
                into_SysDetai = false;
                LogUtill.e("gggonResume", "-----------scsd-s------");
            }
        }
    }

    public ScrollView scrollView;

    @Override
    public void onItemClick(View view, int position) {
        // Worked case: a notice with ReadMark "01" becomes "02" in the list before the detail
        // opens, so onResume redraws it; any other mark clears the flag.
        if (listObj != null && listObj.size() > position) {
            NoticeBean mNoticeBean = listObj.get(position);
            if ("01".equals(mNoticeBean.getReadMark())) {
                mNoticeBean.setReadMark("02");
                into_SysDetai = true;
            } else {
                into_SysDetai = false;
            }
        }

        // The detail screen starts even when position is out of range, and in that case it gets no
        // "notice" extra.
        Intent intent = new Intent(SysNoticeActivity.this, SysDetailActivity.class);
        if (listObj != null && listObj.size() > position) {
            intent.putExtra("notice", listObj.get(position));
        }
        startActivity(intent);

    }
}
