/*
 * Starts two posts at once, the banners and the project list for the city from the extra, and
 * onReply tells their replies apart by request code. A city picked later in the chooser re-posts
 * only the list, so the banners stay those of the first city. Tapping a project stores its batch
 * and project IDs in UserInfo for the loan screens and clears the IDs of any earlier loan before
 * the tips open. The four go methods open H5 routes of the portal in the web view.
 */
package com.melvitix.aldemex.activity.parkingspaceloan;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.LocationChooseActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.adapter.ProjectListAdapter;
import com.melvitix.aldemex.bean.ProjectListBean;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.view.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车位分期: banners, the parking projects of the city (extra "city"; another city from
 * LocationChooseActivity), the H5 pages of the loan (my loans, calculator, questions, repayment).
 * A project leads to its application tips.
 */
public class ParkingStagingActivity extends LoanBaseActivity {
    private static final int BANNERS = 1;
    private static final int PROJECTS = 2;
    /**
     * A request code for startActivityForResult, which is a separate channel from the post codes
     * above, so sharing the value 2 with PROJECTS does not mix them up.
     */
    private static final int CHOOSE_CITY = 2;

    ConvenientBanner mBanner;
    RecyclerView mRecyclerView;
    LinearLayout noBitch;
    TextView location;

    /**
     * This is the adapter's own list, so replies clear and refill it in place and the adapter
     * keeps seeing it.
     */
    private final List<ProjectListBean> projects = new ArrayList<>();
    private ProjectListAdapter adapter;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_parking_staging;
    }

    @Override
    protected void initCustomViews(View customView) {
        setmTitle("车位分期");
        ButterKnife.bind(this);
        adapter = new ProjectListAdapter(R.layout.item_project_list, projects);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                ProjectListBean project = projects.get(position);
                UserInfo.getUserInfo().setBatchId(project.getBatchId());
                UserInfo.getUserInfo().setProjectId(project.getProjectId());
                // Empty loan IDs mark a new application; step one sets them again from its
                // pretrial reply.
                UserInfo.getUserInfo().setLoanId("");
                UserInfo.getUserInfo().setLoanJnlNo("");
                startActivity(new Intent(ParkingStagingActivity.this, ParkingTipsActivity.class)
                        .putExtra("projectName", project.getBatchname()));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // This is null when the extra is missing, and it goes into both posts and the label as it
        // is.
        String city = getIntent().getStringExtra("city");
        post(AddressUrl.LIFE_SERVICE, BANNERS, "CityName", city, "Location", "1");
        showCity(city);
    }

    private void showCity(String city) {
        // The label is also what changeCity hands to the chooser as the current city.
        location.setText(city);
        post(AddressUrl.GET_PROJECT_LIST, PROJECTS, "CityName", city);
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        // Every code other than BANNERS is handled as the project list.
        if (what == BANNERS) {
            List<String> images = new ArrayList<>();
            JSONArray banners = reply.optJSONArray("LocList1");
            // A reply without LocList1 leaves the banner with no pages.
            for (int i = 0; banners != null && i < banners.length(); i++) {
                images.add(banners.optJSONObject(i).optString("Path"));
            }
            mBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new NetworkImageHolderView();
                }
            }, images);
            return;
        }
        projects.clear();
        JSONArray list = reply.optJSONArray("List");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each entry is converted through its JSON text into a ProjectListBean.
            projects.add(GsonUtil.fromJson(list.optJSONObject(i).toString(), ProjectListBean.class));
        }
        adapter.notifyDataSetChanged();
        // An empty list shows noBitch and hides the list; a non-empty list does the reverse.
        noBitch.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(projects.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openPage(String route) {
        // goList, for example, opens BaseUrlIndex + "#/ParkingLoanList?Native=true".
        startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", AddressUrl.BaseUrlIndex + "#/" + route + "?Native=true"));
    }

    void goList() {
        openPage("ParkingLoanList");
    }

    void goCalculation() {
        openPage("ParkingLoanCalculator");
    }

    void goQuestion() {
        openPage("ParkingLoanQuestion");
    }

    void goRepayment() {
        openPage("ParkingLoanRepayment");
    }

    void changeCity() {
        startActivityForResult(new Intent(this, LocationChooseActivity.class)
                .putExtra("city", location.getText().toString()), CHOOSE_CITY);
    }

    void selectCity() {
        changeCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data is taken; any other return keeps the shown city and list.
        if (requestCode == CHOOSE_CITY && resultCode == 2 && data != null) {
            showCity(data.getStringExtra("city"));
        }
    }
}
