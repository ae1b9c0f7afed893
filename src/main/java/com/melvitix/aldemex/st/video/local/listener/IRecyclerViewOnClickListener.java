/*
 * Callback that receives the int position of a clicked item.
 */
package com.melvitix.aldemex.st.video.local.listener;

public interface IRecyclerViewOnClickListener {
    void onItemClick(int position);
}
