/*
 * Shows the list of user notices for OptionType "05" in a ListView, loaded once when the views are
 * created. initCustomViews binds the views and builds the adapter before posting the request,
 * because the response callback writes into both. A non-empty "UserNoticeList" array is handed to
 * the adapter. An empty, absent or unparsable one shows the empty view instead, and a network
 * error closes the screen.
 */
package com.evrilia.aldemex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.adapter.InfoExpanShopActAdapter;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.LogUtill;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoExpanShopActivity extends DRCActivity implements View.OnClickListener {
    private AutoLinearLayout emptyView;
    private ImageView img_info_back;
    private ListView listview;
    private InfoExpanShopActAdapter mInfoExpanShopActAdapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_info_back:
                finish();
                break;
        }
    }

    @Override
    public int getCustomLayoutId() {

        return R.layout.acti_info_expan_shop;
    }

    @Override
    protected void initCustomViews(View view) {
        getHeadView().setVisibility(View.GONE);
        // Order matters: initView must run first so that initListener has the back image and the
        // response callback has the ListView, adapter and empty view.
        initView(view);
        initListener();
        postNetForData();
    }

    private void postNetForData() {
        Map<String, String> params = new HashMap<>();
        params.put("OptionType", "05");
        // Same session setup as the home screen: the session id is sent as a parameter, the cookie
        // is registered with DRCHttp, and the static OkHttpClientManager cookie is set before
        // posting.
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().addCookieParams(InfoExpanShopActivity.this,DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.androidcookie;
        DRCHttp.getInstance().doPost(this, "HomeNoticeQry.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                String str = (String) o;
                LogUtill.e("guanguan", o.toString());
                try {
                    JSONArray mJSONArray = JSONUtil.getJSONArray(new JSONObject(str), "UserNoticeList");
                    // The adapter is attached only when the array has at least one element.
                    // Otherwise the ListView has no adapter and just shows the empty view, if the
                    // layout provides one.
                    if (mJSONArray != null && mJSONArray.length() > 0) {
                        mInfoExpanShopActAdapter.setData(mJSONArray);
                        listview.setAdapter(mInfoExpanShopActAdapter);
                    } else {
                        if (emptyView != null) {
                            listview.setEmptyView(emptyView);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is treated like an empty one, shown with the empty
                    // view, but with an added "error" toast. The screen stays open.
                    e.printStackTrace();
                    if (emptyView != null) {
                        listview.setEmptyView(emptyView);
                    }
                    Toast.makeText(InfoExpanShopActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object o) {
                // Unlike a parse failure, a network error closes this screen after the toast.
                Toast.makeText(InfoExpanShopActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initListener() {
        img_info_back.setOnClickListener(this);
    }

    private void initView(View view) {
        emptyView = (AutoLinearLayout) view.findViewById(R.id.auto_ll_empty_view);
        img_info_back = (ImageView) view.findViewById(R.id.img_info_back);
        listview = (ListView) view.findViewById(R.id.listview);
        // The adapter is created with no data; it only receives rows in postNetForData's success
        // path.
        mInfoExpanShopActAdapter = new InfoExpanShopActAdapter(this);
    }
}
