/*
 * Renders a flat list of bill records in one layout that holds an optional year label, an optional
 * month header and a transaction detail block. A row with a non-empty Month is treated as the
 * start of a month group. Tapping a header flips showDetail on that row and on each following row
 * up to the next row with a Month, then records or clears the group's TransMonth in hideMonth and
 * redraws. getView shows a row's detail block only when showDetail is set and its TransMonth is
 * not in hideMonth.
 */
package com.melvitix.aldemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.util.LogUtil;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.BillsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BillAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<BillsBean.Bills> list;
    /**
     * TransMonth values of groups collapsed by a header tap. getView checks this list as well as
     * each row's own showDetail flag.
     */
    private List<String> hideMonth = new ArrayList<>();

    public BillAdapter(Context context, List<BillsBean.Bills> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so item lookups through the adapter yield nothing and
        // data must be read from list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so a caller that changes it and calls
        // notifyDataSetChanged changes the rows shown.
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled with their holder stored in the view tag. Every visibility and text
        // set below therefore has to be set in both branches, or a recycled row would keep the
        // previous row's state.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_bill_content, null);
            holder = new ViewHolder();
            holder.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvTotalSpend = (TextView) convertView.findViewById(R.id.tv_total_spend);
            holder.ivShowDetail = (ImageView) convertView.findViewById(R.id.iv_show_detail_bill);
            holder.rlMonth = (RelativeLayout) convertView.findViewById(R.id.rl_month);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSpend = (TextView) convertView.findViewById(R.id.tv_spend);
            holder.llClickItem = (LinearLayout) convertView.findViewById(R.id.ll_click_item);
            holder.vBottomLine = convertView.findViewById(R.id.v_bottom_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BillsBean.Bills bills = list.get(position);

        if (bills.Year != null) {
            holder.tvYear.setVisibility(View.VISIBLE);
            holder.tvYear.setText(bills.Year + "年");
        } else {
            holder.tvYear.setVisibility(View.GONE);
        }

        if (bills.Month != null) {
            holder.rlMonth.setVisibility(View.VISIBLE);
            holder.tvMonth.setText(bills.Month + "月");
            holder.tvTotalSpend.setText("合计支出" + bills.Total + "元");
            LogUtil.e("bills.Month", bills.Month + "月" + holder.tvMonth.getHeight());
        } else {
            holder.rlMonth.setVisibility(View.GONE);
        }

        // The listener and tag are reset on every bind, so a recycled header reports the position
        // it currently shows. onClick unboxes this Integer.
        holder.rlMonth.setOnClickListener(this);
        holder.rlMonth.setTag(position);

        holder.tvContent.setText(bills.MerName);

        // equals is called on the literal, so a null Status does not throw. Only two status codes
        // get a label, and any other value hides the status view.
        if ("2050001003".equals(bills.Status)) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("失败");
            holder.tvStatus.setTextColor(Color.parseColor("#ff6289"));
            holder.tvStatus.setEnabled(false);
        } else if ("2050001001".equals(bills.Status)) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("处理中");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.common_blue));
            holder.tvStatus.setEnabled(true);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        holder.tvTime.setText(bills.TransTime);
        holder.tvSpend.setText(bills.TransAmt);

        // A row whose month is in hideMonth stays collapsed even when its showDetail flag is true.
        if (bills.showDetail && !hideMonth.contains(bills.TransMonth)) {
            holder.ivShowDetail.setBackgroundResource(R.drawable.ic_traige_up);
            holder.llClickItem.setVisibility(View.VISIBLE);
            holder.vBottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivShowDetail.setBackgroundResource(R.drawable.ic_traige_down);
            holder.llClickItem.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.rl_month) {
            int position = (Integer) v.getTag();
            BillsBean.Bills bills = list.get(position);

            // The flag is read before the loop because the loop overwrites it on this same row
            // first.
            boolean showDetail = bills.showDetail;
            if (showDetail) {
                hideMonth.add(bills.TransMonth);
            } else {
                if (hideMonth.contains(bills.TransMonth)) {
                    hideMonth.remove(bills.TransMonth);
                }
            }
            // Example: rows 0 (Month set), 1, 2 and 3 (Month set), with row 0 showing details. A
            // tap on row 0 sets rows 0, 1 and 2 to false and stops at row 3. The tapped row itself
            // is never tested for Month because of i > position.
            for (int i = position; i < list.size(); i++) {
                bills = list.get(i);
                if (i > position && !TextUtils.isEmpty(bills.Month)) {//下一个月的数据
                    break;
                }
                bills.showDetail = !showDetail;
            }
            // Rebinds all visible rows so the new showDetail flags and hideMonth take effect.
            notifyDataSetChanged();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    class ViewHolder {
        TextView tvYear;
        ImageView ivShowDetail;
        TextView tvMonth;
        TextView tvTotalSpend;
        RelativeLayout rlMonth;
        TextView tvContent;
        TextView tvTime;
        TextView tvSpend;
        TextView tvStatus;
        LinearLayout llClickItem;
        View vBottomLine;
    }
}
