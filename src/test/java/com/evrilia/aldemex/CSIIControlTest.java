/*
 * Loads portal page H1.html in a WebFragment inside BizWebActivity and calls the CSIIControl
 * plugin through the JsBridge that the web view registers, as page script would. call gives each
 * request a fresh callback id, js_1, js_2 and so on, then idles the main looper so posted work
 * runs. answer reads the reply back from the last JavaScript the web view evaluated. Only the last
 * evaluation is kept, so each answer must be read before the next call or click evaluates more
 * script. Other results show up as started intents, dialogs, toasts, header button visibility and
 * the notices kept by the calling TestScreen.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.action.identity.IdentityAuthFragment;
import com.action.pdfpreview.PDFPreviewFragment;
import com.action.web.WebFragment;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.base.BizDRCActivity;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.OCRUtils;
import com.evrilia.aldemex.view.SecurityCodeView;
import com.intsig.ccrengine.ISCardScanActivity;
import com.melvitix.core.base.TestScreen;
import com.melvitix.framework.web.CSIIWebView;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The page's CSIIControl actions, called through CSIIWebView's bridge on a WebFragment page. */
@RunWith(RobolectricTestRunner.class)
public class CSIIControlTest {

    private TestScreen caller;
    private BizWebActivity host;
    private WebFragment page;
    private CSIIWebView web;
    private CSIIWebView.JsBridge bridge;
    /**
     * Counts callback ids; JUnit makes a new instance for each test, so ids start again at js_1.
     */
    private int calls;

    @Before
    public void openPage() throws Exception {
        Screens.start();
        // TestScreen starts the web page, and later the page's notices are read from its notices
        // list.
        caller = Robolectric.buildActivity(TestScreen.class).setup().get();
        GotoUtils.getInstance().gotoWebFragment(caller, caller.getString(R.string.portal_url) + "page/H1.html");
        // gotoWebFragment only records the start; the intent is taken from the caller's shadow and
        // built into the host activity.
        host = Robolectric.buildActivity(BizWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        page = (WebFragment) host.getFragmentByTag(WebFragment.class.getName());
        web = page.getView().findViewById(R.id.web_view);
        // The object registered under BRIDGE_NAME is the one page script would call.
        bridge = (CSIIWebView.JsBridge) shadowOf(web).getJavascriptInterface(CSIIWebView.BRIDGE_NAME);
    }

    /** The page's pending call (the login gate, a scan) outlives the test: other tests log in too. */
    @After
    public void forgetThePendingCall() {
        DRCActivity.setPluginEntity(null);
    }

    /** The page calls CSIIControl.method(params); returns the page's callback id. */
    private String call(String method, String params) {
        String id = "js_" + (++calls);
        // bridge.call must return true; the method name labels the failure.
        assertTrue(method, bridge.call("CSIIControl", method, params, id));
        // Actions that post to the main thread, such as showing a dialog, have run once the looper
        // is idle.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** What the page's callback id got last, or null. */
    private String answer(String id) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // A reply is evaluated as WebBridge._callback("id",value); cutting off that head and the
        // closing parenthesis leaves the value as a JSON string literal.
        String head = "WebBridge._callback(\"" + id + "\",";
        // JSONTokener decodes that literal, undoing escapes; e.g. WebBridge._callback("js_1","2")
        // gives 2, while a script for any other id gives null.
        return js != null && js.startsWith(head)
                ? (String) new JSONTokener(js.substring(head.length(), js.length() - 1)).nextValue() : null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // A click's effects are posted, so the looper is idled before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsAndTheKeypadAnswerThePage() throws Exception {
        String confirm = call("confirmMsg", "{\"leftBtn\":\"取消\",\"rightBtn\":\"提交\",\"msg\":\"确认提交申请吗？\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认提交申请吗？", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        click(dialog, R.id.common_dialog_right);
        // The right button answers the page with 2.
        assertEquals("2", answer(confirm));
        call("confirmMsg", "not json");
        // Params that are not JSON show no dialog, so the latest dialog is still the confirm
        // dialog.
        assertSame("no dialog for params that are no JSON", dialog, ShadowDialog.getLatestDialog());

        String alert = call("alertMsg", "已提交");
        click(ShadowDialog.getLatestDialog(), R.id.common_dialog_right);
        // An alert answers with an empty string.
        assertEquals("", answer(alert));

        String risk = call("showRiskDialog", "");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_risk_wait);
        // The risk dialog's wait button answers 1.
        assertEquals("1", answer(risk));

        call("showChangeCashDialog", "");
        assertEquals(host.getString(R.string.dialog_change_info),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content)).getText().toString());

        String keypad = call("doCodeKeyboard", "请输入交易密码");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入交易密码", ((TextView) dialog.findViewById(R.id.dialog_pw_title)).getText().toString());
        SecurityCodeView input = dialog.findViewById(R.id.dialog_pw_input);
        ((EditText) input.getChildAt(1)).setText("802461");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("802461", answer(keypad));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void loginGateOpensTheLoginAndTheLoginAnswersThePage() throws Exception {
        // With param 1 and no user logged in, no screen starts; with a target page, the start
        // screen opens.
        call("isLogin", "1");
        assertNull(Screens.nextScreen(host));
        String gate = call("isLogin", "MobilePhoneChange.do");
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(host));
        // the user logs in; the main screen takes the login, the role check passes, the page hears
        Screens.main("13800138000", "abc123");
        // The answer comes only after the main screen has taken the login, so wait for it.
        Screens.waitFor("the page's answer", () -> answer(gate) != null);
        JSONObject user = new JSONObject(answer(gate));
        assertEquals("13800138000", user.getString("LoginId"));
        // loginFirst is 1 for an answer that followed a fresh login and 0 when the user was
        // already logged in.
        assertEquals("1", user.getString("loginFirst"));
        // logged in, the page is answered at once
        assertEquals("0", new JSONObject(answer(call("isLogin", ""))).getString("loginFirst"));
        // Clearing user_phone first shows that boundDeviceSucceed writes the logged-in phone
        // there.
        host.sharedPreUtil.setString("user_phone", "");
        assertEquals("", answer(call("boundDeviceSucceed", "")));
        assertEquals("13800138000", host.sharedPreUtil.getString("user_phone"));
    }

    @Test
    public void headerButtonsAndNavigation() throws Exception {
        call("showRightButton", "{\"OrderId\":\"7\"}");
        // The detail button appears after showRightButton; clicking it hands the params back as a
        // GotoDetail event, JSON-escaped inside a string.
        View detail = page.getRightIvTwo();
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript()
                .startsWith("WebBridge._handle(\"GotoDetail\",\"{\\\"OrderId\\\":\\\"7\\\"}\""));
        call("hideRightButton", "");
        assertEquals(View.GONE, detail.getVisibility());

        host.sharedPreUtil.setString("user_logo", "image/head_1.png");
        // The stored avatar path is resolved against portal_url.
        assertEquals(host.getString(R.string.portal_url) + "image/head_1.png", answer(call("getUserAvatar", "")));

        // goToAuth starts BizDRCActivity hosting IdentityAuthFragment and passes the params
        // through.
        call("goToAuth", "MobilePhoneChange.do");
        Intent auth = shadowOf(host).getNextStartedActivity();
        assertEquals(BizDRCActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(IdentityAuthFragment.class.getName(), auth.getStringExtra("class_name"));
        assertEquals("MobilePhoneChange.do", auth.getStringExtra("params"));

        call("pdfPreview", "");
        // Idles once more so the fragment change has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentFragment() instanceof PDFPreviewFragment);

        call("doCall", "95588");
        call("markInfoModify", "VIP");
        call("goFinancial", "");
        // These calls reach the caller screen as notices, goFinancial giving two of them, and the
        // host finishes.
        assertTrue(caller.notices.toString(), caller.notices.containsAll(java.util.Arrays.asList(
                "phone_num:95588", "mark_info:VIP", "go_wealth:", "flash_dep:")));
        assertTrue(host.isFinishing());
    }

    @Test
    public void shareSheetSendsThePortalsShareToQQAndSaysWeChatIsMissing() throws Exception {
        // QQ must look installed, and a Tencent instance must exist, before the sheet can share to
        // it.
        installQQ();

        call("showShareButton", "");
        View share = page.getRightIvOne();
        assertEquals(View.VISIBLE, share.getVisibility());
        // The plugin instance is read from the web view's plugins map to see when its share
        // utilities have the portal's content.
        Object control = ((java.util.Map<?, ?>) ReflectionHelpers.getField(web, "plugins")).get("CSIIControl");
        // The share content arrives asynchronously; both utilities must hold it before the sheet
        // is used.
        Screens.waitFor("the portal's share content", () -> shared(control, "qqShareUtils") && shared(control, "wechatShareUtils"));
        share.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, R.id.share_qq);
        Intent toQQ = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        // The text sent to QQ must contain the portal's share page.
        assertTrue(toQQ.getStringExtra(Intent.EXTRA_TEXT), toQQ.getStringExtra(Intent.EXTRA_TEXT).contains("page/share.html"));
        // the logo handed to QQ as the share's picture stays where it was saved
        assertTrue(new File(Environment.getExternalStorageDirectory(), "logo.png").isFile());

        share.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.share_friend);
        // No WeChat client is present, so sharing to friends shows the unsupported toast.
        assertEquals(host.getString(R.string.errcode_unsupport), ShadowToast.getTextOfLatestToast());
        call("hideShareButton", "");
        assertEquals(View.GONE, share.getVisibility());
    }

    /** QQ is installed and takes shared text; the app's Tencent instance is made. */
    private void installQQ() throws Exception {
        MainActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", host);
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // The package manager resolves ACTION_SEND for text/plain to this activity only after the
        // filter is added.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(qq, send);
    }

    @Test
    public void aShareToQQAfterOneToQZoneGoesToQQOnly() throws Exception {
        installQQ();

        call("showShareButton", "");
        View share = page.getRightIvOne();
        Object control = ((java.util.Map<?, ?>) ReflectionHelpers.getField(web, "plugins")).get("CSIIControl");
        Screens.waitFor("the portal's share content", () -> shared(control, "qqShareUtils"));
        share.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.share_qzone);
        // A QZone share sends cflag 0x01; the QQ share after it must send 2, so the QZone flag
        // does not carry over.
        assertEquals(0x01, shadowOf(host).getNextStartedActivity().getIntExtra("cflag", -1));
        share.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.share_qq);
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("cflag", -1));
    }

    private static boolean shared(Object control, String utils) {
        // True once the utility's share field is set.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(control, utils), "share") != null;
    }

    @Test
    public void cardScanAnswersThePage() throws Exception {
        String scan = call("doOCR", "1");
        // doOCR with param 1 starts the card scanner for a result, using the bank-card request
        // code.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ISCardScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(OCRUtils.REQ_CODE_CAPTURE_BANK, started.requestCode);
        Activity scanner = Robolectric.buildActivity(ISCardScanActivity.class, started.intent).setup().get();
        // The scanner's own result code and intent are fed back to the host, as if the scanner had
        // finished.
        shadowOf(host).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Nothing was read, so the page gets an empty string.
        assertEquals("nothing read", "", answer(scan));
    }
}
