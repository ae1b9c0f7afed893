/*
 * Lists the houses that the post for the project in UserInfo returns, lets the user pick one, and
 * keeps commit disabled until a pick is made. The pick is held as an index into houses, and the
 * row highlight is rebound from it on each change. Committing copies the picked house into the
 * static fields of LoanApplyStepTwo, where step one reads them, and replaces this screen with step
 * one.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业主核验: the houses the user owns in the chosen project (queryHouseList); the one picked is the
 * house of the application (LoanApplyStepTwo.HouseBuilding/HouseRoomNo) and step one follows.
 * Without a house there the empty view says so and nothing can be committed.
 */
public class CheckOwnerActivity extends LoanBaseActivity {
    RecyclerView mRecyclerView;
    TextView commit;
    View empty_view;
    ImageView img;
    TextView tip;
    TextView tv_text;

    private final List<JSONObject> houses = new ArrayList<>();
    /**
     * Index of the picked house in houses; -1 means none is picked.
     */
    private int chosen = -1;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_check_owner;
    }

    @Override
    protected void initCustomViews(View customView) {
        setmTitle("业主核验");
        ButterKnife.bind(this);
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_project_list, houses) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject house) {
                helper.setText(R.id.project_name, house.optString("HouseBuilding") + house.optString("HouseRoomNo"));
                // The highlight follows chosen, so a new pick needs a full rebind to clear the old
                // row.
                helper.itemView.setSelected(helper.getAdapterPosition() == chosen);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                chosen = position;
                commit.setEnabled(true);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Commit stays disabled until a house is picked.
        commit.setEnabled(false);
        post(AddressUrl.HOUSE_LIST, 0, "ProjectId", UserInfo.getUserInfo().getProjectId());
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        JSONArray list = reply.optJSONArray("List");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries are appended to houses as JSON objects; a reply without List leaves houses
            // empty.
            houses.add(list.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
        // With no house the empty view shows and commit is hidden, so onCommit cannot be reached.
        empty_view.setVisibility(houses.isEmpty() ? View.VISIBLE : View.GONE);
        commit.setVisibility(houses.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void onCommit() {
        if (chosen < 0) {
            return;
        }
        LoanApplyStepTwo.HouseBuilding = houses.get(chosen).optString("HouseBuilding");
        LoanApplyStepTwo.HouseRoomNo = houses.get(chosen).optString("HouseRoomNo");
        startActivity(new Intent(this, LoanApplyStepOne.class));
        // Finishing keeps the owner check out of the back stack once step one is open.
        finish();
    }
}
