/*
 * Two tests of the home page after a password login against the local server. The first checks the
 * account card, picks a city through the chooser screen and its result, then checks that city's
 * banners, grid and banner click, and that the choice survives a fresh start of the home page. The
 * second feeds a denied location permission back through the host activity.
 */
package com.melvitix.aldemex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.ClickUrlActivity;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.LocationChooseActivity;
import com.melvitix.aldemex.bean.MenuBean;

import com.melvitix.aldemex.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends ScreenTest {

    /** The account card of the logged-in user; after the city choice, that city's banners and grid. */
    @Test
    public void homePageShowsTheAccountCardAndTheChosenCitysBannersAndGrid() throws Exception {
        startServer();
        login(DEMO_PHONE, DEMO_PASSWORD);
        HomePageActivity home = homePage();
        View page = home.getWindow().getDecorView();
        waitFor("account card", () -> text(page, R.id.tv_bank_info).equals("浦发银行Ⅱ类账户"));
        assertEquals("王小明", text(page, R.id.tv_name));
        assertEquals("6225 **** **** 5678", text(page, R.id.tv_bank_no));

        click(page, R.id.fl_position);
        Intent choose = waitForStart(home, LocationChooseActivity.class);
        LocationChooseActivity chooser = open(LocationChooseActivity.class, choose);
        androidx.recyclerview.widget.RecyclerView cities = chooser.findViewById(R.id.rv_city);
        // A RecyclerView creates its rows only on layout, so it is measured and laid out by hand;
        // 2000 px of height leaves room for many city rows to exist as children.
        cities.measure(0, 0);
        cities.layout(0, 0, 480, 2000);
        View shenzhen = null;
        for (int i = 0; i < cities.getChildCount(); i++) {
            View row = cities.getChildAt(i);
            if (row.findViewById(R.id.tvName) != null && "深圳".equals(text(row, R.id.tvName))) {
                shenzhen = row;
            }
        }
        shenzhen.performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result is delivered by hand, with result code 2, to the home page's
        // pending request.
        shadowOf(home).receiveResult(choose, 2, shadowOf(chooser).getResultIntent());

        waitFor("city's banners", () -> page.findViewById(R.id.convenientBanner).getVisibility() == View.VISIBLE);
        assertEquals("深圳", text(page, R.id.tv_location));
        GridView grid = page.findViewById(R.id.gv_life);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("充值", ((MenuBean.LocList5Bean) grid.getAdapter().getItem(0)).getAdvertTheme());
        ConvenientBanner<?> banner = page.findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager; clicking the first page should open the ad
        // URL in ClickUrlActivity.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent opened = waitForStart(home, ClickUrlActivity.class);
        assertTrue(opened.getStringExtra("url").startsWith("http"));

        String code = DRCApplication.cityCode;
        // Clearing the name and starting the home page again checks that the city comes back from
        // what was kept, not from the field.
        DRCApplication.cityName = null;
        homePage();
        assertEquals("the chosen city is kept for the next start", "深圳", DRCApplication.cityName);
        assertEquals(code, DRCApplication.cityCode);
    }

    /** HomeFragment asks the host for the location permission; a refusal reaches it through the host. */
    @Test
    public void aRefusedLocationPermissionLeavesTheCityToChoose() throws Exception {
        startServer();
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Opened directly rather than through homePage(), so the permission is not granted and the
        // request is recorded.
        HomePageActivity home = open(HomePageActivity.class);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Request code 1 with a denied result goes to the host, which must pass it on to the
        // fragment that shows the location label.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位失败", text(home.getWindow().getDecorView(), R.id.tv_location));
    }
}
