/*
 * Shows the signed-in user's bills grouped by transaction month, with a month picker that queries
 * the server again for the chosen month. onCreate wires the back button, the picker and a
 * sticky-header list with a load-more footer. It then calls getAccountData once with the sentinel
 * "default", which means no date filter. On success getAccountData replaces accBeanList and
 * appends per-month groups to monthList and childList, using lastType to track the month of the
 * previous bill. AccountAdapter renders one summary header and one row per entry of accBeanList,
 * and OnLoadingMore and loadingFinished toggle the footer through the isLoading flag.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.adapter.StickyListAdapter;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.AccountBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.CustomDatePicker;
import com.evrilia.aldemex.view.stickylistheaders.StickyListHeadersListView;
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

public class AccountActivityCopy extends DRCActivity implements View.OnClickListener, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener {
    private ImageView img_info_back;
    private ImageView main_user;
    private String now;

    private CustomDatePicker customDatePickerstart;
    /**
     * Holds either the sentinel "default", meaning no month filter, or a "yyyy-MM" month taken
     * from the picker; getAccountData reads it for the request and the group header reads it for
     * its text.
     */
    private String selectTime = "default";
    private List<AccountBean> accBeanList;
    public StickyListAdapter adapter;
    AccountAdapter accAdapter;
    public StickyListHeadersListView stickyLV;
    public List<String> group;
    public List<AccountBean>[][] child;
    public List<List<AccountBean>> childList;
    public ArrayList<String> list;
    public String[] monType;
    private RelativeLayout moredata;
    private View progressBarView;// 进度条
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;
    /**
     * Expense and income totals shown in the AccountAdapter group header, starting at "0.0".
     */
    private String payMoney = "0.0";
    private String getMoney = "0.0";
    /**
     * Set by OnLoadingMore and cleared by loadingFinished.
     */
    private boolean isLoading = false;

    //按交易月份分组
    public String lastType = "first";
    /**
     * Holds months in the order they appear in the bill array, with one entry added each time a
     * bill's month differs from the previous bill's. lastType holds that previous month, or the
     * sentinel "first" before any bill is read, and monthNumber counts the entries added since the
     * sentinel was replaced.
     */
    public List<String> monthList = new ArrayList<>();
    public int monthNumber = 1;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FMAgent is initialised and READ_PHONE_STATE is checked before super.onCreate. The fixed
        // request parameters are added to DRCHttp here only when the permission is already
        // granted; otherwise the permission is requested with request code 1.
        FMAgent.init(this, "sandbox");

        //同盾需要读取手机状态的权限
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            DRCHttp.getInstance().addFixedRequestParams(this);
        }

        super.onCreate(savedInstanceState);
        // The layout set here is activity_account_copy, and every findViewById below resolves
        // against it.
        setContentView(R.layout.activity_account_copy);
        img_info_back = this.findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        main_user = this.findViewById(R.id.main_user);
        main_user.setOnClickListener(this);


        // now is the current minute in "yyyy-MM-dd HH:mm". It is both the picker's upper bound,
        // with start as the lower bound, and the time the picker opens at.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String start = "2017-09-01 00:00";
        now = sdf.format(new Date());
        sdf.format(new Date());

        Log.e("now", now);
        //日期控件
        customDatePickerstart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The callback keeps only the year and month. For "2018-03-15 10:20" the date part
                // is "2018-03-15" and substring(0, 7) gives "2018-03", which becomes selectTime
                // and is sent as the query date.
                ToastUtils.showToast(AccountActivityCopy.this, "" + time.split(" ")[0].substring(0, 7));
                selectTime = time.split(" ")[0].substring(0, 7);
                getAccountData(selectTime, "");
            }
        }, start, now);
        customDatePickerstart.showSpecificTime(false);
        // 允许循环滚动
        customDatePickerstart.setIsLoop(true);


        stickyLV = (StickyListHeadersListView) findViewById(R.id.stickyList);
        // The load-more footer is inflated with no parent. Its progress view's background is then
        // cast to AnimationDrawable, so the layout must give that view an animation-list
        // background or the cast throws ClassCastException.
        moredata = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.moredata, null);
        //获取加载更多控件
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        //获取动画背景
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        list = new ArrayList<String>();
        // The sticky list adapter is initialised with the strings "1" to "20".
        for (int i = 1; i <= 20; i++) {
            list.add("" + i);
        }
        group = new ArrayList<>();
        childList = new ArrayList<>();
        adapter = new StickyListAdapter();
        adapter.init(this, list);
        stickyLV.addFooterView(moredata);
        stickyLV.setAdapter(adapter);
        stickyLV.setOnItemClickListener(this);
        stickyLV.setOnHeaderClickListener(this);
        //加载更多的监听
        stickyLV.setLoadingMoreListener(this);

        accAdapter = new AccountAdapter();
        //加载账户信息
        getAccountData(selectTime, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
            case R.id.main_user:
                // Opens the picker positioned at the time captured in onCreate.
                customDatePickerstart.show(now);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    /**
     * Shows and starts the footer animation each time the list reports that it reached the end.
     * isLoading only changes here from false to true, and only loadingFinished resets it.
     */
    @Override
    public void OnLoadingMore() {
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        if (!isLoading) {
            isLoading = true;
        }
    }

    /**
     * Reverses OnLoadingMore: it stops the animation if it is running, hides the footer, clears
     * isLoading and refreshes the sticky adapter. The null check lets it run even when the footer
     * had no animation background.
     */
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        isLoading = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Always requests page 1 with 40 items. A time of "default" is sent as an empty QueryDate, and
     * any other value is sent as given, e.g. "2018-03". The session cookie from DRCApplication is
     * copied to both DRCHttp and OkHttpClientManager before the post.
     */
    private void getAccountData(String time, String PageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("PageNo", "1");
        params.put("PageSize", "40");
        if ("default".equals(time)) {
            params.put("QueryDate", "");
        } else {
            params.put("QueryDate", time);
        }
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().doPost(this, "BillsQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {

            // Builds accBeanList and the month groups first and checks _RejCode only afterwards,
            // so the groups are built whatever the code is. Only a JSONException stops the build
            // early.
            @Override
            public void onSuccess(Object o) {
                org.json.JSONObject jsonO = null;
                String _RejCode = "111";
                String _RejMsg = "login failed";
                try {
                    // A parse failure jumps to the catch, which skips the rest of the list build
                    // and shows an error toast instead.
                    jsonO = new org.json.JSONObject(o.toString());
                    Log.d("childList", "-----" + o.toString());
                    _RejMsg = jsonO.getString("_RejMsg");
                    _RejCode = jsonO.getString("_RejCode");
                    // BillsList is read as a string and then parsed again as a JSONArray, so it
                    // must be an array or the text of one. A bill missing MerName, TransAmt,
                    // TransMonth, TransSeq, TransTime or TransType throws and abandons the whole
                    // list.
                    String BillsMap = jsonO.getString("BillsList");
                    JSONArray jsonArrTime = new JSONArray(BillsMap);
                    accBeanList = new ArrayList<>();
                    accBeanList.clear();
                    int leng = jsonArrTime.length();
                    for (int i = 0; i < leng; i++) {

                        AccountBean accBean = new AccountBean();
                        accBean.setMerName(jsonArrTime.getJSONObject(i).get("MerName").toString());
                        accBean.setTransAmt(jsonArrTime.getJSONObject(i).get("TransAmt").toString());
                        String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();
                        // Consecutive bills in the same TransMonth share one monthList entry.
                        // Starting from "first", the months "2018-03", "2018-03", "2018-02" add
                        // "2018-03" and then "2018-02" and leave monthNumber at 2. A month that
                        // reappears after a different one is added again, so A, B, A gives three
                        // entries.
                        if (lastType.equals("first")) {
                            lastType = monthStr;
                            monthNumber = 1;
                            monthList.add(lastType);
                        } else {
                            if (lastType.equals(monthStr)) {

                            } else {
                                if (lastType.equals(monthStr)) {

                                } else {
                                    lastType = monthStr;
                                    monthList.add(lastType);
                                    monthNumber++;
                                }
                            }

                        }
                        accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                        accBean.setTransSeq(jsonArrTime.getJSONObject(i).get("TransSeq").toString());
                        accBean.setTransTime(jsonArrTime.getJSONObject(i).get("TransTime").toString());
                        accBean.setTransType(jsonArrTime.getJSONObject(i).get("TransType").toString());
                        accBeanList.add(accBean);
                    }
                    int sss = accBeanList.size();
                    int childCount = monthList.size();
                    // For each month in monthList, a new group is filled with copies of every bill
                    // whose TransMonth matches, in array order, and appended to childList. A month
                    // listed twice yields two groups holding the same bills.
                    for (int j = 0; j < childCount; j++) {
                        List<AccountBean> childitem = new ArrayList<>();
                        for (int i = 0; i < sss; i++) {
                            if (monthList.get(j).equals(accBeanList.get(i).getTransMonth())) {
                                //复制一份账单条目加入该月分组
                                AccountBean acountBean = new AccountBean();
                                acountBean.setMerName(accBeanList.get(i).getMerName());
                                acountBean.setTransAmt(accBeanList.get(i).getTransAmt());
                                acountBean.setTransMonth(accBeanList.get(i).getTransMonth());
                                acountBean.setTransSeq(accBeanList.get(i).getTransSeq());
                                acountBean.setTransTime(accBeanList.get(i).getTransTime());
                                acountBean.setTransType(accBeanList.get(i).getTransType());
                                childitem.add(acountBean);
                            }
                        }
                        childList.add(childitem);
                        // get(0) is only called when the group has at least one bill, since it
                        // would throw on an empty group.
                        if (!childitem.isEmpty()) {
                            Log.d("childList", "childList----" + "   " + j + "   -----" + childitem.get(0).toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountActivityCopy.this, "error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result code is checked only after a successful parse. "000000" shows the
                // success toast and logs the reply, and any other code shows the server's _RejMsg.
                if ("000000".equals(_RejCode)) {
                    Toast.makeText(AccountActivityCopy.this, "成功", Toast.LENGTH_SHORT).show();
                    Log.d("jsonO", "----" + jsonO.toString());
                } else {
                    Toast.makeText(AccountActivityCopy.this, _RejMsg, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Object o) {
                Toast.makeText(AccountActivityCopy.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * An expandable adapter with a single group: its header shows the month and totals, and it has
     * one child per entry of accBeanList. getChildrenCount reads accBeanList, which is assigned
     * only once a reply has been parsed.
     */
    class AccountAdapter extends BaseExpandableListAdapter {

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
            return accBeanList.size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildGenericView("", convertView, groupPosition, childPosition, parent);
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
            return 1;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getGroupGenericView("", convertView, groupPosition, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public View getGroupGenericView(String s, View convertView, int groupPosition, ViewGroup parent) {
            ParentViewHolder holder;
            // A freshly inflated view gets its holder stored as its tag by the ParentViewHolder
            // constructor and is scaled once by AutoUtils. A recycled view reuses that tag, so
            // findViewById is not called again.
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountActivityCopy.this).inflate(R.layout.group_account_item, parent, false);
                holder = new ParentViewHolder(convertView);
                AutoUtils.auto(convertView);
            } else {
                holder = (ParentViewHolder) convertView.getTag();
            }

            // With no month chosen the header shows the fixed text "2017-12"; after a pick it
            // shows the chosen "yyyy-MM".
            if ("default".equals(selectTime)) {
                holder.tv_shop_time.setText("2017-12");
            } else {
                holder.tv_shop_time.setText(selectTime);
            }
            holder.tv_shop_pay.setText("支出：¥" + payMoney);
            holder.tv_collect.setText("收入：¥" + getMoney);

            return convertView;
        }

        public View getChildGenericView(String s, View convertView, int groupPosition, int position, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountActivityCopy.this).inflate(R.layout.child_account_item, parent, false);
                holder = new ChildViewHolder(convertView);
                AutoUtils.auto(convertView);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // position indexes accBeanList directly and ignores groupPosition, which lines up with
            // the single group from getGroupCount.
            holder.tv_price.setText(accBeanList.get(position).getTransAmt());
            holder.tv_small.setText(accBeanList.get(position).getMerName());
            holder.tv_time.setText(accBeanList.get(position).getTransTime());

            return convertView;
        }

        public class ParentViewHolder {
            TextView tv_shop_time;
            TextView tv_shop_pay;
            TextView tv_collect;


            ParentViewHolder(View view) {
                tv_shop_time = (TextView) view.findViewById(R.id.tv_shop_time);
                tv_shop_pay = (TextView) view.findViewById(R.id.tv_shop_pay);
                tv_collect = (TextView) view.findViewById(R.id.tv_collect);
                // The setTag call is what lets the adapter cast convertView.getTag() back to this
                // holder when a view is recycled.
                view.setTag(this);
            }

        }

        public class ChildViewHolder {
            TextView tv_price;
            TextView tv_small;
            TextView tv_time;

            ChildViewHolder(View view) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_small = (TextView) view.findViewById(R.id.tv_small);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                // The tag set here is read back as a ChildViewHolder when the adapter recycles a
                // row.
                view.setTag(this);
            }
        }
    }
}
