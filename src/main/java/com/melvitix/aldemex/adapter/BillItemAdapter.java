/*
 * Backs an ExpandableListView with two lists: glist gives the group headers and clist gives the
 * children. Children are looked up by childPosition alone, so every group shows the same children.
 * Group views are inflated on each call, with a year layout or the month layout chosen from
 * whether Year is set. Child views are recycled through a holder kept in the tag. Item and id
 * lookups return null or 0, so data lives only in the two lists passed in.
 */
package com.melvitix.aldemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvitix.core.util.LogUtil;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.BillsBean;

import java.util.List;

public class BillItemAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<BillsBean.Bills> glist;
    private List<BillsBean.Bills> clist;

    public BillItemAdapter(Context context, List<BillsBean.Bills> glist, List<BillsBean.Bills> clist) {
        this.context = context;
        this.glist = glist;
        this.clist = clist;
    }

    @Override
    public int getGroupCount() {
        return glist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group reports clist.size() children. For example, 3 groups and 5 children give 15
        // child rows when all groups are expanded.
        return clist.size();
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
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BillsBean.Bills bills = glist.get(groupPosition);

        // convertView is ignored and a view is inflated on each call, so a recycled view of the
        // other layout is never reused, at the cost of an inflate per bind.
        View view = null;
        GHolder gHolder = new GHolder();
        if (bills.Year != null) {
            // The lookups below run for both layouts. This layout must therefore also contain
            // tv_month, tv_total_spend, iv_show_detail_bill and a ConstraintLayout rl_month, or
            // the cast or setVisibility fails.
            view = View.inflate(context, R.layout.apdapter_bill_test, null);
            gHolder.tvYear = (TextView) view.findViewById(R.id.tv_year);
        } else {
            view = View.inflate(context, R.layout.adapter_bill_month, null);
        }
        gHolder.tvMonth = (TextView) view.findViewById(R.id.tv_month);
        gHolder.tvTotalSpend = (TextView) view.findViewById(R.id.tv_total_spend);
        gHolder.ivShowDetail = (ImageView) view.findViewById(R.id.iv_show_detail_bill);
        gHolder.rlMonth = (ConstraintLayout) view.findViewById(R.id.rl_month);

        view.setTag(gHolder);

        // tvYear is only set when Year is non-null, which matches the one branch that looks it up.
        if (bills.Year != null) {
            gHolder.tvYear.setText(bills.Year + "年");
        }

        // Only null hides the month block. An empty Month still shows the block with just the
        // suffix.
        if (bills.Month != null) {
            gHolder.rlMonth.setVisibility(View.VISIBLE);
            gHolder.tvMonth.setText(bills.Month + "月");
            gHolder.tvTotalSpend.setText("合计支出" + bills.Total + "元");
            LogUtil.e("bills.Month", bills.Month + "月" + gHolder.tvMonth.getHeight());
        } else {
            gHolder.rlMonth.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CHolder cHolder;

        // Child rows share one layout, so recycling through the tag holder is enough.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_bill_click_item, null);
            cHolder = new CHolder();
            cHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            cHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            cHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            cHolder.tvSpend = (TextView) convertView.findViewById(R.id.tv_spend);
            cHolder.vBottomLine = convertView.findViewById(R.id.v_bottom_line);

            convertView.setTag(cHolder);
        } else {
            cHolder = (CHolder) convertView.getTag();
        }

        // groupPosition is not used, which is why every group lists the same clist entries.
        BillsBean.Bills bills = clist.get(childPosition);

            cHolder.tvContent.setText(bills.MerName);

            // Same status mapping as the other bill adapters. A null or unknown status hides the
            // label.
            if ("2050001003".equals(bills.Status)) {
                cHolder.tvStatus.setVisibility(View.VISIBLE);
                cHolder.tvStatus.setText("失败");
                cHolder.tvStatus.setTextColor(Color.parseColor("#ff6289"));
                cHolder.tvStatus.setEnabled(false);
            } else if ("2050001001".equals(bills.Status)) {
                cHolder.tvStatus.setVisibility(View.VISIBLE);
                cHolder.tvStatus.setText("处理中");
                cHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.common_blue));
                cHolder.tvStatus.setEnabled(true);
            } else {
                cHolder.tvStatus.setVisibility(View.GONE);
            }

            cHolder.tvTime.setText(bills.TransTime);
            cHolder.tvSpend.setText(bills.TransAmt);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GHolder {
        ImageView ivShowDetail;
        TextView tvYear;
        TextView tvMonth;
        TextView tvTotalSpend;
        ConstraintLayout rlMonth;
    }

    class CHolder {
        TextView tvContent;
        TextView tvTime;
        TextView tvSpend;
        TextView tvStatus;
        View vBottomLine;
    }

}
