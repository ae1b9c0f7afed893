/*
 * Opens the notice centre from the mine tab and the news list from the main header, then checks
 * unread badges, red dots and detail screens against what the portal serves. Rows are found and
 * laid out with MainShellTest.row, and screens are opened through AccountScreensTest's helpers.
 * Each test starts with Screens.start.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrilia.aldemex.activity.InfoCenterActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.SysDetailActivity;
import com.evrilia.aldemex.activity.SysNoticeActivity;
import com.evrilia.aldemex.base.BizDRCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notice centre and the news, opened from the main shell as the program does. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * Reads the unread count of the system notice row; because row lays the list out again on each
     * call, repeated calls see fresh values.
     */
    private static String badge(RecyclerView centre) {
        return MainShellTest.text(MainShellTest.row(centre, "系统公告"), R.id.tv_UnRead);
    }

    @Test
    public void aSystemNoticeOpenedIsMarkedRead() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        MainActivity main = Screens.main(phone, "pass1234");
        // Taps the communication row on the mine tab's view, which AccountScreensTest.mine looks
        // up, and builds the centre from the intent main started.
        AccountScreensTest.mine(main).findViewById(R.id.rl_communication).performClick();
        ActivityController<InfoCenterActivity> centre = Robolectric.buildActivity(InfoCenterActivity.class,
                MainShellTest.started(main, InfoCenterActivity.class)).setup();
        RecyclerView rows = centre.get().findViewById(R.id.index_recycleview);
        // A newly registered user is expected to have four unread system notices, and the adapter
        // must exist before row can lay the list out.
        Screens.waitFor("the unread notices", () -> rows.getAdapter() != null && "4".equals(badge(rows)));

        SysNoticeActivity notices = AccountScreensTest.open(centre.get(), MainShellTest.row(rows, "系统公告"), SysNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycle_sys);
        Screens.waitFor("the notices", () -> list.getAdapter().getItemCount() == 4);
        View first = MainShellTest.row(list, "系统维护公告");
        // An unread notice shows its red dot before it is opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_red_dot).getVisibility());
        SysDetailActivity detail = AccountScreensTest.open(notices, first, SysDetailActivity.class);
        assertEquals("系统维护公告", MainShellTest.text(detail.getWindow().getDecorView(), R.id.sys_title));
        assertTrue(MainShellTest.text(detail.getWindow().getDecorView(), R.id.sys_text).length() > 0);

        // Pausing and resuming the centre is what makes it show the new unread count, which drops
        // from 4 to 3 after one notice is read.
        centre.pause().resume();
        Screens.waitFor("one notice fewer unread", () -> "3".equals(badge(rows)));
    }

    @Test
    public void newsListAndDetail() throws Exception {
        MainActivity main = Screens.main("13800138000", "abc123");
        BizDRCActivity news = AccountScreensTest.open(main, main.findViewById(R.id.main_msg), BizDRCActivity.class);
        RecyclerView list = news.findViewById(R.id.msglist_recycle);
        Screens.waitFor("the news", () -> list.getAdapter().getItemCount() == 4);
        // The expected title and content come straight from the portal, whose first list item is
        // the newest.
        org.json.JSONObject newest = new org.json.JSONObject(Screens.post("NewsList.do", "PageNo=1"))
                .getJSONArray("List").getJSONObject(0);
        View row = MainShellTest.row(list, newest.getString("Title"));
        row.findViewById(R.id.msglist_item).performClick();
        // The dot is hidden right after the click, before the detail loads, and it becomes
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.msglist_dot).getVisibility());
        View shown = news.getWindow().getDecorView();
        // The detail opens inside the same news activity's window, so the wait first checks that
        // msgd_content exists before reading it.
        Screens.waitFor("the news item", () -> shown.findViewById(R.id.msgd_content) != null
                && newest.getString("Content").equals(MainShellTest.text(shown, R.id.msgd_content)));
        assertEquals(newest.getString("Title"), MainShellTest.text(shown, R.id.msgd_title));
    }
}
