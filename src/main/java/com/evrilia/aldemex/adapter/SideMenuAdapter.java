/*
 * Binds side menu entries into CommonItemText rows: it loads each icon from the portal URL, sets
 * the entry name and passes taps to the OnSideClickListener given to the constructor. Each bind
 * first resets the row to a common state (visible, both images shown, right text hidden, extra
 * area emptied, divider gone), because holders are reused across entries. A switch on the entry id
 * then adjusts the "SignIn", "GesturePwdSet", "FingerPwdSet" and "About" rows. Stored on/off
 * states come from the activity's SharedPreUtil, and fingerprint support is checked through
 * FingerprintManagerCompat. The context must be a BaseActivity.
 */
package com.evrilia.aldemex.adapter;

import android.content.Context;
import android.os.Build;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.ImageLoadUtil;
import com.melvitix.core.util.SharedPreUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.menu.SideMenuData;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.view.VerticalFlipper;
import com.evrilia.aldemex.view.item.CommonItemText;

import java.util.List;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.SideHolder> {

    private Context mContext;
    private List<SideMenuData> mList;
    private OnSideClickListener listener;
    private SharedPreUtil spu;
    /**
     * Created once in the constructor and reused on every bind for the hardware check.
     */
    private FingerprintManagerCompat compat;

    public SideMenuAdapter(Context mContext, List<SideMenuData> mList, OnSideClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
        // The cast makes the constructor throw ClassCastException when the context is not a
        // BaseActivity.
        spu = ((BaseActivity) mContext).sharedPreUtil;
        compat = FingerprintManagerCompat.from(mContext);
    }

    @Override
    public SideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_menu,parent,false);
        return new SideHolder(view);
    }

    @Override
    public void onBindViewHolder(SideHolder holder,int position) {
        final SideMenuData menu = mList.get(position);
        // The image path is clipIvPath(portal_url) followed by the entry's icon path; a resource
        // id looked up by the name "main_user" is passed as the last argument.
        ImageLoadUtil.getInstance(mContext).loadImage(holder.item.getLeftImg(), MethodUtils.clipIvPath(mContext.getString(R.string.portal_url)) + menu.getIcon(),MethodUtils.getResourceDrawableId("main_user"));
        // Reset everything the switch below may change; without it a holder last used for a hidden
        // fingerprint row would stay GONE, or one used for About would keep its right image
        // hidden.
        holder.item.setVisibility(View.VISIBLE);
        holder.item.getLeftImg().setVisibility(View.VISIBLE);
        holder.item.getRightImg().setVisibility(View.VISIBLE);
        holder.item.getRightText().setGravity(Gravity.RIGHT);
        holder.item.getRightText().setVisibility(View.INVISIBLE);
        // Clears views added to the extra area, so a reused holder does not keep the SignIn row's
        // VerticalFlipper.
        holder.item.getExtra().removeAllViews();
        holder.line.setVisibility(View.GONE);
        switch (menu.getId()) {
            case "SignIn":
                holder.line.setVisibility(View.VISIBLE);
                holder.item.getRightText().setVisibility(View.INVISIBLE);
                // A new flipper is made on each bind, and whether it scrolls follows the stored
                // "is_sign" state.
                VerticalFlipper vf = new VerticalFlipper(mContext);
                vf.setMarqueable(spu.getState("is_sign"));
                holder.item.getExtra().setWeightSum(1);
                holder.item.addExtra(vf);
                break;
            case "GesturePwdSet":
                holder.item.getRightText().setVisibility(View.VISIBLE);
                // Shows the yes or no hint from the stored "is_gestrue" flag; the right text is
                // made visible first, since the reset hid it.
                if(spu.getState("is_gestrue")){
                    holder.item.setHintTxt(mContext.getResources().getString(R.string.menu_open_yes));
                }else {
                    holder.item.setHintTxt(mContext.getResources().getString(R.string.menu_open_no));
                }
                break;
            case "FingerPwdSet":
                // The fingerprint row is shown only on API 23 or later with hardware detected;
                // otherwise it is set GONE and the method returns before the name and click
                // listener are set.
                if(Build.VERSION.SDK_INT >= 23){
                    if (compat.isHardwareDetected()) {
                        holder.item.getRightText().setVisibility(View.VISIBLE);
                        if(spu.getState("is_print")){
                            holder.item.setHintTxt(mContext.getResources().getString(R.string.menu_open_yes));
                        }else {
                            holder.item.setHintTxt(mContext.getResources().getString(R.string.menu_open_no));
                        }
                    }else {
                        holder.item.setVisibility(View.GONE);
                        return;
                    }
                }else {
                    holder.item.setVisibility(View.GONE);
                    return;
                }
                break;
            case "About":
                holder.item.getRightImg().setVisibility(View.INVISIBLE);
                holder.item.getRightText().setVisibility(View.VISIBLE);
                // The version text is shown with a "V" prefix, and the right image is hidden for
                // this row.
                holder.item.setHintTxt("V"+ DeviceInfoUtils.getVersion());
                break;
        }
        holder.item.setLeftTxt(menu.getName());
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is captured per bind, so each row reports its own entry.
                listener.onSideClickListener(v,menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SideHolder extends RecyclerView.ViewHolder {
        private CommonItemText item;
        /**
         * Divider shown only under the SignIn row.
         */
        private LinearLayout line;

        SideHolder(View itemView) {
            super(itemView);
            item = (CommonItemText) itemView.findViewById(R.id.item_side);
            line = (LinearLayout) itemView.findViewById(R.id.item_side_line);
        }
    }

    public interface OnSideClickListener{
        void onSideClickListener(View v,SideMenuData menu);
    }
}
