/*
 * Shows a list of Msg items, each row with a title, a creation date and a dot that stays visible
 * while the message is unread. Tapping a row stores in DRCConstants.MSG_REFRESH whether the
 * message was still unread, marks it read through MsgUtils, hides the dot and opens
 * MsgDetailFragment with the message's notice sequence under the "params" key. Long presses go to
 * a replaceable listener, and deleteData removes a row from the list the caller passed in. The
 * context is cast to BaseActivity and DRCActivity on tap, so it has to be an activity of both
 * types.
 */
package com.evrilia.aldemex.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.message.MsgDetailFragment;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.msg.Msg;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.MsgUtils;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so removals made by deleteData are seen by the caller's list
     * too.
     */
    private List<Msg> mList;
    /**
     * Starts as a listener that does nothing, so long presses before setOnItemLongClickListener is
     * called are ignored without a null check.
     */
    private OnItemLongClickListener listener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClickListener(View v, Msg msg, int position) {

        }
    };

    public MsgAdapter(Context context, List<Msg> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msglist, parent, false);
        return new MsgHolder(view);
    }

    @Override
    public void onBindViewHolder(final MsgHolder holder, int position) {
        final Msg msg = mList.get(position);
        // Both branches set visibility because a recycled holder keeps the dot state of the row it
        // showed before.
        if (msg.isRead()) {
            holder.dot.setVisibility(View.INVISIBLE);
        } else {
            holder.dot.setVisibility(View.VISIBLE);
        }
        holder.title.setText(msg.getTitle());
        holder.time.setText(msg.getCreateDate());
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when the message was not yet read; it is read here, before setReadStata
                // below changes that state.
                DRCConstants.MSG_REFRESH = !MsgUtils.getInstance((BaseActivity) mContext).isReaded(msg.getNoticeSeq());
                Bundle bundle = new Bundle();
                bundle.putString("params", msg.getNoticeSeq());
                // Hides the dot at once, without waiting for the row to be bound again.
                holder.dot.setVisibility(View.INVISIBLE);
                MsgUtils.getInstance((BaseActivity) mContext).setReadStata(msg.getNoticeSeq());
                GotoUtils.getInstance().gotoFragment((DRCActivity) mContext, MsgDetailFragment.class.getName(), bundle);
            }
        });
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getAdapterPosition gives the row's current index after earlier removals shift
                // rows; it can be RecyclerView.NO_POSITION (-1) while a removal is still pending
                // layout.
                listener.onItemLongClickListener(v, msg, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MsgHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private ImageView dot;
        private TextView title;
        private TextView time;

        MsgHolder(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.msglist_item);
            dot = (ImageView) itemView.findViewById(R.id.msglist_dot);
            title = (TextView) itemView.findViewById(R.id.msglist_title);
            time = (TextView) itemView.findViewById(R.id.msglist_time);
        }
    }

    /**
     * position must be from 0 to size-1, or List.remove throws IndexOutOfBoundsException; for
     * example, removing 2 from five items leaves four, and the old item 3 is now at 2, which
     * notifyItemRemoved tells the RecyclerView.
     */
    public void deleteData(int position) {
        mList.remove(position);
        this.notifyItemRemoved(position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(View v, Msg msg, int position);
    }
}
