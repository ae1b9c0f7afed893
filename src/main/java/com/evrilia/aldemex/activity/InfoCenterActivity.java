/*
 * Shows the info-center home screen, a fixed-height list of notice categories whose unread and
 * latest-message data come from a server query. Loading starts in onResume, so the list is fetched
 * again every time the screen returns to the foreground, for example after a category screen
 * opened from it closes. The response callback parses the JSON into NoticeBean entries and handles
 * session-expiry codes. It then rebuilds the adapter, whose item positions 0–2 each open a
 * different detail screen. The back button ends the screen with RESULT_OK and the intent it was
 * started with.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.adapter.InfoCenterAdapter;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.NoticeBean;
import com.evrilia.aldemex.network.DRCHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCenterActivity extends DRCActivity implements View.OnClickListener {

    private ImageView img_info_back;
    private RecyclerView recyclerView;
    private InfoCenterAdapter infoCenterAdapter;
    /**
     * Null until the first response parses. Each successful parse then replaces it with a new list
     * rather than appending to it.
     */
    private ArrayList<NoticeBean> noticeList = null;

    @Override
    public int getCustomLayoutId() {
        // Initializes a third-party agent with a fixed mode string. This happens before the
        // permission check, so it runs whether or not the permission is granted.
        FMAgent.init(this, "sandbox");
        // The fixed request parameters are added here only when READ_PHONE_STATE is already
        // granted. Otherwise the permission is requested with request code 1 and this call adds
        // nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
	        DRCHttp.getInstance().addFixedRequestParams(this);
        }

        return R.layout.acti_infocenter;
    }

    @Override
    protected void initCustomViews(View view) {
        // The base class's header view is hidden because this layout supplies its own back image.
        getHeadView().setVisibility(View.GONE);
        img_info_back = (ImageView) view.findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.index_recycleview);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView的上下滑动事件
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Reloading on each resume lets the counts shown reflect anything done in a child screen
       // before returning.
       getInfoCenterData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                // Hands back the intent this activity was started with, unchanged, so the caller
                // gets RESULT_OK.
                Intent intent = this.getIntent();
                this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 信息中心首页接口
     */
    private void getInfoData() {
        Map<String, String> params = new HashMap<>();
        params.put("OptionType", "01");
        params.put("CityName", "深圳");
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().addCookieParams(InfoCenterActivity.this,DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost(this, "HomeNoticeQry.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonO=null;
                String _RejCode="111";
                try {
                    jsonO = new JSONObject(o.toString());
                    String notice=jsonO.getString("NoticeList");
                    JSONArray jsoArr=new JSONArray(notice);
                    noticeList = new ArrayList<NoticeBean>();
                    int leng=jsoArr.length();
                    for(int j=0;j<leng;j++){
                        NoticeBean noticeBean=new NoticeBean();
                        noticeBean.setNoticeContent(jsoArr.getJSONObject(j).get("NoticeContent").toString());
                        noticeBean.setReadMark(jsoArr.getJSONObject(j).get("ReadMark").toString());
                        noticeBean.setNoticeTitle(jsoArr.getJSONObject(j).get("NoticeTitle").toString());
                        noticeBean.setCreateTime(jsoArr.getJSONObject(j).get("CreateTime").toString());
                        noticeBean.setUserSeq(jsoArr.getJSONObject(j).get("UserSeq").toString());
                        noticeBean.setReadTime(jsoArr.getJSONObject(j).get("ReadTime").toString());
                        noticeBean.setCityCompany(jsoArr.getJSONObject(j).get("CityCompany").toString());
                        noticeBean.setNoticeSeq(jsoArr.getJSONObject(j).get("NoticeSeq").toString());
                        noticeList.add(noticeBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(_RejCode)) {
                    Toast.makeText(InfoCenterActivity.this, "成功", Toast.LENGTH_SHORT).show();
                    Log.d("jsonO","----"+jsonO.toString());
                } else {
                    infoCenterAdapter = new InfoCenterAdapter(InfoCenterActivity.this, noticeList);
                    infoCenterAdapter.setOnItemClickListener(new InfoCenterAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position == 0) {
                                DRCApplication.isLook = true;
                                Intent intent = new Intent(InfoCenterActivity.this, SysNoticeActivity.class);
                                intent.putExtra("noticeList", noticeList);
                                startActivity(intent);
                            } else if (position == 1) {
                                Intent intent = new Intent(InfoCenterActivity.this, InfoExpanShopActivity.class);
                                intent.putExtra("noticeList", noticeList);
                                startActivity(intent);
                            } else if (position == 2) {
                                Intent intent = new Intent(InfoCenterActivity.this, InfoScoreActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
//                    设置adapter
                    recyclerView.setAdapter(infoCenterAdapter);
                }
            }

            @Override
            public void onError(Object o) {
                Toast.makeText(InfoCenterActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 信息中心首页接口
     */
    private void getInfoCenterData(){
        // OptionType "01" selects the home-screen query, and the city comes from the application's
        // current city. The same endpoint is used by InfoExpanShopActivity with a different
        // OptionType.
        Map<String, String> params = new HashMap<>();
        params.put("OptionType", "01");
        params.put("CityName", DRCApplication.nowCity);
        params.put("sessionId", DRCApplication.cookie);
        // The cookie is pushed into DRCHttp and into the static OkHttpClientManager field before
        // doPost, so the request goes out with the current session.
        DRCHttp.getInstance().addCookieParams(InfoCenterActivity.this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost(this, "HomeNoticeQry.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // These start empty, and optString also yields "" for a missing key. An empty
                // _RejCode therefore skips every error branch below.
                String _RejCode = "";
                String _RejMsg = "";
                try {
                    JSONObject jsonO = new JSONObject(o.toString());
                    _RejCode = jsonO.optString("_RejCode");
                    _RejMsg = jsonO.optString("_RejMsg");
                    String notice=jsonO.optString("List");
                    // If "List" is absent or not an array, this constructor throws. The catch then
                    // only logs, and noticeList keeps whatever it held before (null on the first
                    // load).
                    JSONArray jsoArr=new JSONArray(notice);
                    noticeList = new ArrayList<NoticeBean>();
                    int leng=jsoArr.length();
                    // One bean per array element, in server order; adapter position j maps to
                    // element j. Every element gets UnRead. Only indices 0, 1 and 2 also copy
                    // Message and ReadMark. For a 4-element array the fourth bean carries UnRead
                    // alone.
                    for (int j=0;j<leng;j++){
                        NoticeBean noticeBean=new NoticeBean();
                        JSONObject jso=jsoArr.getJSONObject(j);
                        noticeBean.setUnRead(jso.optString("UnRead"));
                        if (j==0){
                            // A field is set only when its value is non-empty, so a missing or
                            // blank Message leaves the bean's message at its default.
                            if(!"".equals(jso.optString("Message"))&&jso.optString("Message")!=null){
                                noticeBean.setMessage(jso.get("Message").toString());
                            }
                            if(!"".equals(jso.optString("ReadMark"))&&jso.optString("ReadMark")!=null){
                                noticeBean.setReadMark(jso.optString("ReadMark"));
                            }
                        }else  if (j==1){
                            if(!"".equals(jso.optString("Message"))&&jso.optString("Message")!=null){
                                noticeBean.setMessage(jso.get("Message").toString());
                            }
                            if(!"".equals(jso.optString("ReadMark"))&&jso.optString("ReadMark")!=null){
                                noticeBean.setReadMark(jso.optString("ReadMark"));
                            }
                        }else  if (j==2){
                            if(!"".equals(jso.optString("Message"))&&jso.optString("Message")!=null){
                                noticeBean.setMessage(jso.get("Message").toString());
                            }
                            if(!"".equals(jso.optString("ReadMark"))&&jso.optString("ReadMark")!=null){
                                noticeBean.setReadMark(jso.optString("ReadMark"));
                            }
                        }
                        noticeList.add(noticeBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The session has ended: the login flag is cleared, auto-login is cancelled, this
                // screen finishes, and a "logout" notification is sent through Controller.
                if ("USER_NOT_LOGIN".equals(_RejCode)) {
                    Constant.isLogin = false;
                    DRCApplication.cancelAutoLogin();
                    finish();
                    Controller.sendNotification(InfoCenterActivity.this, "logout", "", null);
                } else if ("USER_OTHER_LOGIN".equals(_RejCode)) {
                    Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    Constant.isLogin = false;
                    DRCApplication.cancelAutoLogin();
                    finish();
                    Controller.sendNotification(InfoCenterActivity.this, "logout", "", null);
                } else if (!TextUtils.isEmpty(_RejCode) && !"000000".equals(_RejCode)) {
                    Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                }
                // This step runs after every branch above, including the ones that call finish().
                // A new adapter replaces the old one on each response.
                infoCenterAdapter = new InfoCenterAdapter(InfoCenterActivity.this, noticeList);
                infoCenterAdapter.setOnItemClickListener(new InfoCenterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions are fixed to the first three list elements. Position 0 also
                        // sets DRCApplication.isLook before opening the system-notice screen.
                        // Positions beyond 2 do nothing.
                        if (position == 0) {
                            DRCApplication.isLook = true;
                            Intent intent = new Intent(InfoCenterActivity.this, SysNoticeActivity.class);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(InfoCenterActivity.this, InfoExpanShopActivity.class);
                            startActivity(intent);
                        } else if (position == 2) {
                            Intent intent = new Intent(InfoCenterActivity.this, InfoScoreActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                //设置adapter
                recyclerView.setAdapter(infoCenterAdapter);
                // The adapter was just attached, so this redraws the rows from the new noticeList.
                infoCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object o) {
                // A network failure leaves the current adapter and noticeList untouched and only
                // shows a short toast.
                Toast.makeText(InfoCenterActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
