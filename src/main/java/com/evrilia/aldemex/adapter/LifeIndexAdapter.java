/*
 * Binds life-service entries to ItemText rows in a RecyclerView. For each row it loads the icon
 * from a portal base path plus the entry's icon path, with a named fallback drawable, and sets the
 * title and subtitle. Each bind installs a click listener that routes by the entry's type and id.
 * For type "H", "PhoneRecharge" goes through a login check and a server role check before opening
 * a web page, while "DGMedical" opens its page directly. Entries of type "N", other types and
 * other ids do nothing when clicked.
 */
package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.ImageLoadUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.life.LifeIndex;
import com.evrilia.aldemex.listener.OnCheckRoleListener;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.view.item.ItemText;

import java.util.List;

public class LifeIndexAdapter extends RecyclerView.Adapter<LifeIndexAdapter.LifeHolder> {
    private BaseActivity baseAct;
    private List<LifeIndex> mList;

    public LifeIndexAdapter(BaseActivity baseAct, List<LifeIndex> mList) {
        this.baseAct = baseAct;
        this.mList = mList;
    }

    @Override
    public LifeIndexAdapter.LifeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseAct).inflate(R.layout.item_life_index, parent, false);
        return new LifeIndexAdapter.LifeHolder(view);
    }

    @Override
    public void onBindViewHolder(LifeHolder holder, int position) {
        final LifeIndex lifeIndex = mList.get(position);
        // The placeholder drawable is resolved by its name through MethodUtils.
        ImageLoadUtil.getInstance(baseAct).loadImage(holder.item.getIcon(),
                MethodUtils.clipIvPath("http://203.0.113.10:8104/portal/") + lifeIndex.getIcon(),
                MethodUtils.getResourceDrawableId("home_vp_def"));
        holder.item.setTitle(lifeIndex.getName());
        holder.item.setSecondTitle(lifeIndex.getPrdDesc());
        // Replaced on each bind, so a recycled row always routes with its current entry.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (lifeIndex.getType()){
                    case "H":
                        switch (lifeIndex.getId()){
                            case "PhoneRecharge":
                                // requires login and a role check before opening
                                if (baseAct.sharedPreUtil.getState("is_login")) {
                                    // The action string is sent for the role check and is also
                                    // used as the page to open once the check succeeds. A failed
                                    // check leaves the user where they are.
                                    DRCHttp.getInstance().checkRole(baseAct,lifeIndex.getAction(), new OnCheckRoleListener() {
                                        @Override
                                        public void onChechRoleSucceedListener(String result) {
                                            GotoUtils.getInstance().gotoWebFragment(baseAct, lifeIndex.getAction());
                                        }
                                        @Override
                                        public void onChechRoleFailedListener(String result) {

                                        }
                                    });
                                } else {
                                    // A user who is not logged in is sent to the login screen, and
                                    // nothing is opened on this click.
                                    GotoUtils.getInstance().gotoLogin(baseAct);
                                }
                                break;
                            case "DGMedical":
                                // No login state is checked for this entry.
                                GotoUtils.getInstance().gotoWebFragment(baseAct, lifeIndex.getAction());
                                break;
                            default:
                                break;
                        }
                        break;
                    case "N":
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class LifeHolder extends RecyclerView.ViewHolder {
        private ItemText item;

        public LifeHolder(View itemView) {
            super(itemView);
            item = (ItemText) itemView.findViewById(R.id.life_item);
        }
    }
}
