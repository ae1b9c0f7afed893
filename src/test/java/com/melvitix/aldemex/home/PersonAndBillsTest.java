/*
 * Checks the "me" tab, the bills list and the bill detail against the local server started before
 * each test, and the bills screen without a session. The list test pages through the footer and
 * opens the detail screen from a row built by the adapter.
 */
package com.melvitix.aldemex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.CustomerServiceActivity;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.PersonInfoActivity;
import com.melvitix.aldemex.activity.bills.BillsActivity;
import com.melvitix.aldemex.activity.bills.BillsDetailActivity;
import com.melvitix.aldemex.data.UserInfo;

import org.junit.Before;
import com.melvitix.aldemex.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonAndBillsTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void meShowsTheUserAndOpensTheBills() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        HomePageActivity home = homePage();
        View page = home.getWindow().getDecorView();
        click(page, R.id.tv_tab_person);
        waitFor("the user", () -> text(page, R.id.tv_card_bind_status).equals("已绑卡"));
        // Read from the second fragment's own view, since the home tab's account card also has a
        // tv_name.
        assertEquals("王小明", ((android.widget.TextView) home.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.tv_name)).getText().toString());
        click(page, R.id.iv_head);
        waitForStart(home, PersonInfoActivity.class);
        click(page, R.id.ll_intelligent);
        // The customer-service screen gets the user's name as its json extra.
        assertEquals("王小明", waitForStart(home, CustomerServiceActivity.class).getStringExtra("json"));
        click(page, R.id.ll_bills);
        waitForStart(home, BillsActivity.class);
    }

    /** The bills come newest first under year and month rows; the next page comes from the footer. */
    @Test
    public void aBillOpensItsDetail() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        BillsActivity bills = open(BillsActivity.class);
        ListView list = bills.findViewById(R.id.lv_bills);
        // More than 10 rows means the first page has arrived; the count is kept so the footer's
        // second page can be told apart.
        waitFor("bills", () -> list.getAdapter().getCount() > 10);
        int rows = list.getAdapter().getCount();
        click(bills.getWindow().getDecorView(), R.id.tv_loadmore);
        waitFor("second page", () -> list.getAdapter().getCount() > rows);
        // Position 2 is the first bill, after the year and month header rows; getView with a null
        // convertView builds a fresh row to click.
        View firstBill = list.getAdapter().getView(2, null, list);
        firstBill.performClick();
        Intent detail = waitForStart(bills, BillsDetailActivity.class);
        BillsDetailActivity screen = open(BillsDetailActivity.class, detail);
        View page = screen.getWindow().getDecorView();
        waitFor("detail", () -> !text(page, R.id.tv_bill_merchant).isEmpty());
        assertEquals(text(firstBill, R.id.tv_content), text(page, R.id.tv_bill_merchant));
        // Only a suffix match is required, so the list's spend text may carry leading characters
        // that the detail amount lacks.
        assertTrue(text(firstBill, R.id.tv_spend).endsWith(text(page, R.id.tv_bill_amount)));
    }

    @Test
    public void billsWithoutASessionShowThePortalsRefusal() throws Exception {
        UserInfo.cookie = "";
        // Both the static cookie and the HTTP client's cookies are cleared, so the request goes
        // out without a session.
        com.melvitix.aldemex.url.DRCHttp.getInstance().clearCookies();
        BillsActivity bills = open(BillsActivity.class);
        waitFor("refusal", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // The adapter must hold exactly one row, so no bill rows were added after the refusal.
        assertEquals(0, ((ListView) bills.findViewById(R.id.lv_bills)).getAdapter().getCount() - 1);
    }
}
