/*
 * Shows the user's bill records from the QueryPersonBill.do request as an expandable list, with
 * one group per TransMonth value and that month's records as children. onCreate wires up the
 * views, a month picker and a load-more footer, then requests page 1 for all months. Picking a
 * month reloads page 1 filtered to that month, and each footer tap asks for the next page of 10.
 * Each response is parsed into SmallMoneyBean rows and merged into groupList and childList, which
 * the inner adapter reads by position. The fields pageNo, lastMonth and selectTime are shared by
 * the click handlers and the response callback, and they decide whether a response replaces the
 * list or extends it.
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
import com.evrilia.aldemex.bean.SmallMoneyBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.ToastUtils;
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
 * Screen state lives in fields, not in the adapter: the request callback rewrites groupList and
 * childList, and the adapter reads them by group and child position, so the two lists must stay
 * the same length after every response.
 */
public class SmallMoneyActivity extends DRCActivity implements View.OnClickListener {

    private ImageView img_info_back;

    private ExpandableListView expandablelistview;

    private RelativeLayout moredata;

    private CustomDatePicker customDatePickerstart;
    private String now;

    /**
     * Month filter for requests: "default" means all months and is sent as an empty QueryDate;
     * otherwise it holds a "yyyy-MM" value taken from the picker.
     */
    private String selectTime = "default";
    /**
     * Group-header totals, replaced only by a page-1 response for a specific month (from Recharge
     * and Deposit); payMoney is shown after the 收入 label and getMoney after the 支出 label.
     */
    private String payMoney = "0.0", getMoney = "0.0";
    private TextView progressBarTextView;
    private View progressBarView;
    private AnimationDrawable loadingAnimation;
    /**
     * Holds the parsed rows of the last page-1 response; page-1 parsing replaces it with a new
     * list before filling it.
     */
    private List<SmallMoneyBean> accBeanList = new ArrayList<SmallMoneyBean>();
    private ImageView main_user;
    /**
     * Page number of the most recent load; the footer increments it and a failed request rolls it
     * back by one so the same page can be asked for again.
     */
    public int pageNo = 1;
    /**
     * Reset to "first" at the start of each request, then overwritten with the TransMonth of each
     * parsed row, so after parsing it holds the last row's month.
     */
    public String lastType = "first";
    /**
     * The time argument of the previous request; a request for a different time clears the grouped
     * lists, while an equal one keeps them so pages can be appended.
     */
    public String lastMonth = "default";

    /**
     * True while all months are shown, which hides the income and expense totals in every group
     * header.
     */
    public boolean falgAll = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before the permission check.
        FMAgent.init(this, "sandbox");
        // READ_PHONE_STATE is requested with request code 1 when it is missing; on that path
        // addFixedRequestParams is not called here, and it is called right away only when the
        // permission is already granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            DRCHttp.getInstance().addFixedRequestParams(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_money);

        img_info_back = (ImageView) findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);

        main_user = (ImageView) findViewById(R.id.main_user);
        main_user.setOnClickListener(this);

        emptyView = (AutoLinearLayout) findViewById(R.id.auto_ll_empty_view);

        // The picker range runs from the fixed beginTime to the current minute, and both strings
        // use the same "yyyy-MM-dd HH:mm" pattern as the picker's result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final String beginTime = "2017-09-01 00:00";
        now = sdf.format(new Date());
        sdf.format(new Date());
        Log.e("now", now);
        // The picked time is cut to its month: "2018-03-15 00:00" splits on the space to
        // "2018-03-15", and the first 7 characters give "2018-03". Page 1 of that month is then
        // requested, and because the month differs from lastMonth the old groups are cleared.
        customDatePickerstart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Runs only after the picker has been shown, when expandablelistview is already
                // assigned. The list stays hidden until the request finishes and shows it again.
                expandablelistview.setVisibility(View.GONE);
                ToastUtils.showToast(SmallMoneyActivity.this, time.split(" ")[0].substring(0, 7) + "");
                selectTime = time.split(" ")[0].substring(0, 7);
                pageNo = 1;
                getSmallMoneyData(selectTime, 10, 1);
            }
        }, beginTime, now);
        customDatePickerstart.showSpecificTime(false);
        customDatePickerstart.setIsLoop(true);

        //初始化展示的数据
        expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
        // The footer is the load-more control; it is added before any adapter is set, and a
        // response removes it when a later page comes back empty.
        moredata = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.moredata, null);
        expandablelistview.addFooterView(moredata);
        // The footer shows its progress view first. When lastMonth equals selectTime the next page
        // of the same month is requested; otherwise page 1 is requested. Example: after page 1 of
        // "2018-03", a tap sends PageNo 2.
        moredata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarTextView.setText("加载中");
                progressBarView.setVisibility(View.VISIBLE);
                if (lastMonth.equals(selectTime)) {
                    pageNo++;
                } else {
                    pageNo = 1;
                }
                getSmallMoneyData(selectTime, 10, pageNo);
            }
        });
        // Returning true consumes group clicks, so a tap cannot collapse a group; groups are
        // opened only by the expandGroup calls after each response.
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }

        });

        // These views live inside the footer and are shown or hidden by the footer click and by
        // every request callback.
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        progressBarView.setVisibility(View.GONE);
        progressBarTextView.setVisibility(View.VISIBLE);
        progressBarTextView.setText("点击加载更多");
        // The cast needs the progress view's background to be an AnimationDrawable, or onCreate
        // throws ClassCastException.
        loadingAnimation = (AnimationDrawable) (progressBarView.getBackground());
        // This adapter is not attached yet; each page-1 response creates and sets a new one, and
        // other paths only call notifyDataSetChanged on whichever instance is current.
        accAdapter = new SmallMoneyAdapter();
        expandablelistview.setGroupIndicator(null);
        expandablelistview.setCacheColorHint(0);
        // The record is looked up in childList by group and child position, so childList must
        // match what the adapter last drew; only OrderId and TransType are passed to the detail
        // screen.
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(SmallMoneyActivity.this, SmallMoneyDetailActivity.class);
                intent.putExtra("OrderId", childList.get(groupPosition).get(childPosition).getOrderId());
                intent.putExtra("TransType", childList.get(groupPosition).get(childPosition).getTransType());
                startActivity(intent);
                return false;
            }
        });

        // The lists must exist before the first request, because getSmallMoneyData clears and
        // fills them and the adapter reads them.
        groupList = new ArrayList<String>();
        childList = new ArrayList<List<SmallMoneyBean>>();
        tempSmallMoney = new ArrayList<>();
        // First load: selectTime is still "default" and pageNo is 1, so this asks for page 1
        // across all months.
        getSmallMoneyData(selectTime, 10, pageNo);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initCustomViews(View contentView) {
        // Hides the base class's header view.
        getHeadView().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the user icon opens the month picker at the current
        // time.
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
            case R.id.main_user:
                customDatePickerstart.show(now);
                break;
        }

    }

    /**
     * The pageNo parameter shadows the field, so the callbacks can compare the page this request
     * asked for with the field's current value. The time must be "default" or a "yyyy-MM" month.
     */
    private void getSmallMoneyData(final String time, int pageSize, final int pageNo) {
        lastType = "first";
        // tempSmallMoney holds only the rows of the page being loaded, so it is emptied before
        // each request.
        tempSmallMoney.clear();
        Map<String, String> params = new HashMap<>();
        params.put("PageNo", pageNo + "");  //页数
        params.put("PageSize", pageSize + "");//每页展示的数量
        // Grouped data is dropped only when the month changes. Example: lastMonth "default" and
        // time "2018-03" clear all three lists, while a second "2018-03" request keeps them so
        // that page 2 can be appended.
        if (!lastMonth.equals(time)) {
            groupList.clear();
            childList.clear();
            accBeanList.clear();
        }
        // An empty QueryDate is sent for all months, and falgAll is set at once, before any
        // response, so the headers drawn next follow the new mode.
        if ("default".equals(time)) {
            params.put("QueryDate", "");   //日历
            falgAll = true;

        } else {
            params.put("QueryDate", time);
            falgAll = false;


        }
        // lastMonth changes when the request is sent, not when it finishes, so a footer tap during
        // a request already compares against the new month.
        lastMonth = time;
        // The same application cookie is given to DRCHttp and to OkHttpClientManager's static
        // field before the post.
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;

        DRCHttp.getInstance().doPost(this, "QueryPersonBill.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                String _RejCode = "";
                String _RejMsg = "";
                // If an earlier empty page removed the footer, it is added back; otherwise the
                // list, which may have been hidden by the month picker, is shown again.
                if (expandablelistview.getFooterViewsCount() > 0) {
                    expandablelistview.setVisibility(View.VISIBLE);
                } else {
                    expandablelistview.addFooterView(moredata);
                }
                moredata.setVisibility(View.VISIBLE);
                // For pages after the first, new rows are appended to the existing groups.
                // optString gives "" when a key is missing, but a missing "List" still fails in
                // the JSONArray constructor and ends in the catch.
                if (pageNo != 1) {
                    try {
                        JSONObject jsonO = new JSONObject(o.toString());
                        _RejCode = jsonO.optString("_RejCode");
                        _RejMsg = jsonO.optString("_RejMsg");
                        String BillsMap = jsonO.optString("List");
                        JSONArray jsonArrTime = new JSONArray(BillsMap);
                        accBeanList.clear();
                        int leng = jsonArrTime.length();
                        // An empty page means there is nothing more to load, so the footer is
                        // removed; it comes back on the next successful response.
                        if (leng < 1) {
                            Toast.makeText(SmallMoneyActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            expandablelistview.removeFooterView(moredata);
                            moredata.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < leng; i++) {
                            SmallMoneyBean accBean = new SmallMoneyBean();

                            // Each get(...) throws JSONException when the key is missing, so one
                            // incomplete record aborts the whole page and jumps to the catch.
                            accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                            accBean.setPayeeAcctNo(jsonArrTime.getJSONObject(i).get("PayeeAcctNo").toString());
                            accBean.setStatusMsg(jsonArrTime.getJSONObject(i).get("StatusMsg").toString());
                            accBean.setAccountId(jsonArrTime.getJSONObject(i).get("AccountId").toString());
                            accBean.setArrivedTime(jsonArrTime.getJSONObject(i).get("ArrivedTime").toString());
                            accBean.setUserSeq(jsonArrTime.getJSONObject(i).get("UserSeq").toString());
                            accBean.setTrsCry(jsonArrTime.getJSONObject(i).get("TrsCry").toString());
                            accBean.setPayerAcctNo(jsonArrTime.getJSONObject(i).get("PayerAcctNo").toString());
                            accBean.setCreateTime(jsonArrTime.getJSONObject(i).get("CreateTime").toString());
                            accBean.setOpenBankId(jsonArrTime.getJSONObject(i).get("OpenBankId").toString());
                            accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());
                            accBean.setTrsAmount(jsonArrTime.getJSONObject(i).get("TrsAmount").toString());
                            accBean.setBankJnlNo(jsonArrTime.getJSONObject(i).get("BankJnlNo").toString());
                            accBean.setOrderId(jsonArrTime.getJSONObject(i).get("OrderId").toString());
                            accBean.setRemark(jsonArrTime.getJSONObject(i).get("Remark").toString());
                            accBean.setSerialsSeq(jsonArrTime.getJSONObject(i).get("SerialsSeq").toString());
                            accBean.setUpdateTime(jsonArrTime.getJSONObject(i).get("UpdateTime").toString());
                            accBean.setTrsJnlNo(jsonArrTime.getJSONObject(i).get("TrsJnlNo").toString());
                            accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                            accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                            accBean.setTransTypeFlag(jsonArrTime.getJSONObject(i).get("TransTypeFlag").toString());
                            String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();
                            lastType = monthStr;
                            // A new month is added once, in the order it first appears, so group
                            // order follows the order of the server's rows.
                            if (!groupList.contains(lastType)) {
                                groupList.add(lastType);
                            }
                            accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());

                            tempSmallMoney.add(accBean);
                        }
                        // childList is padded with empty lists until it has one list per group.
                        // Example: groups ["2018-03"] and a page with two "2018-03" rows and one
                        // "2018-02" row give groups ["2018-03","2018-02"], and the two rows and
                        // the one row are appended to child lists 0 and 1.
                        int groupSize = groupList.size();
                        int tempSize = tempSmallMoney.size();
                        while (childList.size() < groupSize) {
                            childList.add(new ArrayList<SmallMoneyBean>());
                        }
                        for (int i = 0; i < groupSize; i++) {
                            for (int j = 0; j < tempSize; j++) {
                                SmallMoneyBean smallMoney = new SmallMoneyBean();
                                // A row is appended to group i only if that group's month in
                                // groupList is the same as its TransMonth.
                                if (groupList.get(i).equals(tempSmallMoney.get(j).getTransMonth())) {

                                    smallMoney.setStatus(tempSmallMoney.get(j).getStatus());
                                    smallMoney.setTransTime(tempSmallMoney.get(j).getTransTime());
                                    smallMoney.setPayeeAcctNo(tempSmallMoney.get(j).getPayeeAcctNo());
                                    smallMoney.setStatusMsg(tempSmallMoney.get(j).getStatusMsg());
                                    smallMoney.setTransMonth(tempSmallMoney.get(j).getTransMonth());
                                    smallMoney.setAccountId(tempSmallMoney.get(j).getAccountId());
                                    smallMoney.setArrivedTime(tempSmallMoney.get(j).getArrivedTime());
                                    smallMoney.setUserSeq(tempSmallMoney.get(j).getUserSeq());
                                    smallMoney.setTrsCry(tempSmallMoney.get(j).getTrsCry());
                                    smallMoney.setPayerAcctNo(tempSmallMoney.get(j).getPayerAcctNo());
                                    smallMoney.setCreateTime(tempSmallMoney.get(j).getCreateTime());
                                    smallMoney.setOpenBankId(tempSmallMoney.get(j).getOpenBankId());
                                    smallMoney.setTransType(tempSmallMoney.get(j).getTransType());
                                    smallMoney.setTrsAmount(tempSmallMoney.get(j).getTrsAmount());
                                    smallMoney.setBankJnlNo(tempSmallMoney.get(j).getBankJnlNo());
                                    smallMoney.setOrderId(tempSmallMoney.get(j).getOrderId());
                                    smallMoney.setRemark(tempSmallMoney.get(j).getRemark());
                                    smallMoney.setSerialsSeq(tempSmallMoney.get(j).getSerialsSeq());
                                    smallMoney.setUpdateTime(tempSmallMoney.get(j).getUpdateTime());
                                    smallMoney.setTrsJnlNo(tempSmallMoney.get(j).getTrsJnlNo());
                                    smallMoney.setTransMonth(tempSmallMoney.get(j).getTransMonth());
                                    smallMoney.setTransTime(tempSmallMoney.get(j).getTransTime());
                                    smallMoney.setTransTypeFlag(tempSmallMoney.get(j).getTransTypeFlag());
                                    childList.get(i).add(smallMoney);
                                }
                            }


                        }


                        progressBarView.setVisibility(View.GONE);
                        progressBarTextView.setText("点击加载更多");
                        Log.i("xhy", "sfsfrrF: " + groupList.size());
                        // Each group is expanded again, because new groups may have been added and
                        // group clicks cannot expand them.
                        for (int i = 0; i < childList.size(); i++) {
                            expandablelistview.expandGroup(i);
                        }
                        accAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The rollback happens only if the field still equals this request's page,
                        // so a newer request's page is not overwritten. Example: page 3 fails, the
                        // field becomes 2, and the next tap asks for page 3 again.
                        if (SmallMoneyActivity.this.pageNo == pageNo) {
                            SmallMoneyActivity.this.pageNo = pageNo - 1;
                        }
                        progressBarView.setVisibility(View.GONE);
                        progressBarTextView.setText("点击加载更多");
                        accAdapter.notifyDataSetChanged();
                        // The parse error is shown only when there was no rejection code or the
                        // code was "000000"; other codes are reported with _RejMsg after the
                        // branches.
                        if (TextUtils.isEmpty(_RejCode) || "000000".equals(_RejCode)) {
                            Toast.makeText(SmallMoneyActivity.this, "error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Log.i("xhy", "sfsfrrF1: ");
                    // A page-1 response rebuilds childList from scratch, while groupList keeps its
                    // months when the time is unchanged, as with repeated "default" loads.
                    childList.clear();
                    try {
                        JSONObject jsonO = new JSONObject(o.toString());
                        Log.d("childList", "-----" + o.toString());
                        // Unlike the paging branch, getString is used here, so a missing _RejCode
                        // or List throws and ends in the catch.
                        _RejCode = jsonO.getString("_RejCode");
                        _RejMsg = jsonO.optString("_RejMsg");
                        String BillsMap = jsonO.getString("List");
                        // Recharge and Deposit are read only for a specific month; for all months
                        // the previous totals are kept but hidden by falgAll.
                        if (!"default".equals(time)) {
                            payMoney = jsonO.getString("Recharge");
                            getMoney = jsonO.getString("Deposit");

                        }

                        JSONArray jsonArrTime = new JSONArray(BillsMap);
                        accBeanList = new ArrayList<SmallMoneyBean>();
                        accBeanList.clear();
                        int leng = jsonArrTime.length();
                        for (int i = 0; i < leng; i++) {
                            SmallMoneyBean accBean = new SmallMoneyBean();

                            accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                            accBean.setPayeeAcctNo(jsonArrTime.getJSONObject(i).get("PayeeAcctNo").toString());
                            accBean.setStatusMsg(jsonArrTime.getJSONObject(i).get("StatusMsg").toString());
                            accBean.setAccountId(jsonArrTime.getJSONObject(i).get("AccountId").toString());
                            accBean.setArrivedTime(jsonArrTime.getJSONObject(i).get("ArrivedTime").toString());
                            accBean.setUserSeq(jsonArrTime.getJSONObject(i).get("UserSeq").toString());
                            accBean.setTrsCry(jsonArrTime.getJSONObject(i).get("TrsCry").toString());
                            accBean.setPayerAcctNo(jsonArrTime.getJSONObject(i).get("PayerAcctNo").toString());
                            accBean.setCreateTime(jsonArrTime.getJSONObject(i).get("CreateTime").toString());
                            accBean.setOpenBankId(jsonArrTime.getJSONObject(i).get("OpenBankId").toString());
                            accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());
                            accBean.setTrsAmount(jsonArrTime.getJSONObject(i).get("TrsAmount").toString());
                            accBean.setBankJnlNo(jsonArrTime.getJSONObject(i).get("BankJnlNo").toString());
                            accBean.setOrderId(jsonArrTime.getJSONObject(i).get("OrderId").toString());
                            accBean.setRemark(jsonArrTime.getJSONObject(i).get("Remark").toString());
                            accBean.setSerialsSeq(jsonArrTime.getJSONObject(i).get("SerialsSeq").toString());
                            accBean.setUpdateTime(jsonArrTime.getJSONObject(i).get("UpdateTime").toString());
                            accBean.setTrsJnlNo(jsonArrTime.getJSONObject(i).get("TrsJnlNo").toString());
                            accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                            accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                            accBean.setTransTypeFlag(jsonArrTime.getJSONObject(i).get("TransTypeFlag").toString());
                            String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();
                            lastType = monthStr;
                            if (!groupList.contains(lastType)) {
                                groupList.add(lastType);
                            }
                            accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                            accBeanList.add(accBean);

                        }
                        int sss = accBeanList.size();
                        int childCount = groupList.size();
                        // One child list is built per group, holding the rows of that month in
                        // server order; a group with no row in this response gets an empty list,
                        // which keeps childList as long as groupList.
                        for (int i = 0; i < childCount; i++) {
                            List<SmallMoneyBean> childitem = new ArrayList<SmallMoneyBean>();
                            for (int j = 0; j < sss; j++) {
                                if (groupList.get(i).equals(accBeanList.get(j).getTransMonth())) {
                                    SmallMoneyBean acountBean = new SmallMoneyBean();
                                    acountBean.setStatus(accBeanList.get(j).getStatus());
                                    acountBean.setPayeeAcctNo(accBeanList.get(j).getPayeeAcctNo());
                                    acountBean.setStatusMsg(accBeanList.get(j).getStatusMsg());
                                    acountBean.setTransMonth(accBeanList.get(j).getTransMonth());
                                    acountBean.setAccountId(accBeanList.get(j).getAccountId());
                                    acountBean.setArrivedTime(accBeanList.get(j).getArrivedTime());
                                    acountBean.setUserSeq(accBeanList.get(j).getUserSeq());
                                    acountBean.setTrsCry(accBeanList.get(j).getTrsCry());
                                    acountBean.setPayerAcctNo(accBeanList.get(j).getPayerAcctNo());
                                    acountBean.setCreateTime(accBeanList.get(j).getCreateTime());
                                    acountBean.setOpenBankId(accBeanList.get(j).getOpenBankId());
                                    acountBean.setTransType(accBeanList.get(j).getTransType());
                                    acountBean.setTrsAmount(accBeanList.get(j).getTrsAmount());
                                    acountBean.setBankJnlNo(accBeanList.get(j).getBankJnlNo());
                                    acountBean.setOrderId(accBeanList.get(j).getOrderId());
                                    acountBean.setRemark(accBeanList.get(j).getRemark());
                                    acountBean.setSerialsSeq(accBeanList.get(j).getSerialsSeq());
                                    acountBean.setUpdateTime(accBeanList.get(j).getUpdateTime());
                                    acountBean.setTrsJnlNo(accBeanList.get(j).getTrsJnlNo());
                                    acountBean.setTransMonth(accBeanList.get(j).getTransMonth());
                                    acountBean.setTransTime(accBeanList.get(j).getTransTime());
                                    acountBean.setTransTypeFlag(accBeanList.get(j).getTransTypeFlag());

                                    childitem.add(acountBean);
                                }
                            }
                            childList.add(childitem);


                        }
                        progressBarView.setVisibility(View.GONE);
                        progressBarTextView.setText("点击加载更多");
                        // With no groups, emptyView is registered as the list's empty view.
                        if (childList == null || childList.size() == 0) {
                            expandablelistview.setEmptyView(emptyView);
                        }
                        // A fresh adapter is set on each page-1 response, and every group is then
                        // expanded so all records are visible.
                        accAdapter = new SmallMoneyAdapter();
                        expandablelistview.setAdapter(accAdapter);
                        for (int i = 0; i < childList.size(); i++) {
                            expandablelistview.expandGroup(i);
                        }
                        accAdapter.notifyDataSetChanged();
                        expandablelistview.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        // On a parse failure the list is shown again with whatever data it still
                        // holds; pageNo is not rolled back here.
                        e.printStackTrace();
                        progressBarView.setVisibility(View.GONE);
                        progressBarTextView.setText("点击加载更多");
                        accAdapter.notifyDataSetChanged();
                        expandablelistview.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(_RejCode) || "000000".equals(_RejCode)) {
                            Toast.makeText(SmallMoneyActivity.this, "error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // _RejCode is handled after either branch. USER_NOT_LOGIN and USER_OTHER_LOGIN
                // clear the login state, close this screen and send "logout". An empty code or
                // "000000" shows nothing. Any other code shows _RejMsg. When parsing failed with
                // an empty or "000000" code, the catch has already shown an error.
                if ("USER_NOT_LOGIN".equals(_RejCode)) {// 未登录
                    Constant.isLogin = false;
                    DRCApplication.cancelAutoLogin();
                    finish();

                    Controller.sendNotification(SmallMoneyActivity.this, "logout", "", null);
                } else if ("USER_OTHER_LOGIN".equals(_RejCode)) {// 已经在其它地方登录
                    Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    Constant.isLogin = false;
                    DRCApplication.cancelAutoLogin();
                    finish();
                    Controller.sendNotification(SmallMoneyActivity.this, "logout", "", null);
                } else if (TextUtils.isEmpty(_RejCode) || "000000".equals(_RejCode)) {
                } else {
                    Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o) {
                // A network or request error shows its text, rolls back pageNo the same way as a
                // failed parse of a later page, and makes the list visible again.
                Toast.makeText(SmallMoneyActivity.this, "error " + o.toString(), Toast.LENGTH_SHORT).show();
                if (SmallMoneyActivity.this.pageNo == pageNo) {
                    SmallMoneyActivity.this.pageNo = pageNo - 1;
                }
                progressBarView.setVisibility(View.GONE);
                progressBarTextView.setText("点击加载更多");
                accAdapter.notifyDataSetChanged();
                expandablelistview.setVisibility(View.VISIBLE);

            }
        });
    }

    SmallMoneyAdapter accAdapter;
    public LinearLayout emptyView;
    public List<String> groupList;
    public List<List<SmallMoneyBean>> childList;
    public List<SmallMoneyBean> tempSmallMoney;

    /**
     * 定义一个适配器
     */
    class SmallMoneyAdapter extends BaseExpandableListAdapter {


        public class ParentViewHolder {
            TextView tv_shop_time;
            TextView tv_shop_pay;
            TextView tv_collect;

            ParentViewHolder(View view) {
                tv_shop_time = (TextView) view.findViewById(R.id.tv_shop_time);
                tv_shop_pay = (TextView) view.findViewById(R.id.tv_shop_pay);
                tv_collect = (TextView) view.findViewById(R.id.tv_collect);
                view.setTag(this);
            }
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws IndexOutOfBoundsException if childList has fewer entries than the group count
            // that was last reported.
            return childList.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildGenericView(groupPosition, childPosition, parent);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // The group count comes from childList, not groupList, so both lists must have the
            // same size for headers and rows to line up.
            return (childList == null || childList.size() == 0) ? 0 : childList.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            return getGroupGenericView(convertView, groupPosition, parent);
        }

        /**
         * A new header view is inflated on each call. With all months shown the title is the
         * group's month; with a month selected every header shows selectTime, and the income and
         * expense totals are shown only in that mode.
         */
        public View getGroupGenericView(View convertView, int groupPosition, ViewGroup parent) {
            View view = LayoutInflater.from(SmallMoneyActivity.this).inflate(R.layout.group_smallmoney_item, parent, false);
            AutoUtils.auto(view);
            TextView tv_shop_time = (TextView) view.findViewById(R.id.tv_shop_time);
            TextView tv_shop_pay = (TextView) view.findViewById(R.id.tv_shop_pay);
            TextView tv_collect = (TextView) view.findViewById(R.id.tv_collect);

            if ("default".equals(selectTime)) {
                tv_shop_time.setText(groupList.get(groupPosition).toString());
            } else {
                tv_shop_time.setText(selectTime);
            }

            if (falgAll) {
                tv_shop_pay.setVisibility(View.GONE);
                tv_collect.setVisibility(View.GONE);
            } else {
                tv_shop_pay.setVisibility(View.VISIBLE);
                tv_collect.setVisibility(View.VISIBLE);
                tv_shop_pay.setText("收入：¥" + payMoney);
                tv_collect.setText("支出：¥" + getMoney);
            }
            return view;
        }

        /**
         * Amount text depends on Status: one status shows the formatted amount, signed "+" for 收入
         * and "-" for 支出 in TransTypeFlag, and two other statuses show a fixed word in their own
         * color. For any other status, or a flag other than those two, the inflated layout's text
         * stays as it is.
         */
        public View getChildGenericView(int groupPosition, int position, ViewGroup parent) {
            View view = LayoutInflater.from(SmallMoneyActivity.this).inflate(R.layout.child_smallmoney_item, parent, false);
            AutoUtils.auto(view);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_small = (TextView) view.findViewById(R.id.tv_small);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            String money = childList.get(groupPosition).get(position).getTrsAmount();
            Log.i("xhy", "smalleffd: " + money + "  status: " + childList.get(groupPosition).get(position).getStatus());
            if ("2050001002".equals(childList.get(groupPosition).get(position).getStatus())) {
                if ("收入".equals(childList.get(groupPosition).get(position).getTransTypeFlag())) {

                    tv_price.setText("+" + Util.fmtMoney(money));
                } else if ("支出".equals(childList.get(groupPosition).get(position).getTransTypeFlag())) {
                    tv_price.setText("-" + Util.fmtMoney(money));
                }
                tv_price.setTextColor(getResources().getColor(R.color.txtBla));
            } else if ("2050001001".equals(childList.get(groupPosition).get(position).getStatus())) {
                tv_price.setText("处理中");
                tv_price.setTextColor(getResources().getColor(R.color.txtblue));
            } else if ("2050001003".equals(childList.get(groupPosition).get(position).getStatus())) {
                tv_price.setText("失败");
                tv_price.setTextColor(getResources().getColor(R.color.txtRed));
            }
            Log.d("tv_small", "---" + groupPosition + "  -----  " + position + "  ------ " + childList.get(groupPosition).get(position).getTransType());

            // Four TransType codes get fixed labels; any other code is shown as raw text.
            if ("2060001001".equals(childList.get(groupPosition).get(position).getTransType())) {
                tv_small.setText("充值");
            } else if ("2060001002".equals(childList.get(groupPosition).get(position).getTransType())) {
                tv_small.setText("提现");
            } else if ("2040001003".equals(childList.get(groupPosition).get(position).getTransType())) {
                tv_small.setText("退款");
            } else if ("2040001001".equals(childList.get(groupPosition).get(position).getTransType())) {
                tv_small.setText("存管");
            } else {
                tv_small.setText(childList.get(groupPosition).get(position).getTransType());
            }
            tv_time.setText(childList.get(groupPosition).get(position).getCreateTime());
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that change when data is rebuilt, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list's OnChildClickListener to be called and
            // open the detail screen.
            return true;
        }


    }
}
