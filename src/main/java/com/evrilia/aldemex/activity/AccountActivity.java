/*
 * Fetches bill records from the server and shows them in an expandable list grouped by month. A
 * date picker narrows the list to one month, and a footer loads further pages. onCreate wires the
 * views and sends the first request, for page 1 and the "default" month. The paged getAccountData
 * posts BillsQuery.do; its callback either rebuilds groupList and childList from scratch (page 1)
 * or merges new rows into them (later pages). AccountAdapter draws headers from groupList and rows
 * from the list at the same index in childList. pageNo, lastMonth and SelectTime are shared by the
 * footer click, the picker callback and the response handler, which use them to decide whether a
 * request continues the current list or starts over.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.AccountBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.Util;
import com.evrilia.aldemex.view.CustomDatePicker;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the back button and the date row, and onClick
 * dispatches on the view id.
 */
public class AccountActivity extends DRCActivity implements View.OnClickListener{


    private ImageView img_info_back;
    private AutoLinearLayout ll_main_user;
    private CustomDatePicker customDatePickerstart;
    /**
     * Month filter as "yyyy-MM", or the sentinel "default". The sentinel sends an empty QueryDate
     * and hides the monthly totals in the group headers.
     */
    private String SelectTime = "default";
    /**
     * Current time in "yyyy-MM-dd HH:mm". It is the picker's upper bound and the time the picker
     * opens on.
     */
    private String now;
    /**
     * Monthly totals from a page-1 response, updated only when a specific month is queried. The
     * header shows payeeMonthAmt after the income label and payerMonthAmt after the expense label.
     */
    private String payeeMonthAmt = "0.0";
    private String payerMonthAmt = "0.0";
    /**
     * Flat list of the rows parsed from the latest page-1 response. childList is built from copies
     * of these rows, so later changes to this list do not reach the adapter.
     */
    private List<AccountBean> accBeanList = new ArrayList<>();

    private ExpandableListView expandablelistview;
    private RelativeLayout moredata;
    /**
     * Replaced by a new instance on every page-1 response; later pages only call
     * notifyDataSetChanged on it.
     */
    AccountAdapter accAdapter;
    private View progressBarView;
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;   // 加载动画

    /**
     * Page of the latest request. A footer click increments it, the picker resets it to 1, and a
     * failed or unparsable response rolls it back by one.
     */
    public int pageNo = 1;//是第几页
    /**
     * Reset to "first" at the start of each request, then set to each parsed row's TransMonth, so
     * it ends as the month of the last row. While parsing, it is the key added to groupList.
     */
    public String lastType = "first";//最后一条的月份
    /**
     * Month (or "default") of the last request sent. A request for a different month clears
     * groupList, childList and accBeanList. The footer compares it with SelectTime to choose
     * between the next page and page 1.
     */
    public String lastMonth = "default";//最后一次请求是哪一月
    /**
     * Recomputed by every request from its month argument: true for "default", false for a chosen
     * month.
     */
    public boolean falgAll = true;//为true时不显示收入支出

    /**
     * Month keys in first-seen order with no duplicates; entry i labels the rows in
     * childList.get(i).
     */
    public List<String> groupList;//父布局
    /**
     * One list of rows per month. The adapter's group count is this list's size, so it must stay
     * index-aligned with groupList.
     */
    public List<List<AccountBean>> childList;//子布局
    /**
     * Scratch list for the rows of a later page. It is cleared when each request starts and is
     * then merged into childList by month.
     */
    public List<AccountBean> tempAccount;
    /**
     * Set as the list's empty view when a page-1 response produces no groups.
     */
    public LinearLayout emptyView;

    public void onCreate(Bundle savedInstanceState) {

        FMAgent.init(this,"sandbox" );

        // Fixed request parameters are added only when READ_PHONE_STATE is already granted.
        // Otherwise the permission is requested with code 1, and this launch goes on without those
        // parameters.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            DRCHttp.getInstance().addFixedRequestParams(this);

        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        img_info_back = (ImageView) findViewById(R.id.img_info_back);
        emptyView = (AutoLinearLayout) findViewById(R.id.auto_ll_empty_view);
        img_info_back.setOnClickListener(this);
        ll_main_user = (AutoLinearLayout) findViewById(R.id.ll_main_user);
        ll_main_user.setOnClickListener(this);

        // The pattern matches the "yyyy-MM-dd HH:mm" format CustomDatePicker is given. start fixes
        // the earliest selectable date and now the latest.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String start = "2017-09-01 00:00";
        now = sdf.format(new Date());
        now = sdf.format(new Date());
        Log.e("now",now);

        customDatePickerstart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The list stays hidden until the response callback makes it visible again.
                expandablelistview.setVisibility(View.GONE);
                // Keeps the yyyy-MM prefix of the date part, e.g. "2018-03-15 00:00" gives
                // "2018-03".
                String timenow = time.split(" ")[0].substring(0,7);
                SelectTime = timenow;
                // Forces the request down the page-1 path so the list is rebuilt. Because the
                // month differs from lastMonth, the old groups are also cleared before sending.
                pageNo = 1;
                getAccountData(SelectTime, 10, 1);

            }
        }, start, now); // 日期格式：yyyy-MM-dd HH:mm
        customDatePickerstart.showSpecificTime(false); // 不显示时和分
        customDatePickerstart.setIsLoop(true); // 允许循环滚动

        groupList = new ArrayList<String>();
        childList = new ArrayList<List<AccountBean>>();
        tempAccount = new ArrayList<AccountBean>();

        // First load uses "default" and page 1. The response callback uses expandablelistview,
        // moredata and the progress views, which are assigned below this call.
        getAccountData(SelectTime, 10, pageNo);
        expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
        // Inflated with no parent and added as the list footer. Tapping it is the only way to load
        // further pages.
        moredata = (RelativeLayout)  LayoutInflater.from(this).inflate(R.layout.moredata, null);

        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        progressBarView.setVisibility(View.GONE);
        // Initial footer state: the text prompt ("click to load more") is visible and the progress
        // view is hidden.
        progressBarTextView.setVisibility(View.VISIBLE);
        progressBarTextView.setText("点击加载更多");
        expandablelistview.addFooterView(moredata);
        // The progress view's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) progressBarView .getBackground();
        moredata.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Switches the footer to its loading state. The response handler restores the
                // prompt after success or a parse failure.
                progressBarTextView.setText("加载中");
                progressBarView.setVisibility(View.VISIBLE);
                // Example: after the first load, lastMonth and SelectTime are both "default", so a
                // click requests page 2. If they differ, page 1 of SelectTime is requested
                // instead.
                if(lastMonth.equals(SelectTime)){//上次请求月份是在同一个月
                    pageNo=pageNo+1;//页数加一
                }else{
                    pageNo=1;
                }

                getAccountData(SelectTime,10,pageNo);

            }
        });

        // Returning true consumes group clicks, so tapping a header never collapses or expands it.
        // Groups are expanded in code after each load instead.
        expandablelistview.setOnGroupClickListener(new  ExpandableListView.OnGroupClickListener(){

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1,int arg2, long arg3) {
                return true;
            }
        });
        //隐藏默认的expand
        expandablelistview.setGroupIndicator(null);
        //取消 item 背景色的渐变效果
        expandablelistview.setCacheColorHint(0);
        //child item 的点击事件
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
                // Positions are checked against childList before the row is read. The row's
                // TransSeq and BusinessType are passed to AccountDetailActivity as extras.
                if (groupPosition < childList.size() && childPosition < childList.get(groupPosition).size()) {
                    Intent intent = new Intent(AccountActivity.this, AccountDetailActivity.class);
                    intent.putExtra("TransSeq",childList.get(groupPosition).get(childPosition).getTransSeq());
                    intent.putExtra("BusinessType",childList.get(groupPosition).get(childPosition).getBusinessType());
                    startActivity(intent);
                }
                // Returning false leaves the child click unconsumed.
                return false;
            }
        });

    }

    @Override
    public int getCustomLayoutId() {
        // Same layout that onCreate passes to setContentView.
        return R.layout.activity_account;
    }

    @Override
    protected void initCustomViews(View contentView) {
        // Hides the base activity's header view for this screen.
        getHeadView().setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                this.finish();
                break;
            case R.id.ll_main_user://choose the date
                // The picker opens on the current time, formatted in onCreate.
                customDatePickerstart.show(now);
                break;
        }
    }

    private void getAccountData(String time) {

        Map<String, String> params = new HashMap<>();
        params.put("PageNo","1");
        if ("default".equals(time)) {
            params.put("QueryDate","");
            falgAll = true;
        } else {
            params.put("QueryDate",time);
            falgAll = false;
        }
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;

        DRCHttp.getInstance().
                doPost(this, "BillsQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                        JSONObject jsonO = null;
                        String _RejCode = "111";
                        try {
                            jsonO = new JSONObject(o.toString());
                            jsonO.optString("_RejMsg");
                            String BillsMap = jsonO.optString("BillsMap");
                            JSONObject jsonBillsMap = new JSONObject(BillsMap);
                            JSONArray jsonArrTime;
                            if ("default".equals(time)) {
                                JSONObject jsonTime = jsonBillsMap.getJSONObject("2017-12");
                                jsonArrTime = new JSONArray(jsonTime.getString("2017-12"));
                            } else {
                                JSONObject jsonTime = jsonBillsMap.getJSONObject(time);
                                jsonArrTime = new JSONArray(jsonTime.getString(time));
                            }

                            accBeanList.clear();
                            int leng = jsonArrTime.length();//返回满足条件的条数
                            for (int i = 0; i < leng; i++) {

                                AccountBean accBean = new AccountBean();
                                accBean.setMerName(jsonArrTime.getJSONObject(i).get("MerName").toString());
                                accBean.setTransAmt(jsonArrTime.getJSONObject(i).get("TransAmt").toString());
                                accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                                accBean.setTransSeq(jsonArrTime.getJSONObject(i).get("TransSeq").toString());
                                accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                                accBean.setBusinessType(jsonArrTime.getJSONObject(i).get("BusinessType").toString());
                                accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());

                                accBeanList.add(accBean);
                            }

                            expandablelistview.setVisibility(View.VISIBLE);
                            accAdapter.notifyDataSetChanged();

                        } catch (JSONException E) {
                            E.printStackTrace();
                        }
                        if ("000000".equals(_RejCode)) {
                            Toast.makeText(AccountActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            Log.d("jsonO", "----" + jsonO.toString());

                        }

                    }

                    @Override
                    public void onError(Object o) {
                        Toast.makeText(AccountActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取账单数据
     *
     * @param time 账单月份
     */
    private void getAccountData(String time, int pageSize, int pageNo) {
        // Per-request reset: lastType and tempAccount start empty so only this response's rows are
        // merged on a later page.
        lastType = "first";
        tempAccount.clear();
        Map<String, String> params = new HashMap<>();
        // Both values are sent as strings, e.g. PageNo "2" and PageSize "10".
        params.put("PageNo",""+pageNo);
        params.put("PageSize",""+pageSize);
        // lastMonth starts as "default", so the first "default" load clears nothing, while picking
        // any new month clears all three lists.
        if(!lastMonth.equals(time)){//上次请求月份若与本次不同，把子布局和父布局都清空
            groupList.clear();
            childList.clear();
            accBeanList.clear();
        }
        // The sentinel maps to an empty QueryDate, and falgAll then hides the totals in group
        // headers.
        if ("default".equals(time)) {
            params.put("QueryDate","");
            falgAll = true;
        } else {
            params.put("QueryDate",time);
            falgAll = false;
        }

        // Set when the request is sent, not when it returns, so a footer click while waiting
        // already counts as the same month.
        lastMonth = time;

        // Inside the callback, pageNo is this method's parameter, which shadows the field. Each
        // response is therefore handled by the page it asked for, even if the field has moved on.
        DRCHttp.getInstance().
                doPost(this, "BillsQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The footer may have been removed by an earlier "no more data" page. It
                        // is added back here, or, if still attached, the list is just made
                        // visible.
                        if(expandablelistview.getFooterViewsCount() > 0){
                            //已经添加FooterView
                            expandablelistview.setVisibility(View.VISIBLE);
                        }else{
                            //未添加FooterView
                            expandablelistview.addFooterView(moredata);
                        }
                        moredata.setVisibility(View.VISIBLE);

                        String _RejCode = "";
                        String _RejMsg = "";

                        // Pages after the first merge into the existing groups; page 1 rebuilds
                        // childList entirely.
                        if (pageNo != 1) {

                            try {
                                JSONObject jsonO = new JSONObject(o.toString());
                                _RejCode = jsonO.optString("_RejCode");
                                 _RejMsg = jsonO.optString("_RejMsg");
                                // Both branches read the flat BillsList array; rows on a later
                                // page may belong to months already shown.
                                String BillsMap = jsonO.optString("BillsList");
                                JSONArray jsonArrTime = new JSONArray(BillsMap);

                                accBeanList.clear();
                                int leng = jsonArrTime.length();//返回满足条件的条数
                                // An empty page shows "no more data" and removes and hides the
                                // footer. The loops below then add nothing, so the groups already
                                // shown stay as they are.
                                if(leng < 1){
                                    Toast.makeText(AccountActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    expandablelistview.removeFooterView(moredata);
                                    moredata.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < leng; i++) {//处理成二维结构

                                    AccountBean accBean = new AccountBean();
                                    accBean.setMerName(jsonArrTime.getJSONObject(i).get("MerName").toString());
                                    accBean.setTransAmt(jsonArrTime.getJSONObject(i).get("TransAmt").toString());
                                    String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();
                                    accBean.setTransMonth(monthStr);
                                    // Example: rows with months "2018-03", "2018-03", "2018-02"
                                    // leave lastType as "2018-02" and add "2018-02" to groupList
                                    // if it is new.
                                    lastType = monthStr;
                                    accBean.setTransSeq(jsonArrTime.getJSONObject(i).get("TransSeq").toString());
                                    accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                                    accBean.setBusinessType(jsonArrTime.getJSONObject(i).get("BusinessType").toString());
                                    accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());

                                    accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                                    Log.i("xhy","qwer1234:  status "+ jsonArrTime.getJSONObject(i).get("Status")+" TransTime  "+jsonArrTime.getJSONObject(i).get("TransTime").toString());

                                    if(!groupList.contains(lastType)){//若已存在，则不再添加
                                        groupList.add(lastType);
                                    }
                                    tempAccount.add(accBean);

                                }
                                int groupSize = groupList.size();
                                int tempSize = tempAccount.size();
                                // Each row on this page is copied into the group of the same
                                // month. A month first seen on a later page gets a new child list
                                // here, so groupList and childList stay aligned.
                                for (int i = 0; i < groupSize; i++){
                                    if (childList.size() <= i) {
                                        childList.add(new ArrayList<AccountBean>());
                                    }
                                    for(int j = 0; j < tempSize; j++){
                                        AccountBean smallMoney = new AccountBean();
                                        Log.i("xhy","12334: i "+i+"  j:"+j);

                                        Log.i("xhy","12334: "+tempAccount.get(j));
                                        // Because groupList has no duplicates, each row matches
                                        // exactly one group and is copied once. Example: groups
                                        // ["2018-03"] and page rows from 2018-03 and 2018-02 make
                                        // groupList ["2018-03","2018-02"]. The first row goes to
                                        // childList[0], and the second goes to the new
                                        // childList[1].
                                        if(childList.size() > i && groupList.get(i).equals(tempAccount.get(j).getTransMonth())) {
                                            smallMoney.setTransTime(tempAccount.get(j).getTransTime());
                                            smallMoney.setMerName(tempAccount.get(j).getMerName());
                                            smallMoney.setTransAmt(tempAccount.get(j).getTransAmt());
                                            smallMoney.setTransMonth(tempAccount.get(j).getTransMonth());
                                            smallMoney.setTransSeq(tempAccount.get(j).getTransSeq());
                                            smallMoney.setBusinessType(tempAccount.get(j).getBusinessType());
                                            smallMoney.setTransType(tempAccount.get(j).getTransType());
                                            smallMoney.setStatus(tempAccount.get(j).getStatus());
                                            childList.get(i).add(smallMoney);
                                        }
                                    }
                                }
                                progressBarTextView.setText("点击加载更多");
                                progressBarView.setVisibility(View.GONE);
                                // Every group is expanded, including those added by this page,
                                // since header taps cannot expand them.
                                for (int i = 0; i < childList.size(); i++) {
                                    expandablelistview.expandGroup(i);
                                }
                                accAdapter.notifyDataSetChanged();

                            } catch (JSONException E) {
                                E.printStackTrace();
                                // The field is rolled back so the next footer click asks for the
                                // same page again, e.g. a failed page 3 leaves pageNo 2, and the
                                // next click requests page 3.
                                AccountActivity.this.pageNo = pageNo - 1;
                                progressBarTextView.setText("点击加载更多");
                                progressBarView.setVisibility(View.GONE);
                            }

                        } else {
                            // Page 1 starts from an empty childList. groupList keeps earlier
                            // months only when the month did not change, because a changed month
                            // already cleared it.
                            childList.clear();
                            try {
                                JSONObject jsonO = new JSONObject(o.toString());
                                Log.d("childList", "-----" + o.toString());
                                 _RejCode = jsonO.optString("_RejCode");
                                _RejMsg = jsonO.optString("_RejMsg");
                                String BillsMap = jsonO.optString("BillsList");

                                // Totals are refreshed only for a chosen month. For "default" they
                                // keep their previous values, but falgAll hides them.
                                if (!"default".equals(time)) {
                                    payeeMonthAmt = jsonO.optString("PayeeMonthAmt");
                                    payerMonthAmt = jsonO.optString("PayerMonthAmt");
                                }

                                JSONArray jsonArrTime = new JSONArray(BillsMap);

                                 accBeanList =  new ArrayList<AccountBean>();
                                accBeanList.clear();

                                int leng = jsonArrTime.length();//返回满足条件的条数
                                for (int i = 0; i < leng; i++) {

                                    AccountBean accBean = new AccountBean();
                                    accBean.setMerName(jsonArrTime.getJSONObject(i).get("MerName").toString());
                                    accBean.setTransAmt(jsonArrTime.getJSONObject(i).get("TransAmt").toString());
                                    String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();
                                    accBean.setTransMonth(monthStr);
                                    lastType = monthStr;
                                    // Months are collected in the order rows arrive, skipping
                                    // months already present.
                                    if(!groupList.contains(lastType)){
                                        groupList.add(lastType);
                                    }

                                    accBean.setTransSeq(jsonArrTime.getJSONObject(i).get("TransSeq").toString());
                                    accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                                    accBean.setBusinessType(jsonArrTime.getJSONObject(i).get("BusinessType").toString());
                                    accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());

                                    accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                                    accBeanList.add(accBean);
                                }

                                int sss = accBeanList.size();

                                int childCount = groupList.size();
                                // Builds one child list per group in groupList order, copying each
                                // row whose TransMonth equals that month. Example: rows from 03,
                                // 03, 02 give groups [03, 02] with 2 and 1 rows. A kept month with
                                // no rows in this response gets an empty list.
                                for (int j = 0; j < childCount; j++) {

                                    List<AccountBean> childitem = new ArrayList<>();
                                    for (int i = 0; i < sss; i++) {
                                        if (groupList.get(j).equals(accBeanList.get(i).getTransMonth())) {
                                            AccountBean acountBean = new AccountBean();
                                            acountBean.setMerName(accBeanList.get(i).getMerName());
                                            acountBean.setTransAmt(accBeanList.get(i).getTransAmt());
                                            acountBean.setTransMonth(accBeanList.get(i).getTransMonth());
                                            acountBean.setTransSeq(accBeanList.get(i).getTransSeq());
                                            acountBean.setTransTime(accBeanList.get(i).getTransTime());
                                            acountBean.setBusinessType(accBeanList.get(i).getBusinessType());
                                            acountBean.setTransType(accBeanList.get(i).getTransType());
                                            acountBean.setStatus(accBeanList.get(i).getStatus());
                                            childitem.add(acountBean);
                                        }
                                    }
                                    childList.add(childitem);
                                }
                                progressBarView.setVisibility(View.GONE);
                                progressBarTextView.setText("点击加载更多");
                                // When no group was built, the list shows emptyView instead of
                                // rows.
                                if(childList == null || childList.size()==0){
                                    expandablelistview.setEmptyView(emptyView);

                                }
                                // A new adapter is set so the list restarts from the rebuilt data.
                                // Groups are expanded after setAdapter, because expansion is tied
                                // to the attached adapter.
                                accAdapter = new AccountAdapter();
                                expandablelistview.setAdapter(accAdapter);
                                for (int i = 0; i < childList.size(); i++) {
                                    expandablelistview.expandGroup(i);
                                }
                                accAdapter.notifyDataSetChanged();

                                expandablelistview.setVisibility(View.VISIBLE);

                            } catch (JSONException E) {
                                E.printStackTrace();
                            }
                        }
                            // Runs after either branch. _RejCode stays empty if the response could
                            // not be parsed as JSON, so neither the logout nor the error message
                            // happens then.
                            if("USER_NOT_LOGIN".equals(_RejCode)){
                                // Clears the login flag, disables auto-login, closes this screen
                                // and sends a "logout" notification through Controller.
                                Constant.isLogin = false;
                                DRCApplication.cancelAutoLogin();
                                finish();
                                Controller.sendNotification(AccountActivity.this, "logout", "", null);

                            }else     if("USER_OTHER_LOGIN".equals(_RejCode)) {
                                //账户异地登陆
                                Toast.makeText(DRCApplication.getContext(),_RejMsg, Toast.LENGTH_LONG).show();
                                Constant.isLogin = false;
                                DRCApplication.cancelAutoLogin();
                                finish();
                                Controller.sendNotification(AccountActivity.this, "logout", "", null);

                            }

                            else if(!TextUtils.isEmpty(_RejCode) && !"000000".equals(_RejCode) ){
                                Toast.makeText(DRCApplication.getContext(),_RejMsg, Toast.LENGTH_LONG).show();
                            }

                    }

                    @Override
                    public void onError(Object o) {
                        // Transport failure rolls the field back like a parse failure, so the same
                        // page is requested on the next footer click.
                        AccountActivity.this.pageNo = pageNo - 1;
                        Toast.makeText(AccountActivity.this, "error " +o.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the activity's groupList and childList directly rather than holding its own data, so
     * callers must keep both lists aligned before notifying it.
     */
    class AccountAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group count comes from childList; header text comes from groupList at the same
            // index.
            return childList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Number of rows stored for the month at this position.
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getGroupGenericView("", convertView, groupPosition, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildGenericView("", convertView, groupPosition, childPosition, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The holder constructor stores itself as the view's tag, so getTag returns a holder for
         * both freshly inflated and recycled views. AutoUtils scaling is applied only when a view
         * is first inflated.
         */
        public View getGroupGenericView(String connectionType, View convertView, int groupPosition, final ViewGroup parent) {
            ParentViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountActivity.this).inflate(R.layout.group_account_item, parent, false);
                holder = new ParentViewHolder(convertView);
                AutoUtils.auto(convertView);
            }
            holder = (ParentViewHolder) convertView.getTag();

            // Header text is the month key at the same index in groupList.
            if(groupList.size() > 0){
                holder.tv_shop_time.setText(groupList.get(groupPosition).toString());
            }


            // For "default" both totals are hidden. Otherwise every header shows the same page-1
            // totals, not a total per group.
            if (falgAll) {
                holder.tv_shop_pay.setVisibility(View.GONE);
                holder.tv_collect.setVisibility(View.GONE);
            } else {
                holder.tv_shop_pay.setVisibility(View.VISIBLE);
                holder.tv_collect.setVisibility(View.VISIBLE);
                holder.tv_shop_pay.setText("收入：¥" + payeeMonthAmt);
                holder.tv_collect.setText("支出：¥" + payerMonthAmt);

            }

            return convertView;
        }

        /**
         * Holder handling matches getGroupGenericView: inflate and scale once, then read the
         * holder from the tag.
         */
        public View getChildGenericView(String connectionType, View convertView, int groupPosition, int position, final ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountActivity.this).inflate(R.layout.child_account_item, parent, false);
                holder = new ChildViewHolder(convertView);
                AutoUtils.auto(convertView);
            }

            holder = (ChildViewHolder) convertView.getTag();

            if (childList != null && childList.size() != 0) {
                // Out-of-range positions are skipped, so the recycled view keeps whatever it
                // showed before.
                if (childList.size()-1 >= groupPosition && childList.get(groupPosition).size()-1>=position) {
                    String money = childList.get(groupPosition).get(position).getTransAmt();

                    Log.i("xhy","sfsfsfyy: status "+ childList.get(groupPosition).get(position).getStatus()+" time "+childList.get(groupPosition).get(position).getTransTime());
                    // The status is compared with fixed codes. This code shows the formatted
                    // amount in txtBla, with "+" or "-" chosen by TransType. Two other codes show
                    // the "processing" and "failed" labels, and any other status blanks the text.
                    if("2050001002".equals(childList.get(groupPosition).get(position).getStatus())){

                        if("2190001001".equals(childList.get(groupPosition).get(position).getTransType())){
                            holder.tv_price.setText("+"+Util.fmtMoney(money));
                        }else if("2190001002".equals(childList.get(groupPosition).get(position).getTransType())){
                            holder.tv_price.setText("-"+Util.fmtMoney(money));
                        }
                        holder.tv_price.setTextColor(getResources().getColor(R.color.txtBla));

                    }else{
                        if("2050001001".equals(childList.get(groupPosition).get(position).getStatus())){
                            holder.tv_price.setText("处理中");
                            holder.tv_price.setTextColor(getResources().getColor(R.color.txtblue));
                        }else if("2050001003".equals(childList.get(groupPosition).get(position).getStatus())){
                            holder.tv_price.setText("失败");
                            holder.tv_price.setTextColor(getResources().getColor(R.color.txtRed));
                        }else{
                            holder.tv_price.setText("");
                            holder.tv_price.setTextColor(getResources().getColor(R.color.txtRed));
                        }

                    }

                    // A null merchant name is shown as empty text, so a recycled row does not keep
                    // the previous name.
                    if(childList.get(groupPosition).get(position).getMerName() == null){
                        holder.tv_small.setText("");
                    }else{
                        holder.tv_small.setText(childList.get(groupPosition).get(position).getMerName());
                    }
                    // The transaction time string is shown exactly as received from the server.
                    holder.tv_time.setText(childList.get(groupPosition).get(position).getTransTime());

                }
            }
            return convertView;
        }

        /**
         * 组view的ViewHolder
         */
        public class ParentViewHolder {

            TextView tv_shop_time;
            TextView tv_shop_pay;
            TextView tv_collect;

            /**
             * Stores itself as the view's tag; getGroupGenericView relies on this to fetch the
             * holder with getTag.
             */
            ParentViewHolder(View v) {
                tv_shop_time = (TextView) v.findViewById(R.id.tv_shop_time);
                tv_shop_pay = (TextView) v.findViewById(R.id.tv_shop_pay);
                tv_collect = (TextView) v.findViewById(R.id.tv_collect);
                v.setTag(this);
            }
        }

        /**
         * 子view的ViewHolder
         */
        public class ChildViewHolder {


            TextView tv_price;
            TextView tv_small;
            TextView tv_time;

            /**
             * Stores itself as the view's tag; getChildGenericView relies on this to fetch the
             * holder with getTag.
             */
            ChildViewHolder(View v) {
                tv_price = (TextView) v.findViewById(R.id.tv_price);
                tv_small = (TextView) v.findViewById(R.id.tv_small);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                v.setTag(this);
            }
        }
    }

}
