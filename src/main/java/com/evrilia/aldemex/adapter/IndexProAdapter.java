/*
 * Binds product records to cards in a RecyclerView. Each card shows an advert line, a rate, a rate
 * description and a product description in TextSwitchers, with a top background chosen by product
 * type. Each bind also installs a click listener that opens a web page named for the product type
 * through GotoUtils, passing the product code and, for type "1", the TA code as well. The view
 * holder keeps the background it was inflated with, so a recycled card can be reset when the type
 * has no drawable of its own.
 */
package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.index.IndexPro;
import com.evrilia.aldemex.util.DimenUtils;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.StringUtils;
import com.evrilia.aldemex.util.TextViewFactory;

import java.util.ArrayList;
import java.util.List;

public class IndexProAdapter extends RecyclerView.Adapter<IndexProAdapter.MyViewHolder> {
    private BaseActivity baseAct;
    private List<IndexPro> mList;

    public IndexProAdapter(BaseActivity baseAct, List<IndexPro> mList) {
        this.baseAct = baseAct;
        this.mList = mList;
    }

    @Override
    public IndexProAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseAct).inflate(R.layout.item_index_product, parent,
                false);
        return new IndexProAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexProAdapter.MyViewHolder holder, int position) {
        // The item is final so the click listener created below can read it. A new listener
        // replaces the old one on each bind, so a recycled card always acts on its current
        // product.
        final IndexPro pro = mList.get(position);
        holder.ad.setText(pro.getPrdAd());
        // Only types "1", "2" and "3" set a background. Any other type gets the background the
        // holder was inflated with.
        switch (pro.getPrdType()) {
            case "1":
                holder.top.setBackgroundResource(R.drawable.index_fund);
                break;
            case "2":
                holder.top.setBackgroundResource(R.drawable.index_deposit);
                break;
            case "3":
                holder.top.setBackgroundResource(R.drawable.index_loan);
                break;
            default:
                holder.top.setBackgroundDrawable(holder.topBg);
                break;
        }
        String rate = pro.getUnitRate();
        // For a rate such as "4.5%" the index passed is 4 - 1 = 3, the position of the percent
        // sign. A rate without "%" goes through the one-argument overload.
        if (rate.contains("%")) {
            holder.rate.setText(StringUtils.diffSize(rate, rate.length()-1));
        } else {
            holder.rate.setText(StringUtils.diffSize(rate));
        }
        holder.rateDesc.setText(pro.getRateDesc());
        holder.prdDesc.setText(pro.getPrdDesc());

        // 超链接
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types "0", "1" and "2" open a page. Type "3" and any other type do nothing on
                // click, though "3" still gets its own background above.
                switch (pro.getPrdType()) {
                    case "0": {// 壹理宝
                        List<String> list = new ArrayList<String>();
                        list.add(pro.getPrdCode());
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "YLBDisplay", list);
                        break;
                    }
                    case "1": {// 基金
                        List<String> list = new ArrayList<String>();
                        list.add(pro.getPrdCode());
                        list.add(pro.getTaCode());
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "NotCurrencyDisplay", list);
                        break;
                    }
                    case "2" :// 智能通知存款展示
                        GotoUtils.getInstance().gotoWebFragment(baseAct, "SmartDeposit");
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout top, item;
        private TextSwitcher ad, rate, rateDesc, prdDesc;
        private Drawable topBg;

        MyViewHolder(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.index_item);
            top = (LinearLayout) itemView.findViewById(R.id.index_pro_top);
            // Read here, before any bind changes it, so it stays the inflated background for the
            // life of the holder.
            topBg = top.getBackground();
            ad = (TextSwitcher) itemView.findViewById(R.id.index_pro_ad);

            // Each TextSwitcher gets its factory here, once per holder, because a TextSwitcher
            // needs a factory to build its child views before setText can be used during binding.
            ad.setFactory(new TextViewFactory(baseAct, R.layout
                    .text_somber, DimenUtils.dip2px(17)));
            rate = (TextSwitcher) itemView.findViewById(R.id.index_pro_rate);
            rate.setFactory(new TextViewFactory(baseAct, R.layout.text_red, DimenUtils.dip2px(16)));
            rateDesc = (TextSwitcher) itemView.findViewById(R.id.index_pro_ratedesc);
            rateDesc.setFactory(new TextViewFactory(baseAct, R.layout.text_somber, DimenUtils
                    .dip2px(13)));
            prdDesc = (TextSwitcher) itemView.findViewById(R.id.index_pro_prddesc);
            prdDesc.setFactory(new TextViewFactory(baseAct, R.layout.text_somber));
        }
    }


}
