/*
 * Walks the account screens of a logged-in user the way taps reach them. Screens.main logs in,
 * mine switches to the second tab and waits for the profile, and open clicks a view and builds the
 * activity that the click started. Lists load asynchronously, so each check first waits through
 * Screens.waitFor on an adapter, a row count or a filled text. Two tests log the session out at
 * the portal before a screen loads; they expect that screen and MainActivity to finish and
 * HomeActivity to start next. MainShellTest supplies the text, row and started helpers.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.evrilia.aldemex.activity.AccountActivity;
import com.evrilia.aldemex.activity.AccountDetailActivity;
import com.evrilia.aldemex.activity.InfoCenterActivity;
import com.evrilia.aldemex.activity.InfoExpanShopActivity;
import com.evrilia.aldemex.activity.InfoScoreActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.ScoreDetailActivity;
import com.evrilia.aldemex.activity.SmallMoneyActivity;
import com.evrilia.aldemex.activity.SmallMoneyDetailActivity;
import com.evrilia.aldemex.activity.WebviewActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Bills, wallet and points, opened from the mine tab as the program does, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        // Each test depends on the shared setup that Screens.start performs.
        Screens.start();
    }

    /** The mine tab of a logged-in user, once its profile has come. */
    static View mine(MainActivity main) throws Exception {
        ((TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(1);
        View mine = main.findViewById(R.id.real_content);
        // The name stays empty until the profile arrives, so a non-empty tv_name means the profile
        // has loaded.
        Screens.waitFor("the profile", () -> mine.findViewById(R.id.tv_name) != null
                && !MainShellTest.text(mine, R.id.tv_name).isEmpty());
        return mine;
    }

    /** Taps the view and opens the screen that it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) throws Exception {
        // The click starts the screen; started returns that intent, so the activity built from it
        // gets the extras the app passed.
        tap.performClick();
        return Robolectric.buildActivity(screen, MainShellTest.started(from, screen)).setup().get();
    }

    static int rows(ExpandableListView list) {
        // Counts the child rows across all groups (the records of every month); the group headers
        // are not counted.
        int n = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            n += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    /** Taps the first row of the first month. */
    static void tapFirst(ExpandableListView list) {
        // A child has a flat position only once its group is expanded; child 0 of group 0 then
        // maps to a flat list index.
        list.expandGroup(0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // Clicking at the child's flat position reaches the list's child-click handling, as a real
        // tap would.
        list.performItemClick(null, flat, 0);
    }

    @Test
    public void billsPageOnAndOpenADetail() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        View mine = mine(main);
        AccountActivity bills = open(main, mine.findViewById(R.id.ll_account), AccountActivity.class);
        ExpandableListView list = bills.findViewById(R.id.expandablelistview);
        // The first page shows 10 bills.
        Screens.waitFor("the first page", () -> list.getExpandableListAdapter() != null && rows(list) == 10);
        ((View) bills.findViewById(R.id.loadmore_foot_text).getParent()).performClick();
        Screens.waitFor("the second page", () -> rows(list) == 12);

        // Tapping a bill starts AccountDetailActivity from the bills screen.
        tapFirst(list);
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                MainShellTest.started(bills, AccountDetailActivity.class)).setup().get();
        View shown = detail.getWindow().getDecorView();
        Screens.waitFor("the bill", () -> !MainShellTest.text(shown, R.id.tv_MerName).isEmpty());
        // Once the bill is shown, the amount ends in 元 and the order number is not empty.
        assertTrue(MainShellTest.text(shown, R.id.tv_accout_money).endsWith("元"));
        assertTrue(MainShellTest.text(shown, R.id.tv_orderNo).length() > 0);
    }

    @Test
    public void walletListAndDetail() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        SmallMoneyActivity wallet = walletWithFirstRecordTapped(main);
        SmallMoneyDetailActivity detail = Robolectric.buildActivity(SmallMoneyDetailActivity.class,
                MainShellTest.started(wallet, SmallMoneyDetailActivity.class)).setup().get();
        View shown = detail.getWindow().getDecorView();
        Screens.waitFor("the record", () -> !MainShellTest.text(shown, R.id.tv_money_account).isEmpty());
        // The record type must be one of the two labels, 收入 or 支出.
        assertTrue(MainShellTest.text(shown, R.id.tv_type).matches("收入|支出"));
    }

    /** The wallet opened from the mine tab, its first page of records shown and the first tapped. */
    private static SmallMoneyActivity walletWithFirstRecordTapped(MainActivity main) throws Exception {
        // The balance row opens a web page first; goToSmallMoney is that page's route into the
        // native wallet list.
        WebviewActivity page = open(main, mine(main).findViewById(R.id.ll_purse_balance), WebviewActivity.class);
        page.goToSmallMoney();
        SmallMoneyActivity wallet = Robolectric.buildActivity(SmallMoneyActivity.class,
                MainShellTest.started(page, SmallMoneyActivity.class)).setup().get();
        ExpandableListView list = wallet.findViewById(R.id.expandablelistview);
        // The wallet shows a first page of 10 records.
        Screens.waitFor("the wallet records", () -> list.getExpandableListAdapter() != null && rows(list) == 10);
        tapFirst(list);
        return wallet;
    }

    @Test
    public void aWalletRecordOfASessionThatTimedOutLeadsBackToTheStart() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        SmallMoneyActivity wallet = walletWithFirstRecordTapped(main);
        // Logging out at the portal with the app's own cookie makes its next request meet a dead
        // session.
        Screens.post("logout.do", "sessionId=" + URLEncoder.encode(DRCApplication.cookie, "UTF-8"));
        // The detail's request meets the dead session, so it must close, finish MainActivity and
        // start HomeActivity.
        SmallMoneyDetailActivity detail = Robolectric.buildActivity(SmallMoneyDetailActivity.class,
                MainShellTest.started(wallet, SmallMoneyDetailActivity.class)).setup().get();
        Screens.waitFor("the record to close", detail::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(main));
    }

    @Test
    public void consumptionNoticesThenPointsLedgerAndDetail() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        InfoCenterActivity centre = open(main, mine(main).findViewById(R.id.rl_communication), InfoCenterActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = centre.findViewById(R.id.index_recycleview);
        Screens.waitFor("the notice centre", () -> rows.getAdapter() != null);
        // Notice centre rows are found by their label.
        InfoExpanShopActivity shop = open(centre, MainShellTest.row(rows, "消费记录"), InfoExpanShopActivity.class);
        ListView notices = shop.findViewById(R.id.listview);
        Screens.waitFor("the consumption notices", () -> notices.getAdapter() != null);
        // the demo user's 9 consumptions less the one in progress, all paid from its 浦发 account
        assertEquals(8, notices.getAdapter().getCount());
        // Every row must show the same status and payment type, joined by one space.
        for (int i = 0; i < 8; i++) {
            View row = notices.getAdapter().getView(i, null, notices);
            assertEquals("交易成功 浦发余额支付", MainShellTest.text(row, R.id.tv_status) + " " + MainShellTest.text(row, R.id.tv_payType));
        }
        InfoScoreActivity points = open(centre, MainShellTest.row(rows, "积分记录"), InfoScoreActivity.class);
        ExpandableListView list = points.findViewById(R.id.expandablelistview);
        // The points ledger holds 8 records.
        Screens.waitFor("the points", () -> list.getExpandableListAdapter() != null && rows(list) == 8);
        tapFirst(list);
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class,
                MainShellTest.started(points, ScoreDetailActivity.class)).setup().get();
        View shown = detail.getWindow().getDecorView();
        Screens.waitFor("the point record", () -> !MainShellTest.text(shown, R.id.tv_money_account).isEmpty());
        // A point amount is digits only.
        assertTrue(MainShellTest.text(shown, R.id.tv_money_account).matches("\\d+"));
    }

    @Test
    public void aUserWithoutBillsSeesTheEmptyList() throws Exception {
        // A phone number registered just now has no bills, so the empty view must show.
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        MainActivity main = Screens.main(phone, "pass1234");
        AccountActivity bills = open(main, mine(main).findViewById(R.id.ll_account), AccountActivity.class);
        Screens.waitFor("the empty list", () -> bills.findViewById(R.id.auto_ll_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void billsOfASessionThatTimedOutLeadBackToTheStart() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        View mine = mine(main);
        // The session ends after the profile has loaded but before the bills screen is opened.
        Screens.post("logout.do", "sessionId=" + URLEncoder.encode(DRCApplication.cookie, "UTF-8"));
        AccountActivity bills = open(main, mine.findViewById(R.id.ll_account), AccountActivity.class);
        Screens.waitFor("the bills to close", bills::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(main));
    }
}
