/*
 * Pages through BillsQuery ten bills at a time and flattens them into one list of year, month and
 * bill rows that BillAdapter1 draws. Each page's bills go through addBill, which compares them
 * against lastYear and lastMonth and inserts a heading only where the sequence changes. Because
 * those fields and monthSpent persist across pages, a month split over two pages keeps one heading
 * and one running total. nextPageNo advances only on a successful page, so a failed or refused
 * request leaves it in place and the footer retries the same page.
 */
package com.melvitix.aldemex.activity.bills;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.BaseActivity;
import com.melvitix.aldemex.adapter.BillAdapter1;
import com.melvitix.aldemex.bean.BillsBean;
import com.melvitix.aldemex.bean.BillsNewBean;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.view.ListView_FooterView;
import com.melvitix.core.util.NetWorkUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's bills (BillsQuery), newest first, under year and month rows whose month total is the
 * month's spending; a month row folds its bills and a bill opens BillsDetailActivity (BillAdapter1).
 * Further pages come through the list's "load more" footer.
 *
 * Tracing hooks report each lifecycle event under the runtime class name, so a subclass reports
 * its own name rather than this one's.
 */
@NBSInstrumented
public class BillsActivity extends BaseActivity implements TraceFieldInterface {
    /**
     * TransType value that marks a bill as spending. Only such bills add to the month total and
     * show a minus sign; every other type shows a plus.
     */
    private static final String EXPENSE = "2190001002";

    /**
     * Flat row list shared with BillAdapter1. Rows are only appended, and the adapter is notified
     * after each successful page.
     */
    private final List<BillsNewBean> rows = new ArrayList<>();
    /**
     * Running spend per TransMonth value, kept as BigDecimal so sums of decimal strings do not
     * pick up binary rounding.
     */
    private final Map<String, BigDecimal> monthSpent = new HashMap<>();
    private BillAdapter1 adapter;
    private ListView_FooterView footer;
    private TextView tvEmpty;
    /**
     * Page to request next. It starts at "1" and is replaced by the server's NextPageNo, where
     * empty means no further page.
     */
    private String nextPageNo = "1";
    /**
     * Empty at start, so the first bill opens a year heading unless its Year is empty as well.
     */
    private String lastYear = "";
    private String lastMonth = "";
    /**
     * The month heading being filled; addBill rewrites its totalSpent each time a spending bill
     * joins that month.
     */
    private BillsNewBean monthRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        findViewById(R.id.iv_bills_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = findViewById(R.id.tv_bills_empty);
        ListView listView = findViewById(R.id.lv_bills);
        footer = new ListView_FooterView(this);
        footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                loadPage();
            }
        });
        // Added before setAdapter, which ListView required before API 19; reaching it triggers
        // loadPage through the listener.
        listView.addFooterView(footer);
        adapter = new BillAdapter1(this, rows);
        listView.setAdapter(adapter);
        // First page request; later pages come only from the footer callback.
        loadPage();
    }

    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put("PageNo", nextPageNo);
        // Fixed page size of 10, with QueryDate sent empty.
        params.put("PageSize", "10");
        params.put("QueryDate", "");
        DRCHttp.getInstance().doPost(this, "BillsQuery.do?_ChannelId=PBOP", params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                BillsBean bean = GsonUtil.fromJson(result.toString(), BillsBean.class);
                // A null parse or any _RejCode other than "000000" adds nothing and leaves
                // nextPageNo unchanged. The footer is re-armed, so loading more retries this page.
                if (bean == null || !"000000".equals(bean._RejCode)) {
                    ToastUtils.showToast(BillsActivity.this, bean == null ? "账单查询失败" : bean._RejMsg);
                    footer.setLoadMoreEnable();
                    return;
                }
                if (bean.BillsList != null) {
                    for (BillsBean.Bills bill : bean.BillsList) {
                        addBill(bill);
                    }
                }
                // A null or empty NextPageNo ends paging. setNoMore receives the row count,
                // headings included.
                nextPageNo = bean.NextPageNo;
                if (TextUtils.isEmpty(nextPageNo)) {
                    footer.setNoMore(rows.size());
                } else {
                    footer.setLoadMoreEnable();
                }
                // The empty text shows only when a successful reply leaves rows empty.
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                ToastUtils.showToast(BillsActivity.this, "账单查询失败，请稍后再试");
                footer.setLoadMoreEnable();
            }
        });
    }

    /** Adds a year row and a month row where the bill starts a new year or month, then the bill. */
    private void addBill(BillsBean.Bills bill) {
        if (!TextUtils.equals(lastYear, bill.Year)) {
            lastYear = bill.Year;
            BillsNewBean year = new BillsNewBean();
            year.year = bill.Year;
            rows.add(year);
        }
        // Month changes are tracked by TransMonth, while the heading displays the Month field.
        if (!TextUtils.equals(lastMonth, bill.TransMonth)) {
            lastMonth = bill.TransMonth;
            monthRow = new BillsNewBean();
            monthRow.month = bill.Month;
            monthRow.totalSpent = "0.00";
            rows.add(monthRow);
        }
        boolean expense = EXPENSE.equals(bill.TransType);
        if (expense) {
            // Example: spending bills of "12.5" and "3.456" in one month give 12.5, shown as
            // "12.50", then 15.956, shown as "15.96" with half-up rounding. A month with no
            // spending keeps "0.00". TransAmt must be a plain decimal string for the BigDecimal
            // constructor.
            BigDecimal spent = monthSpent.containsKey(lastMonth) ? monthSpent.get(lastMonth) : BigDecimal.ZERO;
            spent = spent.add(new BigDecimal(bill.TransAmt));
            monthSpent.put(lastMonth, spent);
            monthRow.totalSpent = spent.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        BillsNewBean row = new BillsNewBean();
        row.content = bill.MerName;
        row.time = bill.TransTime;
        // The sign comes from the type, not from the amount text, so an expense of "8.00" shows as
        // "-8.00".
        row.spent = (expense ? "-" : "+") + bill.TransAmt;
        row.status = bill.Status;
        // TransSeq and BusinessType are kept on the row because BillInfoQuery needs both to fetch
        // this bill.
        row.TransSeq = bill.TransSeq;
        row.BusinessType = bill.BusinessType;
        rows.add(row);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onPostResume() {

        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();

    }

    @Override
    public void onStart() {

        // The app state monitor is told of the start and stop before the base class runs, so this
        // screen counts as visible throughout its own start and stop work.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();

    }

    @Override
    public void onStop() {

        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }


	public NBSTraceUnit _nbs_trace;
}
