/*
 * Lists wealth products with a layout chosen by list size: one product uses layout THREE, while
 * with two or more the first row uses ONE and the rest use TWO. Binding fills each layout through
 * specialDo (type icons plus minimum amount), setMin (minimum amount text) and commonDo (rate,
 * rate description, up to two ad lines, risk level). The product type strings "0", "1" and "2"
 * pick icons, backgrounds, the minimum text format and the web page opened on tap; any other type
 * falls through every switch and leaves those parts as they were. Taps open a web fragment through
 * GotoUtils with the product code, plus the TA code for type "1".
 */
package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.wealth.WealthProduct;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WealthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; getItemViewType returns -1 when the list is empty.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private BaseActivity baseAct;
    private List<WealthProduct> mList;

    public WealthAdapter(BaseActivity baseAct, List<WealthProduct> list) {
        this.baseAct = baseAct;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ONE:
                view = LayoutInflater.from(baseAct).inflate(R.layout.item_wealth_one, parent, false);
                break;
            case TWO:
                view = LayoutInflater.from(baseAct).inflate(R.layout.item_wealth_two, parent, false);
                break;
            case THREE:
                view = LayoutInflater.from(baseAct).inflate(R.layout.item_wealth_three, parent, false);
                break;
            default:
                // Any other view type gets a bare View; getItemViewType gives -1 only for an empty
                // list, where no row is bound.
                return new WealthHolder(new View(baseAct));
        }
        return new WealthHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WealthHolder holder = (WealthHolder) viewHolder;
        final WealthProduct product = mList.get(position);
        // Recomputed from position with the same rule used to pick the layout, so the fields set
        // match the inflated layout; with three products, position 0 is ONE and positions 1 and 2
        // are TWO.
        switch (getItemViewType(position)) {
            case ONE:
                holder.title.setText(product.getPrdTypeName());
                specialDo(holder, product);
                holder.name.setText(product.getPrdName());
                commonDo(holder, product);
                break;
            case TWO:
                holder.name.setText(product.getPrdName());
                setMin(holder, product);
                commonDo(holder, product);
                break;
            case THREE:
                // Only types "0" and "2" set a background; type "1" keeps the layout's own
                // background.
                switch (product.getPrdType()) {
                    case "0":
                        holder.contentLayout.setBackgroundResource(R.drawable.wealth_profitable_bg);
                        break;
                    case "1":
                        break;
                    case "2":
                        holder.contentLayout.setBackgroundResource(R.drawable.wealth_deposit_bg);
                        break;
                }
                specialDo(holder, product);
                // In layout THREE the title shows the product name, while layout ONE shows the
                // type name there.
                holder.title.setText(product.getPrdName());
                holder.line.setVisibility(View.GONE);
                commonDo(holder, product);
                break;
        }
        // Set on each bind, so the listener captures this row's product.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments for the web page, added in the order product code, then TA code for
                // funds.
                List<String> list = new ArrayList<>();
                switch (product.getPrdType()) {
                    case "0":   //收益通
                        list.add(product.getPrdCode());
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "YLBDisplay", list);
                        break;
                    case "1":   //基金
                        list.add(product.getPrdCode());
                        list.add(product.getTaCode());
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "NotCurrencyDisplay", list);
                        break;
                    case "2":   //智能存款
                        // Smart deposit uses the overload without an argument list.
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "SmartDeposit");
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Depends on the whole list size: size 1 gives THREE, size 4 gives ONE, TWO, TWO, TWO,
        // size 0 gives -1. A change in size across 1 changes the type of row 0, which a
        // notification for only the inserted or removed range does not rebind.
        if (getItemCount() == 1) {
            viewType = THREE;
        } else if (getItemCount() >= 2) {
            if (position == 0) {
                viewType = ONE;
            } else {
                viewType = TWO;
            }
        } else {
            viewType = -1;
        }
        return viewType;
    }

    /**
     * One holder class serves all three layouts, finding each view by id in whichever layout was
     * inflated.
     */
    private class WealthHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private ImageView left;
        private ImageView right;
        private RelativeLayout titleLayout;
        private LinearLayout contentLayout;
        private View line;
        private TextView title;
        private TextView name;
        private TextView rate;
        private TextView rateDesc;
        private TextView ad1;
        private TextView ad2;
        private TextView min;
        private TextView level;

        WealthHolder(View view) {
            super(view);
            item = (LinearLayout) view.findViewById(R.id.wealth_item);
            left = (ImageView) view.findViewById(R.id.wealth_item_left_iv);
            right = (ImageView) view.findViewById(R.id.wealth_item_right_iv);
            titleLayout = (RelativeLayout) view.findViewById(R.id.wealth_item_title);
            contentLayout = (LinearLayout) view.findViewById(R.id.wealth_item_content);
            line = view.findViewById(R.id.wealth_item_line);
            title = (TextView) view.findViewById(R.id.wealth_item_title_text);
            name = (TextView) view.findViewById(R.id.wealth_item_name);
            rate = (TextView) view.findViewById(R.id.wealth_item_rate);
            rateDesc = (TextView) view.findViewById(R.id.wealth_item_rate_desc);
            ad1 = (TextView) view.findViewById(R.id.wealth_item_ad1);
            ad2 = (TextView) view.findViewById(R.id.wealth_item_ad2);
            min = (TextView) view.findViewById(R.id.wealth_item_min);
            level = (TextView) view.findViewById(R.id.wealth_item_level);
        }
    }

    /**
     * Sets the type icon on the left and the badge on the right for the known types, then the
     * minimum amount; an unknown type only reaches setMin.
     */
    private void specialDo(WealthHolder holder, WealthProduct product) {
        switch (product.getPrdType()) {
            case "0":   //收益通
                holder.left.setBackgroundResource(R.drawable.wealth_profitable);
                holder.right.setBackgroundResource(R.drawable.wealth_trend);
                break;
            case "1":   //基金
                holder.left.setBackgroundResource(R.drawable.wealth_fund);
                holder.right.setBackgroundResource(R.drawable.wealth_rushbuy);
                break;
            case "2":   //智能存款
                holder.left.setBackgroundResource(R.drawable.wealth_deposit);
                holder.right.setBackgroundResource(R.drawable.wealth_popularity);
                break;
        }
        setMin(holder, product);
    }

    private void setMin(WealthHolder holder, WealthProduct product) {
        // Types "0" and "1" format the purchase text with the minimum investment per person, and
        // type "2" formats the deposit text with the agreed lowest amount; other types leave the
        // text as it was.
        String minProfitable = baseAct.getString(R.string.wealth_start_buy);
        String minDeposit = baseAct.getString(R.string.wealth_start_dep);
        switch (product.getPrdType()) {
            case "0":
                String min0 = String.format(minProfitable, product.getPerMinInvest());
                holder.min.setText(min0);
                break;
            case "1":
                String min1 = String.format(minProfitable, product.getPerMinInvest());
                holder.min.setText(min1);
                break;
            case "2":
                String min2 = String.format(minDeposit, product.getAgreeLowestAmt());
                holder.min.setText(min2);
                break;
        }
    }

    private void commonDo(WealthHolder holder, WealthProduct product) {
        // The rate text is whatever StringUtils.diffSize returns for the unit rate.
        holder.rate.setText(StringUtils.diffSize(product.getUnitRate()));
        holder.rateDesc.setText(product.getRateDesc());
        // getPrdAd must not be null. Splitting "A;B" gives ["A","B"], "A" or "A;" gives ["A"],
        // ";B" gives ["","B"] so only ad2 shows, and "" gives [""] so both are hidden.
        String[] ad = product.getPrdAd().split(";");
        // Ad views with a non-empty part are made visible here. Empty parts clear and hide them.
        if (ad.length >= 1 && !TextUtils.isEmpty(ad[0])) {
            holder.ad1.setVisibility(View.VISIBLE);
            holder.ad1.setText(ad[0]);
        } else {
            holder.ad1.setText("");
            holder.ad1.setVisibility(View.GONE);
        }
        // Parts after the second are not shown.
        if (ad.length >= 2 && !TextUtils.isEmpty(ad[1])) {
            holder.ad2.setVisibility(View.VISIBLE);
            holder.ad2.setText(ad[1]);
        } else {
            holder.ad2.setText("");
            holder.ad2.setVisibility(View.GONE);
        }
        holder.level.setText(product.getPrdRiskLevName());
    }
}
