/*
 * Shows a flat list of BillsNewBean rows as four view types, each with its own layout and holder:
 * year label, month header, transaction and empty placeholder. getItemViewType decides the type
 * from the bean, so toggling showDetail switches transactions between full rows and placeholders.
 * Tapping a month header flips showDetail on it and on the following rows until the next year or
 * month row, then redraws. Tapping a transaction opens BillsDetailActivity with its TransSeq and
 * BusinessType.
 */
package com.melvitix.aldemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.bills.BillsDetailActivity;
import com.melvitix.aldemex.bean.BillsNewBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter1 extends BaseAdapter {

    private Context context;
    private List<BillsNewBean> list;
    private List<String> hideMonth = new ArrayList<>();

    public BillAdapter1(Context context, List<BillsNewBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * ListView uses these values as indices into its per-type recycler, so they must run from 0 to
     * TYPE_COUNT-1, and TYPE_COUNT must equal the number of types.
     */
    private final int TYPE_YEAR = 0;
    private final int TYPE_MONTH = 1;
    private final int TYPE_CONTENT = 2;
    private final int TYPE_NULL = 3;
    private final int TYPE_COUNT = 4;

    /**
     * The order of the checks matters. A bean with both year and month set is a year row, so its
     * month never shows as a header. Only beans with neither year nor month become content or
     * placeholder rows.
     */
    @Override
    public int getItemViewType(int position) {
        BillsNewBean billsNewBean = list.get(position);
        if (!TextUtils.isEmpty(billsNewBean.year)) {
            return TYPE_YEAR;
        }
        if (!TextUtils.isEmpty(billsNewBean.month)) {
            return TYPE_MONTH;
        }
        if (billsNewBean.showDetail) {
            return TYPE_CONTENT;
        } else {
            return TYPE_NULL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BillsNewBean bills = list.get(position);

        MonthHolder monthHolder;
        YearHolder yearHolder;
        ContentHolder contentHolder;

        // convertView only comes back for the same type, so each getTag cast below matches the
        // holder created for that type. This holds only while getItemViewType stays in step with
        // the layouts.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_YEAR:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.adapter_bill_year, null);
                    yearHolder = new YearHolder();
                    yearHolder.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
                    convertView.setTag(yearHolder);
                } else {
                    yearHolder = (YearHolder) convertView.getTag();
                }

                yearHolder.tvYear.setText(bills.year);
                break;

            case TYPE_MONTH:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.adapter_bill_month, null);
                    monthHolder = new MonthHolder();
                    monthHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    monthHolder.tvTotalSpend = (TextView) convertView.findViewById(R.id.tv_total_spend);
                    monthHolder.ivShowDetail = (ImageView) convertView.findViewById(R.id.iv_show_detail_bill);
                    convertView.setTag(monthHolder);
                } else {
                    monthHolder = (MonthHolder) convertView.getTag();
                }

                // The row's position is stashed in its view id for the click handler. Both the id
                // and the listener are replaced on every bind, so a recycled header points at its
                // current row.
                convertView.setId(position);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        int position = v.getId();
                        BillsNewBean bills = list.get(position);

                        // The flag is captured before the loop because the loop flips this header
                        // row first. The flipped header flag also drives the arrow icon below.
                        boolean showDetail = bills.showDetail;
                        if (showDetail) {
                            hideMonth.add(bills.month);
                        } else {
                            if (hideMonth.contains(bills.month)) {
                                hideMonth.remove(bills.month);
                            }
                        }

                        // Example: rows 1 (month), 2 and 3 (content) and 4 (month), with row 1 not
                        // showing details. The loop sets rows 1, 2 and 3 to true, reaches row 4,
                        // sees its month and stops. If the header is the last row, the size check
                        // ends the loop after the header alone.
                        while (true) {
                            bills = list.get(position);
                            bills.showDetail = !showDetail;
                            position++;
                            if (position < list.size()) {
                                bills = list.get(position);
                            } else {//防止越界
                                break;
                            }
                            if (!(TextUtils.isEmpty(bills.year) && TextUtils.isEmpty(bills.month))) {//下一个月的数据
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                monthHolder.tvMonth.setTag(position);

                monthHolder.tvMonth.setText(bills.month + "月");
                monthHolder.tvTotalSpend.setText("合计支出" + bills.totalSpent + "元");

                // The arrow reflects the header's own showDetail, which the click loop flips
                // together with its rows.
                if (bills.showDetail) {
                    monthHolder.ivShowDetail.setBackgroundResource(R.drawable.ic_traige_up);
                } else {
                    monthHolder.ivShowDetail.setBackgroundResource(R.drawable.ic_traige_down);
                }
                break;

            case TYPE_CONTENT:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.adapter_bill_content1, null);
                    contentHolder = new ContentHolder();
                    contentHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    contentHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                    contentHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    contentHolder.tvSpend = (TextView) convertView.findViewById(R.id.tv_spend);

                    convertView.setTag(contentHolder);
                } else {
                    contentHolder = (ContentHolder) convertView.getTag();
                }

                // The listener captures this bind's final bills and is recreated on every bind, so
                // a recycled row opens the transaction it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, BillsDetailActivity.class);
                        intent.putExtra("TransSeq", bills.TransSeq);
                        intent.putExtra("BusinessType", bills.BusinessType);
                        context.startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                contentHolder.tvContent.setText(bills.content);

                // Same status mapping as the other bill lists. A null or unknown status hides the
                // label.
                if ("2050001003".equals(bills.status)) {
                    contentHolder.tvStatus.setVisibility(View.VISIBLE);
                    contentHolder.tvStatus.setText("失败");
                    contentHolder.tvStatus.setTextColor(Color.parseColor("#ff6289"));
                    contentHolder.tvStatus.setEnabled(false);
                } else if ("2050001001".equals(bills.status)) {
                    contentHolder.tvStatus.setVisibility(View.VISIBLE);
                    contentHolder.tvStatus.setText("处理中");
                    contentHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.common_blue));
                    contentHolder.tvStatus.setEnabled(true);
                } else {
                    contentHolder.tvStatus.setVisibility(View.GONE);
                }

                contentHolder.tvTime.setText(bills.time);
                contentHolder.tvSpend.setText(bills.spent);
                break;

            // The placeholder carries no holder and no data. Collapsed transactions render as this
            // row.
            case TYPE_NULL:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.adapter_bill_null, null);
                }
                break;
        }
        return convertView;
    }

    class YearHolder {
        TextView tvYear;
    }

    class MonthHolder {
        ImageView ivShowDetail;
        TextView tvMonth;
        TextView tvTotalSpend;
    }

    class ContentHolder {
        TextView tvContent;
        TextView tvTime;
        TextView tvSpend;
        TextView tvStatus;
    }

}
