/*
 * Drives the parking-space loan screens end to end under Robolectric, each test starting with a
 * server running and the demo user logged in. A screen is reached by waiting for the intent the
 * previous activity started and building the next activity from it, so the extras the app sends
 * are the ones each screen gets. State the screens hand on outside their intents lives in UserInfo
 * and in LoanApplyStepTwo's static HouseBuilding and HouseRoomNo. choose and applyAndPrequalify
 * set that state directly, so a test can start at step one or step two without walking the earlier
 * screens. Loans are created and read through portal calls, and loan() reads the current
 * application back as the server holds it.
 */
package com.melvitix.aldemex.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.ScreenTest;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.LocationChooseActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.ParkingStagingActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.ParkingTipsActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loandetail.LoanDetailNotApproval;
import com.melvitix.aldemex.activity.parkingspaceloan.loandetail.LoanDetailPrejudicationActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.CheckOwnerActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.InterviewWaitActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepOne;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepThree;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepTwo;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.PretrialPassActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.PrequlitificationActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.SignActivity;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardBackActivity;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardFrontActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalStartPageActivity;
import com.melvitix.aldemex.url.AddressUrl;

import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parking-space loan of the demo user (owner of 3栋1201 in 科技园花园 and of 1栋0801 in 海岸城公寓). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkingLoanTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        // The server is started first so that the login call has something to answer it.
        startServer();
        login(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** "车位分期" on "me": no city, no project; the chosen city's projects; tips and the owner check lead to step one. */
    @Test
    public void theCitysProjectsLeadThroughTheOwnerCheckToStepOne() throws Exception {
        HomePageActivity home = homePage();
        click(home.getWindow().getDecorView(), R.id.ll_parking_loan);
        // open builds the screen from the intent the home page started, so the staging screen sees
        // the extras the app gave it.
        ParkingStagingActivity staging = open(ParkingStagingActivity.class, waitForStart(home, ParkingStagingActivity.class));
        View page = staging.getWindow().getDecorView();
        // Before a city is chosen, the staging screen shows its empty view, noBitch, in place of
        // projects.
        waitFor("no project", () -> page.findViewById(R.id.noBitch).getVisibility() == View.VISIBLE);
        click(page, R.id.rl_selectCity);
        Intent choose = waitForStart(staging, LocationChooseActivity.class);
        // The location chooser's answer is handed back by hand with request code 2 and the city in
        // the "city" extra, since results between activities are not delivered on their own here.
        shadowOf(staging).receiveResult(choose, 2, new Intent().putExtra("city", "深圳"));
        RecyclerView projects = staging.findViewById(R.id.recyclerView);
        // The city 深圳 lists two projects. The first row is the project whose tips page is named
        // 科技园车位分期一期.
        waitFor("projects", () -> projects.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.noBitch).getVisibility());
        row(projects, 0).performClick();

        ParkingTipsActivity tips = open(ParkingTipsActivity.class, waitForStart(staging, ParkingTipsActivity.class));
        assertEquals("科技园车位分期一期", text(tips.getWindow().getDecorView(), R.id.projectName));
        click(tips.getWindow().getDecorView(), R.id.apply);
        CheckOwnerActivity check = open(CheckOwnerActivity.class, waitForStart(tips, CheckOwnerActivity.class));
        RecyclerView houses = check.findViewById(R.id.recyclerView);
        // The demo user owns exactly one house in this project, 3栋1201, so the owner check lists a
        // single row.
        waitFor("houses", () -> houses.getAdapter().getItemCount() == 1);
        assertEquals("3栋1201", text(row(houses, 0), R.id.project_name));
        row(houses, 0).performClick();
        click(check.getWindow().getDecorView(), R.id.commit);
        // Committing the chosen house starts step one and leaves the room number in
        // LoanApplyStepTwo's static HouseRoomNo, which the next line reads back.
        waitForStart(check, LoanApplyStepOne.class);
        assertEquals("1201", LoanApplyStepTwo.HouseRoomNo);

        // The same chooser intent is answered again on the staging screen, which is still open, so
        // the city switches to 广州 without the page being reopened.
        shadowOf(staging).receiveResult(choose, 2, new Intent().putExtra("city", "广州"));
        waitFor("guangzhou", () -> projects.getAdapter().getItemCount() == 1);
        row(projects, 0).performClick();
        tips = open(ParkingTipsActivity.class, waitForStart(staging, ParkingTipsActivity.class));
        click(tips.getWindow().getDecorView(), R.id.apply);
        CheckOwnerActivity none = open(CheckOwnerActivity.class, waitForStart(tips, CheckOwnerActivity.class));
        // In a project where the user owns no house, the owner check shows its empty view and
        // hides commit, so the application cannot go on.
        waitFor("no house", () -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.commit).getVisibility());
    }

    /**
     * Step one: the form's fields, ID photos and loan enable "下一步" (an emptied name disables it);
     * the contract page's signature sends the application; it passes the prequalification.
     */
    @Test
    public void stepOneIsSignedAndPassesThePrequalification() throws Exception {
        // Sets the state the project list and the owner check would have left, so step one opens
        // as if it had been reached through them.
        choose("BT01", "PJ01", "3栋", "1201");
        LoanApplyStepOne one = open(LoanApplyStepOne.class);
        View page = one.getWindow().getDecorView();
        // The project name arrives after the screen opens, so the test waits for it before typing
        // into the form.
        waitFor("project", () -> text(page, R.id.tv_space_project).equals("科技园车位分期一期"));
        type(one, R.id.tv_real_name, "王小明");
        type(one, R.id.tv_id_num, "440301199001011234");
        photo(one, R.id.iv_front, SiTuCameraIdCardFrontActivity.class);
        photo(one, R.id.iv_back, SiTuCameraIdCardBackActivity.class);
        type(one, R.id.tv_space_num, "B2-101");
        // The amounts add up: a 60000 down payment plus a 140000 loan make the 200000 price, so
        // the loan is exactly 70 % of the price.
        type(one, R.id.tv_space_price, "200000");
        type(one, R.id.tv_pay_price, "60000");
        type(one, R.id.tv_loan_amount, "140000");
        // The term comes from an option picker dialog, and pick confirms its first option.
        click(page, R.id.rl_years);
        pick();
        View btnNext = page.findViewById(R.id.btn_next);
        // Every field is now filled, so 下一步 is enabled. Clearing the name alone disables it again,
        // which shows the button is rechecked on each change.
        assertTrue(btnNext.isEnabled());
        type(one, R.id.tv_real_name, "");
        assertFalse(btnNext.isEnabled());
        type(one, R.id.tv_real_name, "王小明");
        btnNext.performClick();
        // 下一步 first raises a confirmation dialog. Its tv_sure starts the contract page.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);

        Intent contract = waitForStart(one, WebviewActivity.class);
        // The contract URL opens the transfer-contract route in native mode and carries the typed
        // carport number as Carport.
        assertTrue(contract.getStringExtra("url").contains("#/ParkingTransferContract?Native=true&"));
        assertTrue(contract.getStringExtra("url").contains("&Carport=B2-101&"));
        WebviewActivity web = open(WebviewActivity.class, contract);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.goToSignature("CifSign");
        Intent askSign = waitForStart(web, SignActivity.class);
        SignActivity sign = open(SignActivity.class, askSign);
        // Confirming an empty pad is refused with a toast, and the screen stays open.
        click(sign.getWindow().getDecorView(), R.id.btn_sign_confirm);
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        // The pad is the first child of fl_sign. A press at (10,10) and a move to (80,40) 50 ms
        // later draw one stroke, which is enough for confirm to accept the signature and finish.
        View pad = ((FrameLayout) sign.findViewById(R.id.fl_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        click(sign.getWindow().getDecorView(), R.id.btn_sign_confirm);
        assertTrue(sign.isFinishing());
        // SignActivity's result code and intent are passed to the web page by hand. The page then
        // receives the signature image through a javascript: call to csii_callBack_signature.
        shadowOf(web).receiveResult(askSign, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        WebView view = web.findViewById(R.id.main_web);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:csii_callBack_signature('iVBOR"));
        // signatureNext sends the application. The prequalification screen is then started from
        // step one rather than from the web page, and the web page finishes.
        web.signatureNext();

        Intent next = waitForStart(one, PrequlitificationActivity.class);
        assertTrue(web.isFinishing());
        // After sending, the server holds the loan with the PrereviewStatus value this test
        // expects.
        assertEquals("2310001001", loan().getString("PrereviewStatus"));
        PrequlitificationActivity prequalification = open(PrequlitificationActivity.class, next);
        // This loan passes prequalification, so its pass page appears, and goNext leads on to step
        // two.
        PretrialPassActivity pass = open(PretrialPassActivity.class, waitForStart(prequalification, PretrialPassActivity.class));
        click(pass.getWindow().getDecorView(), R.id.goNext);
        waitForStart(pass, LoanApplyStepTwo.class);
    }

    /**
     * Step two: the three required forms enable "提交" (an emptied contact address disables it), the
     * other form reports itself when shown; step three's interview ends in the interview wait.
     */
    @Test
    public void stepsTwoAndThreeEndInTheInterviewWait() throws Exception {
        // Creates a 140000 loan through the server and prequalifies it, so the test starts
        // directly at step two.
        applyAndPrequalify("140000");
        LoanApplyStepTwo two = open(LoanApplyStepTwo.class);
        // Fragment indexes 0, 1 and 2 are taken as the person, work and contact forms. Any change
        // in how step two adds its fragments would shift these positions.
        List<Fragment> forms = two.getSupportFragmentManager().getFragments();
        View person = forms.get(0).getView();
        View work = forms.get(1).getView();
        View contact = forms.get(2).getView();
        fillPersonAndWork(person, work);
        fill(contact, R.id.et_connect_name, "李雷");
        fill(contact, R.id.et_phone_num, "13900001111");
        fill(contact, R.id.tv_relation, "配偶");
        fill(contact, R.id.tv_area, "广东省深圳市南山区");
        View page = two.getWindow().getDecorView();
        View submit = page.findViewById(R.id.btn_submit);
        // With every contact field except the address filled, submit stays off.
        assertFalse(submit.isEnabled());
        fill(contact, R.id.et_address, "科技园3栋1201");
        // The address is the last required field. Filling it enables submit and activates the
        // contact tab.
        assertTrue(submit.isEnabled());
        assertTrue(page.findViewById(R.id.tab_contact).isActivated());
        fill(contact, R.id.et_address, "");
        assertFalse(submit.isEnabled());
        fill(contact, R.id.et_address, "科技园3栋1201");
        click(page, R.id.tab_other);
        // Showing the other form does not activate its tab, and submit still works without it.
        assertFalse(page.findViewById(R.id.tab_other).isActivated());
        submit.performClick();

        LoanApplyStepThree three = open(LoanApplyStepThree.class, waitForStart(two, LoanApplyStepThree.class));
        assertEquals("李雷", loan().getString("ContactAcName"));
        // The contact address is stored as the area followed by the street: 广东省深圳市南山区 plus
        // 科技园3栋1201.
        assertEquals("广东省深圳市南山区科技园3栋1201", loan().getString("customerContactAddress"));
        click(three.getWindow().getDecorView(), R.id.btn_interview);
        waitForStart(three, LocalStartPageActivity.class);
        // Step three listens on the EventBus. An EventModel with code 5 and an empty payload is
        // the event that makes it finish.
        EventBus.getDefault().post(new EventModel<>(5, ""));
        waitFor("interview recorded", three::isFinishing);

        // The H5 loan list is opened at the index URL and given the loan's JSON as the server
        // returns it, the same way the page opens a detail.
        WebviewActivity list = open(WebviewActivity.class, new Intent().putExtra("url", AddressUrl.BaseUrlIndex));
        list.goToParkingLoanDetail(loan().toString());
        InterviewWaitActivity wait = open(InterviewWaitActivity.class, waitForStart(list, InterviewWaitActivity.class));
        // The wait screen's message is the first child of its content view.
        assertEquals("面签视频已提交，请等待审核", ((TextView) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0)).getText());
    }

    /** Step two's person and work forms, filled in full. */
    private static void fillPersonAndWork(View person, View work) {
        fill(person, R.id.tv_marry, "已婚");
        fill(person, R.id.tv_education, "大学本科");
        fill(person, R.id.tv_house, "自有住房");
        fill(person, R.id.tv_area, "广东省深圳市南山区");
        fill(person, R.id.et_address, "科技园3栋1201");
        fill(work, R.id.tv_career, "办事人员");
        fill(work, R.id.et_company_name, "科技园软件公司");
        fill(work, R.id.tv_area, "广东省深圳市南山区");
        fill(work, R.id.et_address, "科技园科苑路1号");
        fill(work, R.id.tv_company_property, "私营企业");
        fill(work, R.id.tv_duty, "一般员工");
        fill(work, R.id.tv_income, "20");
    }

    /** A contact saved as 女 is still 女 when step two is opened again, sent again and opened once more. */
    @Test
    public void aSavedFemaleContactStaysFemaleWhenStepTwoIsSentAgain() throws Exception {
        // The loan list is read first, as the user sees it before applying: the stand-in gives a
        // user's list its loan in review only when it is read before any application.
        portal("ParkingListQuery");
        applyAndPrequalify("140000");
        LoanApplyStepTwo two = open(LoanApplyStepTwo.class);
        List<Fragment> forms = two.getSupportFragmentManager().getFragments();
        View person = forms.get(0).getView();
        View work = forms.get(1).getView();
        View contact = forms.get(2).getView();
        fillPersonAndWork(person, work);
        // 女 is chosen with a tap on tv_woman rather than typed text, so the selection can only
        // come back through the saved contact.
        click(contact, R.id.tv_woman);
        fill(contact, R.id.et_connect_name, "韩梅梅");
        fill(contact, R.id.et_phone_num, "13900001111");
        fill(contact, R.id.tv_relation, "配偶");
        fill(contact, R.id.tv_area, "广东省深圳市南山区");
        fill(contact, R.id.et_address, "科技园3栋1201");
        click(two.getWindow().getDecorView(), R.id.btn_submit);
        waitForStart(two, LoanApplyStepThree.class);

        LoanApplyStepTwo again = open(LoanApplyStepTwo.class);
        // Reopening step two restores the contact from the server, and tv_woman is selected again.
        assertTrue(again.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.tv_woman).isSelected());
        // Submitting the restored form unchanged must not reset the sex, so a third opening still
        // shows 女.
        click(again.getWindow().getDecorView(), R.id.btn_submit);
        waitForStart(again, LoanApplyStepThree.class);
        View restored = open(LoanApplyStepTwo.class).getSupportFragmentManager().getFragments().get(2).getView();
        assertTrue(restored.findViewById(R.id.tv_woman).isSelected());
    }

    /** A loan in the bank's review opens its detail from the H5 list; a loan over 70 % of the price is refused. */
    @Test
    public void loanDetailsShowTheReviewAndTheRefusedPrequalification() throws Exception {
        // The loop keeps the last loan whose ReviewStatus is 2340001001. If several loans match,
        // the last one wins; if none matches, reviewed stays null.
        JSONArray loans = portal("ParkingListQuery").getJSONArray("List");
        JSONObject reviewed = null;
        for (int i = 0; i < loans.length(); i++) {
            reviewed = "2340001001".equals(loans.getJSONObject(i).optString("ReviewStatus")) ? loans.getJSONObject(i) : reviewed;
        }
        WebviewActivity list = open(WebviewActivity.class, new Intent().putExtra("url", AddressUrl.BaseUrlIndex));
        list.goToParkingLoanDetail(reviewed.toString());
        Intent detail = waitForStart(list, LoanDetailPrejudicationActivity.class);
        // The review status travels in the detail intent's extras.
        assertEquals("2340001001", detail.getStringExtra("ReviewStatus"));
        View page = open(LoanDetailPrejudicationActivity.class, detail).getWindow().getDecorView();
        waitFor("loan", () -> text(page, R.id.tv_detail_project).equals("科技园车位分期一期"));
        assertEquals("审批未通过", text(page, R.id.tv_detail_status));
        // Amounts are shown after 分期金额： with two decimals, so 100000 appears as 100000.00.
        assertEquals("分期金额：100000.00", text(page, R.id.tv_detail_amount));

        // 150000 out of a 200000 price is 75 %, above 70 %. applyAndPrequalify skips
        // LoanApplyingPre for this amount, and the prequalification screen, opened with no intent,
        // starts the refusal detail.
        applyAndPrequalify("150000");
        Intent refused = waitForStart(open(PrequlitificationActivity.class), LoanDetailNotApproval.class);
        View refusal = open(LoanDetailNotApproval.class, refused).getWindow().getDecorView();
        assertEquals("资格预审未通过", text(refusal, R.id.tv_detail_status));
        assertEquals("分期金额：150000.00", text(refusal, R.id.tv_detail_amount));
    }

    /** What the project list and the owner check leave for step one. */
    private static void choose(String batch, String project, String building, String room) {
        // UserInfo and LoanApplyStepTwo's static fields outlive any one screen, so each value is
        // set here rather than left over from an earlier step. The loan id is emptied so no
        // earlier application stays selected.
        UserInfo.getUserInfo().setBatchId(batch);
        UserInfo.getUserInfo().setProjectId(project);
        UserInfo.getUserInfo().setLoanId("");
        LoanApplyStepTwo.HouseBuilding = building;
        LoanApplyStepTwo.HouseRoomNo = room;
    }

    /** A loan of step one for a 200000 carport, sent as step one sends it; left where PrequlitificationActivity takes it. */
    private static void applyAndPrequalify(String amount) throws Exception {
        choose("BT01", "PJ01", "3栋", "1201");
        // Sends the step-one form straight to the server. The self-paid part is the price less the
        // loan: 200000 − 140000 = 60000, or 200000 − 150000 = 50000.
        JSONObject made = portal("InformationPretrial", "BatchId", "BT01", "CifName", "王小明", "IdNo", "440301199001011234",
                "IdentityFront", "/9j/front", "IdentityBack", "/9j/back", "HouseBuilding", "3栋", "HouseRoomNo", "1201",
                "Carport", "B2-102", "CarportPrice", "200000", "SelfPayMoney", String.valueOf(200000 - Integer.parseInt(amount)),
                "LoanAmount", amount, "LoanRate", "4.90", "Installment", "3");
        // The loan journal number, loan id and order id the server returns go into UserInfo, where
        // the later screens and loan() read them.
        UserInfo.getUserInfo().setLoanJnlNo(made.getString("LoanJnlNo"));
        UserInfo.getUserInfo().setLoanId(made.getString("LoanId"));
        UserInfo.getUserInfo().setInterviewOrderId(made.getString("OrderId"));
        // Only the 140000 loan, 70 % of the price, is sent through LoanApplyingPre. Any other
        // amount is left for the prequalification screen to decide.
        if ("140000".equals(amount)) {
            portal("LoanApplyingPre", "LoanJnlNo", made.getString("LoanJnlNo"));
        }
    }

    /** The loan being applied for, as the H5 loan list holds it. */
    private static JSONObject loan() throws Exception {
        // Looks the application up by the journal number held in UserInfo, whether step one or
        // applyAndPrequalify stored it.
        return portal("ApplyResultQuery", "LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo());
    }

    /** Taps the photo, and the ID camera hands a photo back as it does (RESULT_CANCELED with the path). */
    private static void photo(Activity screen, int id, Class<?> camera) throws Exception {
        click(screen.getWindow().getDecorView(), id);
        Intent shot = waitForStart(screen, camera);
        Bitmap card = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF8899AA);
        // A real JPEG is written at the path the camera intent names, so the screen can load the
        // photo from that file.
        try (FileOutputStream out = new FileOutputStream(shot.getStringExtra("photoPath"))) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shot, Activity.RESULT_CANCELED, new Intent().putExtra("photoPath", shot.getStringExtra("photoPath")));
    }

    /** Confirms the option picker on its first option. */
    private static void pick() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Searches the view tree depth first, taking children in index order, for the first Button
     * whose text equals label. It returns null when no Button matches.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = find(((ViewGroup) view).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, picker fields included, so their dialogs are bypassed. Text watchers
     * on the views still see the change.
     */
    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Forces a measure and a 480×2000 layout so the RecyclerView binds its rows into child views
     * before one is read. The child index equals the adapter position only while every row fits
     * and the list has not scrolled.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }
}
