/*
 * Shows the user's point bill as an expandable list, with one group per transaction month and one
 * child row per transaction, fetched from the PointBillQuery.do endpoint. onCreate wires the views
 * and a month picker, then calls getInfoData with the "default" sentinel to fetch all months.
 * Picking a month calls getInfoData again with that "yyyy-MM" value. The reply callback rebuilds
 * groupList and childList, whose indexes line up, and installs a fresh InfoMyScoreAdapter that
 * reads those lists and selectTime, falgAll, payMoney and getMoney directly. The fixed request
 * params are added only once READ_PHONE_STATE is granted, either at start or in the permission
 * callback, which then reloads.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.ScoreBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.ToastUtils;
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

public class InfoScoreActivity extends DRCActivity implements View.OnClickListener {

    public LinearLayout emptyView;
    InfoMyScoreAdapter adapter;
    /**
     * Flat list of the transactions parsed from the last reply. It is null until a reply parses,
     * and the group-click listener treats null or empty as having no data.
     */
    private java.util.List<ScoreBean> accBeanList;
    public TextView tv_text;
    private ImageView main_user;
    private CustomDatePicker  customDatePickerstart;
    private String now;
    /**
     * Holds either the sentinel "default", meaning all months, or a "yyyy-MM" month set by the
     * date picker. getInfoData and the group header both branch on it.
     */
    private String selectTime = "default";

    /**
     * String groups and their children filled by addInfo. The adapter reads groupList and
     * childList instead, not these.
     */
    List<String > group;
    List<List<String>> child;
    private ExpandableListView expandablelistview;
    private ImageView img_info_back;
    /**
     * Strings taken straight from the reply's PayPoint and PeePoint fields and shown without
     * parsing.
     */
    private String payMoney = "0.0";
    private String getMoney = "0.0";
    public String[] monType;
    /**
     * Month of the previous parsed entry while grouping. The sentinel "first" means no entry has
     * been seen yet, and getInfoData resets it before each request.
     */
    public String lastType = "first";
    /**
     * True when the last request covered all months (selectTime "default"). The group header then
     * hides the totals.
     */
    public boolean falgAll;
    /**
     * Months in their order of appearance, appended together with groupList and holding the same
     * values. It is used to bucket entries into childList.
     */
    public List<String> monthList = new ArrayList<>();
    public List<String> groupList;
    public List<List<ScoreBean>> childList;
    /**
     * Count of month groups found in the latest reply. It is reset to 1 at the first entry and
     * incremented on each month change.
     */
    public int monthNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FMAgent.init(this, "sandbox");
        // READ_PHONE_STATE is requested with request code 1, which onRequestPermissionsResult
        // checks. Until it is granted the fixed request params are not added, yet the first
        // getInfoData call at the end of onCreate still goes out.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }else {
            DRCHttp.getInstance().addFixedRequestParams(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_my_score);


        emptyView = (AutoLinearLayout) findViewById(R.id.auto_ll_empty_view);
        main_user = (ImageView) findViewById(R.id.main_user);
        tv_text = (TextView) findViewById(R.id.tv_text);
        main_user.setOnClickListener(this);
        img_info_back=(ImageView)findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        //获取日期格式器对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String start = "2017-09-01 00:00";
        now = sdf.format(new Date());
        sdf.format(new Date());
        Log.e("now",now);
        // The picker ranges from start to the current minute, and its callback receives a
        // "yyyy-MM-dd HH:mm" string.
        customDatePickerstart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                expandablelistview.setVisibility(View.GONE);
                //当用户选择日期后，取出年月（yyyy-MM）
                selectTime = time.split(" ")[0];
                // For example "2018-03-15 10:20" splits to "2018-03-15" and is cut to "2018-03".
                // The list stays hidden until the new reply makes it visible again.
                selectTime = selectTime.substring(0,7);
                //根据时间选择搜索
                getInfoData(selectTime,"");
            }
        }, start, now);
        //不显示时和分
        customDatePickerstart.showSpecificTime(false);
        //允许循环滚动
        customDatePickerstart.setIsLoop(true);

        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        //初始化数据
        initializeData();
        expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);

        expandablelistview.setCacheColorHint(0);    // 去掉滚动时出现的黑色底色
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group neither expands nor collapses.
                // That happens only when the last reply produced no entries.
                boolean jsutOne = false;
                if(accBeanList == null||accBeanList.size()==0){
                    ToastUtils.showToast(InfoScoreActivity.this,"子项无数据");
                  jsutOne = true;
                }
                return jsutOne;
            }
        });
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(InfoScoreActivity.this,ScoreDetailActivity.class);
                // The positions index childList directly, which holds because the adapter serves
                // exactly these lists.
                intent.putExtra("OrderId",childList.get(groupPosition).get(childPosition).getOrderId());
                startActivity(intent);
                return false;
            }
        });
        // The first load uses the "default" sentinel, so all months are requested.
        getInfoData(selectTime,"");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a grant adds the params and reloads. A denial leaves the list
        // from the first load as it is.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DRCHttp.getInstance().addFixedRequestParams(this);
            getInfoData(selectTime,"");
        }
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.info_my_score;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
    }

    /**
     * getGroup, getChild, counts and views all read groupList and childList.
     */
    class InfoMyScoreAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, in line with hasStableIds returning false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Needs a childList entry for every group, which getInfoData keeps by appending month
            // by month in step with groupList.
            return childList.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            return getChildGenericView("",convertView,groupPosition,childPosition,parent);
        }


        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return groupList.size();
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getGenericView("",convertView,groupPosition,parent);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public View getGenericView(String s, View convertView,int groupPosition, ViewGroup parent) {
            ParentViewHolder holder;
            // ParentViewHolder's constructor stores itself as the view's tag, so the getTag read
            // below works for both new and recycled views.
            if (convertView==null){
                convertView = LayoutInflater.from(InfoScoreActivity.this).inflate(R.layout.group_score_item, parent, false);
                holder = new ParentViewHolder(convertView);
                AutoUtils.auto(convertView);
            }
            holder =(ParentViewHolder) convertView.getTag();
            // With all months shown, each header shows its own month key. For a single month every
            // header shows the picked selectTime.
            if("default".equals(selectTime)){
                holder.tv_time.setText(groupList.get(groupPosition));
            }else{
                holder.tv_time.setText(selectTime);
            }
            // Totals appear only for a single chosen month. payMoney and getMoney are read from
            // that month's reply and otherwise stay "0.0".
            if(falgAll){
                holder.tv_User.setVisibility(View.GONE);
                holder.tv_get.setVisibility(View.GONE);
            }else{
                holder.tv_User.setVisibility(View.VISIBLE);
                holder.tv_get.setVisibility(View.VISIBLE);
                holder.tv_User.setText("获取：¥"+payMoney);
                holder.tv_get.setText("支出：¥"+getMoney);
            }

            return convertView;
        }

        public View getChildGenericView(String s, View convertView,int groupPosition,int position, ViewGroup parent) {
           ChildViewHolder holder;
            if (convertView==null){
                convertView = LayoutInflater.from(InfoScoreActivity.this).inflate(R.layout.child_score_item, parent, false);
                holder = new ChildViewHolder(convertView);
                AutoUtils.auto(convertView);
            }
            // New views were tagged by the ChildViewHolder constructor, so recycled views yield
            // their holder the same way.
            holder =(ChildViewHolder) convertView.getTag();
                // Each row shows the entry's TrsScore, OrderId and TrsTime strings exactly as
                // received.
                holder.tv_price.setText(childList.get(groupPosition).get(position).getTrsScore());
                holder.tv_small.setText(childList.get(groupPosition).get(position).getOrderId());
                holder.tv_time.setText(childList.get(groupPosition).get(position).getTrsTime());
            return convertView;
        }

        /**
         * Caches the three header TextViews and attaches itself as the view's tag so recycled rows
         * skip the lookups.
         */
        public class ParentViewHolder{
            TextView tv_time,tv_User,tv_get;
            ParentViewHolder(View v){
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                tv_User = (TextView) v.findViewById(R.id.tv_User);
                tv_get = (TextView) v.findViewById(R.id.tv_get);
                v.setTag(this);
            }
        }

        public class ChildViewHolder{
            TextView tv_price,tv_small,tv_time;
            ChildViewHolder(View v){
                tv_price = (TextView) v.findViewById(R.id.tv_price);
                tv_small = (TextView) v.findViewById(R.id.tv_small);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                v.setTag(this);
            }
        }

    }

    /**
     * Only creates the empty string lists that addInfo appends to.
     */
    private void initializeData() {
        group 	= new ArrayList<>();
        child 	= new ArrayList<>();

    }

    /**
     * Appends g to group and a list of c's items to child, keeping both lists index-aligned.
     */
    private void addInfo(String g, String[] c) {

        group.add(g);
        List<String > childitem = new ArrayList<>();
        for (int i = 0; i < c.length; i++) {
            childitem.add(c[i]);
        }
        child.add(childitem);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_info_back:
                finish();
                break;
            case R.id.main_user:
                // The picker opens positioned on the time captured in onCreate.
                customDatePickerstart.show(now);
                break;
            default:
                break;
        }
    }

    //获取消费金额
    private void getAccountData(String time){
        //请求积分账单数据，刷新界面显示
        Map<String ,String > params = new HashMap<>();
        // Loads one month from the reply's "Result" object rather than the "List" array. The
        // "default" sentinel queries the fixed 2017-12 key, and any other value queries the picked
        // month.
        params.put("PageNo","1");
        if("default".equals(time)){
            params.put("QueryDate","2017-12");
        }else{
            params.put("QueryDate",time);
        }
        // The session id is sent as a parameter, and OkHttp's shared cookie is taken from
        // androidcookie, whereas getInfoData uses cookie.
        params.put("sessionId", DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost(this, "PointBillQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonO = null;
                String _RejCode = "111";
                try {
                    jsonO = new JSONObject(o.toString());
                    String BillsMap = jsonO.getString("Result");
                    JSONObject jsonBillsMap = new JSONObject(BillsMap);
                    JSONArray jsonArrTime = null;
                    // The reply nests the month twice. Result holds an object under the month key,
                    // and that object holds the entry array as a JSON string under the same key.
                    // The PayPoint and PeePoint totals are read only for a picked month.
                    if("default".equals(time)){
                        JSONObject jsonTime = jsonBillsMap.getJSONObject("2017-12");
                        jsonArrTime = new JSONArray(jsonTime.getString("2017-12"));
                    }else{
                        JSONObject jsonTime = jsonBillsMap.getJSONObject(time);
                        jsonArrTime = new JSONArray(jsonTime.getString(time));
                        payMoney = jsonTime.getString("PayPoint");
                        getMoney = jsonTime.getString("PeePoint");
                    }
                    accBeanList = new ArrayList<>();
                    accBeanList.clear();
                    int leng = jsonArrTime.length();
                    // Each entry's eleven fields are copied as strings. A missing key throws and
                    // skips the rest of the parse, including the adapter refresh.
                    for (int i = 0; i < leng; i++) {
                        ScoreBean accBean = new ScoreBean();
                        accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                        accBean.setTrsTime(jsonArrTime.getJSONObject(i).get("TrsTime").toString());
                        accBean.setUserId(jsonArrTime.getJSONObject(i).get("UserId").toString());
                        accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                        accBean.setTrsFlag(jsonArrTime.getJSONObject(i).get("TrsFlag").toString());
                        accBean.setPointJnlNo(jsonArrTime.getJSONObject(i).get("PointJnlNo").toString());
                        accBean.setTrsCode(jsonArrTime.getJSONObject(i).get("TrsCode").toString());
                        accBean.setTrsScore(jsonArrTime.getJSONObject(i).get("TrsScore").toString());
                        accBean.setOrderId(jsonArrTime.getJSONObject(i).get("OrderId").toString());
                        accBean.setChannelId(jsonArrTime.getJSONObject(i).get("ChannelId").toString());
                        accBean.setChannelJnl(jsonArrTime.getJSONObject(i).get("ChannelJnl").toString());
                        accBeanList.add(accBean);
                    }
                    expandablelistview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("000000".equals(_RejCode)){
                    Log.d("jsonO","----"+jsonO.toString());
                }
            }
            @Override
            public void onError(Object o) {
                // A failed request only shows a toast, and the list keeps whatever it showed.
                Toast.makeText(InfoScoreActivity.this,"error",Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getInfoData(String time,String pageSize) {
        // Resetting lastType and the three month lists first lets the reply rebuild the grouping
        // from scratch.
        lastType = "first";
        monthList.clear();
        groupList.clear();
        childList.clear();
        //请求积分账单数据，刷新界面显示
        Map<String ,String > params = new HashMap<>();
        params.put("PageNo","1");
        // Requests the first page with a page size of 40.
        params.put("PageSize","40");
        // An empty QueryDate stands for all months and sets falgAll, while a picked month is sent
        // as "yyyy-MM".
        if("default".equals(time)){
            params.put("QueryDate", "");
            falgAll = true;
        }else{
            params.put("QueryDate",time);
            falgAll = false;
        }

        // The app cookie goes both into the request params and into OkHttpClientManager's shared
        // cookie field before posting.
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().doPost(this, "PointBillQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonO = null;
                String _RejCode = "111";
                try {
                    jsonO = new JSONObject(o.toString());
                    Log.d("childList","-----"+o.toString());
                    // getString throws when _RejMsg is absent, which sends the whole reply to the
                    // catch block.
                    jsonO.getString("_RejMsg");
                    String BillsMap = jsonO.getString("List");
                    JSONArray jsonArrTime = new JSONArray(BillsMap);
                    accBeanList = new ArrayList<>();
                    accBeanList.clear();
                    int leng = jsonArrTime.length();
                    for (int i = 0; i < leng; i++) {
                        ScoreBean accBean = new ScoreBean();
                        accBean.setStatus(jsonArrTime.getJSONObject(i).get("Status").toString());
                        accBean.setTrsTime(jsonArrTime.getJSONObject(i).get("TrsTime").toString());
                        accBean.setUserId(jsonArrTime.getJSONObject(i).get("UserId").toString());
                        String monthStr = jsonArrTime.getJSONObject(i).get("TransMonth").toString();

                        // A new group starts at the first entry and whenever TransMonth differs
                        // from the previous entry's, so entries are expected to arrive ordered by
                        // month. For TransMonth values A, A, B the groups are [A, B] and
                        // monthNumber ends at 2.
                        if(lastType.equals("first")){
                            lastType = monthStr;
                            monthNumber = 1;
                            monthList.add(lastType);
                            groupList.add(lastType);
                        }else if(!lastType.equals(monthStr)){
                            lastType = monthStr;
                            monthList.add(lastType);
                            groupList.add(lastType);
                            monthNumber++;
                        }


                        accBean.setTransMonth(jsonArrTime.getJSONObject(i).get("TransMonth").toString());
                        accBean.setTrsFlag(jsonArrTime.getJSONObject(i).get("TrsFlag").toString());
                        accBean.setPointJnlNo(jsonArrTime.getJSONObject(i).get("PointJnlNo").toString());
                        accBean.setTrsCode(jsonArrTime.getJSONObject(i).get("TrsCode").toString());
                        accBean.setTrsScore(jsonArrTime.getJSONObject(i).get("TrsScore").toString());
                        accBean.setOrderId(jsonArrTime.getJSONObject(i).get("OrderId").toString());
                        accBean.setChannelId(jsonArrTime.getJSONObject(i).get("ChannelId").toString());
                        accBean.setChannelJnl(jsonArrTime.getJSONObject(i).get("ChannelJnl").toString());
                        accBeanList.add(accBean);
                    }
                    int sss = accBeanList.size();
                    List<ScoreBean> childitem ;
                    int childCount = monthList.size();
                    // Second pass: for each month, every entry with that TransMonth is copied into
                    // a fresh ScoreBean, so childList.get(j) matches groupList.get(j). With the A,
                    // A, B example this gives [[e0, e1], [e2]]. It costs months times entries
                    // comparisons.
                    for(int j = 0;j < childCount;j++){
                        childitem= new ArrayList<>();
                        for(int i =0;i < sss;i++){
                            if(monthList.get(j).equals(accBeanList.get(i).getTransMonth())){
                                ScoreBean acountBean = new ScoreBean();
                                acountBean.setStatus(accBeanList.get(i).getStatus());
                                acountBean.setTrsTime(accBeanList.get(i).getTrsTime());
                                acountBean.setUserId(accBeanList.get(i).getUserId());
                                acountBean.setTransMonth(accBeanList.get(i).getTransMonth());
                                acountBean.setTrsFlag(accBeanList.get(i).getTrsFlag());
                                acountBean.setPointJnlNo(accBeanList.get(i).getPointJnlNo());
                                acountBean.setTrsCode(accBeanList.get(i).getTrsCode());
                                acountBean.setTrsScore(accBeanList.get(i).getTrsScore());
                                acountBean.setOrderId(accBeanList.get(i).getOrderId());
                                acountBean.setChannelId(accBeanList.get(i).getChannelId());
                                acountBean.setChannelJnl(accBeanList.get(i).getChannelJnl());
                                childitem.add(acountBean);
                            }
                        }
                        childList.add(childitem);
                    }
                    // An empty reply leaves groupList empty, so the list shows emptyView instead
                    // of rows.
                    if (childList == null || childList.size() == 0) {
                        //在父布局设置emptyView
                        expandablelistview.setEmptyView(emptyView);
                    }
                        // Each successful reply attaches a new adapter instead of reusing the old
                        // one.
                        adapter = new InfoMyScoreAdapter();
                        expandablelistview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        expandablelistview.setVisibility(View.VISIBLE);
                        if(!falgAll){
                            // optString keeps "0.0" when the reply lacks a total, instead of
                            // throwing.
                            payMoney = jsonO.optString("PayPoint", "0.0");
                            getMoney = jsonO.optString("PeePoint", "0.0");
                        }
                } catch (JSONException e) {
                    // Any missing field aborts the whole parse. The lists are cleared and an
                    // empty adapter is shown.
                    e.printStackTrace();
                    monthList.clear();
                    groupList.clear();
                    childList.clear();
                    adapter = new InfoMyScoreAdapter();
                    expandablelistview.setAdapter(adapter);
                    expandablelistview.setVisibility(View.VISIBLE);
                    Toast.makeText(InfoScoreActivity.this,"error",Toast.LENGTH_SHORT).show();
                }
                if("000000".equals(_RejCode)){
                    Log.d("jsonO","----"+jsonO.toString());
                }
            }
            @Override
            public void onError(Object o) {
                // The lists were already cleared at the start of getInfoData, and this branch only
                // shows a toast.
                Toast.makeText(InfoScoreActivity.this,"error",Toast.LENGTH_SHORT).show();
            }
        });

    }


}
