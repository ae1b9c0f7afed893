/*
 * Lists bill transactions but fills in only those whose TransMonth equals the month last passed to
 * currentTransMonth. Every other row keeps its view with the item block hidden. currentTransMonth
 * only stores the value, so the caller must refresh the list afterwards for the change to show.
 */
package com.melvitix.aldemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.BillsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BillAdapter3 extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<BillsBean.Bills> list;
    /**
     * Null or empty until currentTransMonth is called, and while it stays so, every row is hidden.
     */
    private String TransMonth;
    private List<String> hideMonth = new ArrayList<>();

    public BillAdapter3(Context context, List<BillsBean.Bills> list) {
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

    public void currentTransMonth(String TransMonth) {
        this.TransMonth = TransMonth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are recycled through the holder kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_bill_click_item, null);
            holder = new ViewHolder();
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

        BillsBean.Bills bills = list.get(position);

        // A row matches only when both values are equal strings. A null bills.TransMonth never
        // matches because equals is called on the stored month.
        if (!TextUtils.isEmpty(TransMonth) && TransMonth.equals(bills.TransMonth)) {
            holder.llClickItem.setVisibility(View.VISIBLE);
        } else {
            holder.llClickItem.setVisibility(View.GONE);
            // Returns before binding any text, so a hidden recycled row may still hold an earlier
            // row's values. They are rebound before the block is made visible again.
            return convertView;
        }

        holder.tvContent.setText(bills.MerName);

        // equals on the literal tolerates a null Status. Codes other than these two hide the
        // label.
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


        return convertView;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;
        TextView tvSpend;
        TextView tvStatus;
        LinearLayout llClickItem;
        View vBottomLine;
    }

}
