/*
 * Drives MainActivity after a password login made through Screens, and checks four parts of it:
 * the home tab's card, city choice, grid, banners, shop link and card code; the mine tab's name,
 * balances and support row; the side menu's edge swipe, daily sign-in and logout; and the notice
 * dialog shown after a login. Each test calls Screens.start first, so the notice bus observers and
 * cached prefs of earlier tests are dropped. The static helpers text, row and started are also
 * used by MessagesTest. Row lays a RecyclerView out by hand so that its rows are bound before they
 * are searched.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrilia.aldemex.activity.ClickUrlActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.QrcodeImgActivity;
import com.evrilia.aldemex.view.slidingmenu.SlidingMenu;
import com.melvitix.aldemex.activity.LocationChooseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main shell after a login: the home and mine tabs, the side menu, the post-login notice. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * Casts the found view to TextView, so the id must exist under root and name a TextView;
     * otherwise this throws instead of returning.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out so that its rows exist, and returns the row that shows text. */
    static View row(RecyclerView list, String text) {
        // The height spec 0 is MeasureSpec.UNSPECIFIED with size 0, so the list measures its full
        // content at a fixed width of 480 px. The layout then gives it 4000 px of height, so only
        // rows that fit in those 4000 px are created and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the children attached after this layout are searched, and the first row whose
            // subtree shows the exact text wins.
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches the subtree depth first for a TextView whose whole text equals text. A partial
     * match does not count, so "获得5积分" inside a longer label would fail.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop and return
        // false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The banner page that shows (the pager keeps only the pages beside the current one). */
    private static View banner(View home) {
        // Tries the three page ids in order and returns the first that is attached, because the
        // pager attaches only the current page and its neighbours.
        for (int id : new int[] {R.id.img1, R.id.img2, R.id.img3}) {
            if (home.findViewById(id) != null) {
                return home.findViewById(id);
            }
        }
        throw new AssertionError("no banner page");
    }

    static Intent started(Activity a, Class<?> screen) throws Exception {
        // Advances the looper until the head of the started queue is an activity of that class.
        // The head is only peeked while waiting, then consumed by the return.
        Screens.waitFor(screen.getSimpleName(), () -> screen.getName().equals(Screens.nextScreen(a)));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsTheMemberCardAndTheChosenCitysBannersGridAndShop() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        View home = main.findViewById(R.id.real_content);
        // The card text comes from the login's member data, and the city list must be loaded
        // before the chooser is opened, because the chooser lists those cities.
        Screens.waitFor("the member card", () -> "蓝卡会员".equals(text(home, R.id.tv_card)));
        Screens.waitFor("the served cities", () -> DRCApplication.cityList != null);

        home.findViewById(R.id.rel_location).performClick();
        Intent choose = started(main, LocationChooseActivity.class);
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class, choose).setup().get();
        row(chooser.findViewById(R.id.rv_city), "深圳").performClick();
        // Hands the chooser's result intent back to main with request code 2, as the system would
        // when the chooser finishes; main then writes the chosen city into tv_location.
        shadowOf(main).receiveResult(choose, 2, shadowOf(chooser).getResultIntent());
        assertEquals("深圳", text(home, R.id.tv_location));

        RecyclerView grid = home.findViewById(R.id.recyclerGrid);
        Screens.waitFor("the service grid", () -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getItemCount());
        // The click is inside the condition, so it is retried each looper step until a banner page
        // exists and its click starts an activity carrying a clickUrl extra.
        Screens.waitFor("the banners", () -> { banner(home).performClick();
            return shadowOf(main).getNextStartedActivity().getStringExtra("clickUrl") != null; });

        home.findViewById(R.id.lin_shop).performClick();
        // The shop link is opened in ClickUrlActivity with a URL that carries the user's signData
        // parameter.
        assertTrue(started(main, ClickUrlActivity.class).getStringExtra("clickUrl").contains("signData="));

        home.findViewById(R.id.img_qrcode).performClick();
        // Builds the card screen from the exact intent main started, so it shows the logged-in
        // user's name.
        QrcodeImgActivity card = Robolectric.buildActivity(QrcodeImgActivity.class, started(main, QrcodeImgActivity.class)).setup().get();
        assertEquals("王小明", text(card.getWindow().getDecorView(), R.id.qrcode_img_name));
    }

    @Test
    public void mineTabShowsTheNameAndTheBalances() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        // Empties the queue of screens started by the login, so the null check after go_wealth
        // sees only what that jump starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        // the H5 page's financial jump ("go_wealth") shows the second tab, and no guide after it
        main.sharedPreUtil.setState("gesture_enable", true);
        // Controller.sendNotification delivers "go_wealth" through the notice bus that
        // Screens.start clears, reaching the observer main registered.
        com.melvitix.core.control.Controller.sendNotification(main, "go_wealth", "", null);
        assertEquals(1, ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTab());
        // the header names the tab that is shown
        assertEquals("我的", text(main.getWindow().getDecorView(), R.id.main_title));
        assertEquals(null, Screens.nextScreen(main));
        View mine = main.findViewById(R.id.real_content);
        // The mine tab's views may not exist yet right after the switch, so the wait checks that
        // the view exists before reading it.
        Screens.waitFor("the balances", () -> mine.findViewById(R.id.tv_deposit_amount) != null
                && text(mine, R.id.tv_deposit_amount).startsWith("¥"));
        assertEquals("王小明", text(mine, R.id.tv_name));
        // amounts as the money screens show them: grouped, two decimals
        assertTrue(text(mine, R.id.tv_accout_money), text(mine, R.id.tv_accout_money).matches("¥\\d{1,3}(,\\d{3})*\\.\\d{2}"));
        assertEquals("¥500.00", text(mine, R.id.tv_deposit_amount));
        assertEquals("1张", text(mine, R.id.tv_card_count));

        // the support row opens the dialer with the number, which asks for no call permission
        DRCApplication.cityName = "深圳";
        mine.findViewById(R.id.ll_callphone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008800000", dial.getDataString());
    }

    /**
     * Sends one gesture at y = 20 px: a down event at fromX, a single move to toX 50 ms later, and
     * an up event at toX after 100 ms, all with no meta state.
     */
    private static void swipeLeft(View v, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        int y = 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void sideMenuSignsInAndLogsOut() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        MainActivity main = Screens.main(phone, "pass1234");
        SlidingMenu slide = main.getSideMenu();
        // Starts at the middle of the menu's width and drags to x = 10, a long leftward drag that
        // does not start near the right edge.
        swipeLeft(slide, slide.getWidth() / 2f, 10);
        assertFalse("only a drag from the edge opens the menu", slide.isMenuShowing());
        // Starts 5 px inside the right edge and drags 115 px left, which opens the menu.
        swipeLeft(slide, slide.getWidth() - 5, slide.getWidth() - 120);
        assertTrue(slide.isMenuShowing());
        View menu = main.findViewById(R.id.menu_frame);
        // newPhone makes 11 digits, so substring(7) is the last four; for 13912345678 the name is
        // "用户5678".
        assertEquals("用户" + phone.substring(7), text(menu, R.id.menu_name));

        View signIn = row(menu.findViewById(R.id.menu_recycle), "每日签到");
        signIn.findViewById(R.id.item_side).performClick();
        // The points label appears in the same row once the portal answers the sign-in, and the
        // is_sign pref is set with it.
        Screens.waitFor("the points gained", () -> shows(signIn, "获得5积分"));
        assertTrue(main.sharedPreUtil.getState("is_sign"));

        // Exit first closes the menu, then asks for confirmation in a dialog whose right button
        // confirms the logout.
        menu.findViewById(R.id.menu_exit).performClick();
        assertFalse(slide.isMenuShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();
        // Logout clears the login flag and the stored user_info, disables sliding, and goes back
        // to the first tab.
        assertFalse(main.sharedPreUtil.getState("is_login"));
        assertFalse(slide.isSlidingEnabled());
        assertEquals("", main.sharedPreUtil.getString("user_info"));
        assertEquals(0, ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTab());
    }

    /** The newest post-login notice dialog that shows. */
    private static android.app.Dialog notice() {
        // Keeps the last matching dialog in shown order, which is the newest one. If none shows,
        // it returns null and the caller fails with a NullPointerException.
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_public_text) != null) {
                found = d;
            }
        }
        return found;
    }

    @Test
    public void aLoginShowsTheNewestUnreadNewsUntilItIsClosed() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        // Reads the news list straight from the portal to know the expected contents; index 0 is
        // the newest item.
        JSONArray news = new JSONObject(Screens.post("NewsList.do", "PageNo=1&PageSize=10")).getJSONArray("List");
        Screens.main(phone, "pass1234");
        // Two logins without closing the notice: the dialog checked is the second login's, and it
        // still shows the newest item.
        Screens.main(phone, "pass1234");
        assertEquals(news.getJSONObject(0).getString("Content"), text(notice().getWindow().getDecorView(), R.id.dialog_public_text));
        // Closing the notice marks that item read, so the next login's notice moves on to the next
        // newest item, at index 1.
        notice().findViewById(R.id.dialog_public_close).performClick();
        Screens.main(phone, "pass1234");
        assertEquals(news.getJSONObject(1).getString("Content"), text(notice().getWindow().getDecorView(), R.id.dialog_public_text));
    }
}
