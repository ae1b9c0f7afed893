/*
 * Stand-in for the bank portal, the server behind both app versions' "<Action>.do" posts
 * (<portal_url><Action>.do, see res/values/config.xml). It reads form, JSON and multipart bodies
 * (and the query string), keeps the session in the JSESSIONID cookie (also found in the form
 * params "sessionId"/"Cookie"), and answers JSON in the portal's conventions: "_RejCode" "000000"
 * and "_RejMsg" on success, another "_RejCode" on a refusal ("USER_NOT_LOGIN" when a session-bound
 * action has no logged-in session, "USER_OTHER_LOGIN" when the user has logged in elsewhere since),
 * and the framework's {"jsonError":[{"_exceptionMessageType":..,"_exceptionMessage":..}]} where the
 * calling screens take their failures from it. Every reply is computed from the request and the
 * state in PortalData. SMS codes are not sent anywhere: they are logged (see smsCode), and
 * GenPhoneToken's reply carries its code (TokenContent).
 *
 * Images it names in its replies (<portal_url>image/...) are small solid PNGs; the pages it links to
 * (<portal_url>page/...) and the H5 pages (<h5_url>...) are plain pages naming themselves.
 *
 * What no served package can compute here: GraphicRecognition (reading an ID-card photo) recognises
 * a photo that OpenAcctIdCheck received before, with the identity typed with it, or reads the card's
 * printed text from a QR code on the photo, as the vendor stand-in does (VendorHandler.readCard).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.PortalData.Session;
import standin.PortalData.User;

public class PortalHandler implements HttpHandler {

    private static final String COOKIE = "JSESSIONID";
    private static final Pattern SMS_LINE = Pattern.compile("SMS to (\\S+): \\D*(\\d{6})");

    /** The actions that need a logged-in session (answered in the second switch of answer). */
    private static final java.util.Set<String> SESSION_ACTIONS = java.util.Set.of("CheckRole", "HomeCaptialQry",
            "AccountBalanceQry", "BookingCaptialQry", "queryAccountInfo", "QueryBindCard", "getAccountInfo",
            "BindCardUnBind", "UserQRImg", "OnlineHome", "BillsQuery", "BillInfoQuery", "QueryPersonBill",
            "QueryAccountProcess", "PointBillQuery", "PointBillDetailQuery", "SignIn", "HomeNoticeQry", "ReadNotice",
            "GesturePwdSet", "GesturePwdClose", "CheckLoginPwd", "OpenAcctIdCheck", "OpenAcctCardCheck", "OpenAcct",
            "MobilePhoneChange", "TrsPwdResetUpload", "GetBackPwdUpload", "GraphicRecognition", "IDCardRecognition",
            "ParkingListQuery", "LoanInforQuery", "LoanApplying", "queryHouseList",
            "InformationPretrial", "LoanApplyingPre", "ApplyResultQuery",
            "FillInInformation", "UpdateInterview");

    private final PortalData data;
    private final int port;
    private final Gson gson = new Gson();

    PortalHandler(int port) {
        this.port = port;
        this.data = new PortalData(port);
    }

    /**
     * The code in the last SMS that the stand-in portal sent to phone (read from its SMS log, as a
     * test would read the phone's inbox), or null when none was sent.
     */
    public static String smsCode(String phone) {
        return smsCode(StandInServer.PORT, phone);
    }

    public static String smsCode(int port, String phone) {
        String code = null;
        try {
            for (String line : Files.readAllLines(PortalData.smsLogFile(port).toPath(), StandardCharsets.UTF_8)) {
                Matcher m = SMS_LINE.matcher(line);
                if (m.find() && m.group(1).equals(phone)) {
                    code = m.group(2);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return code;
    }

    /** One request: its parameters, session and the host it was sent to. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        Session session;
        String base;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            Req req = new Req();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/portal/";
            if (path.contains("/image/")) {
                sendImage(ex, action);
                return;
            }
            if (path.contains("/h5zip/")) {
                // the H5 cache zip that ClientVersionQry offers
                if (action.equals(PortalData.H5_ZIP_ID)) {
                    send(ex, 200, "application/zip", data.h5Zip());
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            if (path.contains("/download/")) {
                // download/publish?version=&code=[&update=] (body: the package) publishes a client, as a
                // console would, for AppVersionQuery and ClientVersionQry; download/<name> serves one
                synchronized (data) {
                    if (action.equals("publish")) {
                        Map<String, String> q = new HashMap<>();
                        parseQuery(ex.getRequestURI().getRawQuery(), q);
                        data.appVersionCode = Integer.parseInt(q.get("code"));
                        data.appVersionName = q.get("version");
                        data.appUpdate = q.getOrDefault("update", "1");
                        data.appPackages.put("aldemex-" + data.appVersionName + ".apk", ex.getRequestBody().readAllBytes());
                        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(ok("AppUrl", req.base + "download/aldemex-"
                                + data.appVersionName + ".apk")).getBytes(StandardCharsets.UTF_8));
                    } else {
                        byte[] apk = data.appPackages.getOrDefault(action, new byte[0]);
                        send(ex, apk.length > 0 ? 200 : 404, "application/vnd.android.package-archive", apk);
                    }
                }
                return;
            }
            if (path.contains("/page/") || path.startsWith("/portaln/")) {
                // the pages that adverts, the side menu, SSO and sharing link to, and the H5 pages: a plain page naming itself
                String html = "<html><head><meta charset=\"utf-8\"><title>" + action + "</title></head><body><h1>"
                        + action.replace(".html", "") + "</h1><p>" + ex.getRequestURI().getRawQuery() + "</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), req.p);
            parseBody(ex, req.p);
            req.session = session(ex, req.p);
            Map<String, Object> reply;
            int status = 200;
            if (action.endsWith(".do")) {
                reply = answer(action.substring(0, action.length() - 3), req);
            } else {
                reply = null;
            }
            if (reply == null) {
                status = 404;
                reply = jsonError("e", "交易不存在: " + action);
            }
            if (!reply.containsKey("jsonError")) {
                reply.put("_SessionId", req.session.id);
            }
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req.session.id + "; Path=/");
            send(ex, status, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    gson.toJson(jsonError("e", "系统异常: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- request parsing ----

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseBody(HttpExchange ex, Map<String, String> into) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type, into);
        } else if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                into.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseQuery(text, into);
        }
    }

    /** Text parts become parameters; a file part becomes "<file name> (<size> bytes)". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0];
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            into.put(name.group(1), file.find() ? file.group(1) + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The request's session: the first known one named by the cookie or the params, else a new one. */
    private Session session(HttpExchange ex, Map<String, String> p) {
        List<String> names = new ArrayList<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            names.add(header);
        }
        names.add(p.get("Cookie"));
        names.add(p.get("sessionId"));
        names.add(p.get("_SessionId"));
        Session found = null;
        for (String n : names) {
            Session s = n == null ? null : data.sessions.get(sessionId(n));
            if (s != null && (found == null || found.user == null && s.user != null)) {
                found = s;
            }
        }
        long now = System.currentTimeMillis();
        if (found != null && found.user != null && now - found.lastSeen > PortalData.SESSION_IDLE_MS) {
            found.user = null;
        }
        if (found == null) {
            found = new Session(data.token());
            data.sessions.put(found.id, found);
        }
        found.lastSeen = now;
        return found;
    }

    /** "JSESSIONID=x; other=y" or a bare "x" → x. */
    private static String sessionId(String cookie) {
        for (String part : cookie.split(";")) {
            String t = part.trim();
            if (t.startsWith(COOKIE + "=")) {
                return t.substring(COOKIE.length() + 1);
            }
        }
        return cookie.trim();
    }

    // ---- reply shapes ----

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_RejCode", "000000");
        m.put("_RejMsg", "交易成功");
        m.putAll(PortalData.row(kv));
        return m;
    }

    private static Map<String, Object> rej(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_RejCode", code);
        m.put("_RejMsg", msg);
        return m;
    }

    private static Map<String, Object> jsonError(String type, String msg) {
        Map<String, Object> err = PortalData.row("_exceptionMessageType", type, "_exceptionMessage", msg,
                "_exceptionMessageCode", "", "_exceptionMessageUrl", "", "_exceptionFieldName", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("jsonError", Collections.singletonList(err));
        return m;
    }

    /** Null when the session has a current logged-in user; else the refusal to send. */
    private static Map<String, Object> notLoggedIn(Req r) {
        User u = r.session.user;
        if (u == null) {
            return rej("USER_NOT_LOGIN", "用户未登录或登录已超时，请重新登录");
        }
        if (u.current != r.session) {
            return rej("USER_OTHER_LOGIN", "您的账号已在其他设备登录");
        }
        return null;
    }

    /** A page of rows (PageNo from 1, PageSize) with the paging fields, under the given list name. */
    private static Map<String, Object> page(Map<String, Object> reply, String name, List<Map<String, Object>> rows, Req r, int defSize) {
        int size = Math.max(1, r.num("PageSize", defSize));
        int no = Math.max(1, r.num("PageNo", 1));
        int from = Math.min(rows.size(), (no - 1) * size);
        int to = Math.min(rows.size(), from + size);
        reply.put(name, new ArrayList<>(rows.subList(from, to)));
        reply.put("PageNo", String.valueOf(no));
        reply.put("PageSize", String.valueOf(size));
        reply.put("TotalNum", rows.size());
        reply.put("NextPageNo", to < rows.size() ? String.valueOf(no + 1) : "");
        return reply;
    }

    /** Rows of the month QueryDate (yyyy-MM; all months when empty), newest first. */
    private static List<Map<String, Object>> month(List<Map<String, Object>> rows, String month, String timeKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (month.isEmpty() || month.equals(row.get("TransMonth"))) {
                out.add(row);
            }
        }
        out.sort((a, b) -> String.valueOf(b.get(timeKey)).compareTo(String.valueOf(a.get(timeKey))));
        return out;
    }

    private static double sum(List<Map<String, Object>> rows, String amountKey, String key, String value) {
        double s = 0;
        for (Map<String, Object> row : rows) {
            if (value.equals(row.get(key))) {
                s += Double.parseDouble((String) row.get(amountKey));
            }
        }
        return s;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    // ---- actions ----

    private Map<String, Object> answer(String action, Req r) {
        synchronized (data) {
            switch (action) {
                case "GenTimeStamp":
                    return ok("Timestamp", data.newTimestamp());
                case "GenPhoneToken":
                case "GenPhoneTokenOpenAcct":
                    return genPhoneToken(r);
                case "JudgeMobilePhone":
                    return judgeMobilePhone(r);
                case "RegisterUser":
                    return registerUser(r);
                case "login":
                case "autoLogin":
                    return login(r);
                case "logout":
                    if (r.session.user != null && r.session.user.current == r.session) {
                        r.session.user.current = null;
                    }
                    r.session.user = null;
                    return ok();
                case "CheckPasswordForTrs":
                    return resetPassword(r);
                case "GenToken":
                    r.session.formToken = data.token();
                    return ok("_rTokenName", r.session.formToken);
                case "AppVersionQuery":
                    return ok("OsType", r.get("OsType"), "AppverName", String.valueOf(data.appVersionCode),
                            "AppverCode", data.appVersionName, "H5verCode", data.h5Version, "AppverUpdate", data.appUpdate);
                case "AppVersionUrlQuery":
                    return ok("AppUrl", r.base + "download/aldemex-" + data.appVersionName + ".apk");
                case "ClientVersionQry":
                    return clientVersion(r);
                case "CityListQry":
                    return ok("List", data.cities);
                case "AdvertListQry":
                    return adverts(r);
                case "NewsList":
                    return news(r);
                case "NewsDetail":
                case "NewsRead":
                    return newsItem(r, action);
                case "ShareContent":
                    return ok("ShareTitle", "邀请您使用手机银行", "ShareContent", "缴费、账单、车位分期，一个应用全搞定。",
                            "ShareUrl", r.base + "page/share.html?ref="
                                    + (r.session.user == null ? "" : r.session.user.cifNo));
                case "SupportBankListQry":
                case "QuerySupportBank":
                    return ok("SupportBank", data.banks);
                case "OpenAcctBankNameQry":
                case "QueryBankInfo":
                    return bankName(r);
                case "getCityProjectList": {
                    List<Map<String, Object>> inCity = new ArrayList<>();
                    for (Map<String, Object> p : data.projects) {
                        if (r.get("CityName").startsWith((String) p.get("CityName"))) {
                            inCity.add(p);
                        }
                    }
                    return ok("List", inCity);
                }
                default:
                    break;
            }
            if (!SESSION_ACTIONS.contains(action)) {
                return null;
            }
            Map<String, Object> refused = notLoggedIn(r);
            if (refused != null) {
                return refused;
            }
            User u = r.session.user;
            switch (action) {
                case "CheckRole":
                    if (!u.openAcct) {
                        return jsonError("o", "您尚未开通电子账户，是否立即开户？");
                    }
                    return ok("Router", r.get("Router"));
                case "HomeCaptialQry":
                    return home(u, r);
                case "AccountBalanceQry":
                    if (!u.bound()) {
                        return rej("NO_CARD", "您尚未绑定银行卡");
                    }
                    return ok("AccountBalance", PortalData.money(u.balance), "BookingBalance", PortalData.money(u.booking),
                            "TotalBalance", PortalData.money(u.balance + u.booking));
                case "BookingCaptialQry":
                    return ok("FreezeList", u.freeze, "BookingBalance", PortalData.money(u.booking));
                case "queryAccountInfo":
                case "QueryBindCard":
                    if (!u.bound()) {
                        return rej("NO_CARD", "您尚未绑定银行卡");
                    }
                    return ok("Name", u.name, "AcNo2", mask(u.acctNo), "AcctNo", mask(u.acctNo),
                            "OpenBankId", u.bankName + "Ⅱ类账户", "CardBankName", u.bankName, "BankId", u.bankId);
                case "getAccountInfo":
                    return accountNumber(u, r);
                case "BindCardUnBind":
                    if (!trsPasswordOk(u, r)) {
                        return rej("TRS_PASSWORD_ERROR", "交易密码错误");
                    }
                    u.acctNo = "";
                    u.bankName = "";
                    u.bankId = "";
                    return ok();
                case "UserQRImg":
                    return ok("QrCode", "AX" + u.cifNo + PortalData.sha256(u.cifNo + r.session.id).substring(0, 12),
                            "Name", u.name, "CardMember", level(u), "CardMemberCN", levelName(u),
                            "CardMemberEN", "2170012001".equals(level(u)) ? "BLUE MEMBER" : "GOLD MEMBER");
                case "OnlineHome":
                    return onlineHome(u, r);
                case "BillsQuery":
                    return bills(u, r);
                case "BillInfoQuery":
                    return detail(u.bills, "TransSeq", r.get("TransSeq"), "账单不存在");
                case "QueryPersonBill":
                    return wallet(u, r);
                case "QueryAccountProcess":
                    return walletDetail(u, r);
                case "PointBillQuery":
                    return points(u, r);
                case "PointBillDetailQuery": {
                    Map<String, Object> p = find(u.points, "OrderId", r.get("OrderId"));
                    return p == null ? rej("NOT_FOUND", "积分记录不存在") : ok("Result", p);
                }
                case "SignIn":
                    return signIn(u);
                case "HomeNoticeQry":
                    return notices(u, r);
                case "ReadNotice":
                    return readNotice(u, r);
                case "GesturePwdSet":
                case "GesturePwdClose":
                case "CheckLoginPwd":
                    return gesture(u, r, action);
                case "OpenAcctIdCheck":
                case "OpenAcctCardCheck":
                case "OpenAcct":
                    return openAccount(u, r, action);
                case "MobilePhoneChange":
                case "TrsPwdResetUpload":
                case "GetBackPwdUpload":
                    return identityUpload(u, r, action);
                case "GraphicRecognition":
                case "IDCardRecognition":
                    return recognise(r);
                case "ParkingListQuery":
                    return page(ok(), "List", loans(u), r, 10);
                case "LoanInforQuery":
                    return loanInfo(u, r);
                case "LoanApplying":
                    return loanApply(u, r);
                case "queryHouseList":
                    return ok("List", ownHouses(u, r.get("ProjectId")));
                case "InformationPretrial":
                    return pretrial(u, r);
                case "LoanApplyingPre":
                    return prequalify(u, r);
                case "FillInInformation":
                    return fillIn(u, r);
                case "UpdateInterview":
                    return interview(u, r);
                case "ApplyResultQuery": {
                    Map<String, Object> l = userLoan(u, r);
                    if (l == null) {
                        return rej("NOT_FOUND", "贷款申请不存在");
                    }
                    Map<String, Object> reply = ok();
                    reply.putAll(l);
                    return reply;
                }
                default:
                    return null;
            }
        }
    }

    private Map<String, Object> genPhoneToken(Req r) {
        String phone = r.get("MobilePhone");
        if (!phone.matches("1\\d{10}")) {
            return rej("PHONE_INVALID", "手机号格式不正确");
        }
        String type = r.get("SendType");
        boolean known = data.users.containsKey(phone);
        if ("01".equals(type) && known) {
            return rej("PHONE_REGISTERED", "该手机号已注册，请直接登录");
        }
        if ("02".equals(type) && !known) {
            return rej("PHONE_NOT_REGISTERED", "该手机号尚未注册");
        }
        return ok("MobilePhone", phone, "TokenContent", data.sendSms(phone, type));
    }

    /** Fragment registration step 1: the SMS code (_pTokenName) proves the phone; failures are jsonError. */
    private Map<String, Object> judgeMobilePhone(Req r) {
        String phone = r.get("MobilePhone");
        if (data.users.containsKey(phone)) {
            return jsonError("e", "该手机号已注册，请直接登录");
        }
        if (!data.useSms(phone, r.get("_pTokenName"))) {
            return jsonError("e", "短信验证码错误或已失效");
        }
        r.session.checkedPhone = phone;
        return ok("MobilePhone", phone);
    }

    private Map<String, Object> registerUser(Req r) {
        String phone = r.get("MobilePhone");
        String password;
        if (phone.isEmpty() && !r.get("LoginPassword").isEmpty()) {
            // fragment flow: the phone was proved by JudgeMobilePhone in this session
            phone = r.session.checkedPhone == null ? "" : r.session.checkedPhone;
            password = data.decodePassword(r.get("LoginPassword"));
            if (phone.isEmpty() || password == null || !password.equals(data.decodePassword(r.get("ConfirmLoginPassword")))) {
                return jsonError("e", phone.isEmpty() ? "请先验证手机号" : "两次输入的密码不一致");
            }
        } else {
            if (!phone.matches("1\\d{10}")) {
                return rej("PHONE_INVALID", "手机号格式不正确");
            }
            if (data.users.containsKey(phone)) {
                return rej("PHONE_REGISTERED", "该手机号已注册，请直接登录");
            }
            password = data.decodePassword(r.get("Password"));
            if (password == null) {
                return rej("PASSWORD_INVALID", "密码加密信息无效，请重试");
            }
            if (!data.useSms(phone, r.get("SmsCode"))) {
                return rej("SMS_CODE_ERROR", "短信验证码错误或已失效");
            }
        }
        if (password.length() < 6 || password.length() > 16) {
            return rej("PASSWORD_INVALID", "密码长度只能为6-16位");
        }
        User u = data.addUser(phone, password);
        return ok("MobilePhone", phone, "CifNo", u.cifNo);
    }

    /**
     * login.do and autoLogin.do. LoginMode S: Password is the SMS code sent to LoginId. Otherwise
     * Password is the encoded password, or the PinEnc token that an earlier login returned.
     */
    private Map<String, Object> login(Req r) {
        String phone = r.get("LoginId");
        User u = data.users.get(phone);
        if (u == null) {
            return rej("USER_NOT_EXIST", "该手机号尚未注册");
        }
        String password = r.get("Password");
        if ("S".equals(r.get("LoginMode"))) {
            if (!data.useSms(phone, password)) {
                return rej("SMS_CODE_ERROR", "短信验证码错误或已失效");
            }
        } else if (!password.equals(u.pinEnc) && !u.password.equals(data.decodePassword(password))) {
            return rej("PASSWORD_ERROR", "登录密码错误");
        }
        if (u.current != null && u.current != r.session) {
            u.current.lastSeen = System.currentTimeMillis();
        }
        u.current = r.session;
        r.session.user = u;
        Map<String, Object> reply = ok("LoginId", u.phone, "LoginMode", r.get("LoginMode").isEmpty() ? "P" : r.get("LoginMode"),
                "LoginType", "R", "CifNo", u.cifNo, "CifName", u.name, "PinEnc", u.pinEnc, "Token", data.token(),
                "Ticket", PortalData.sha256(u.cifNo + r.session.id).substring(0, 32),
                "IsRead", u.agreed ? "TRUE" : "FALSE", "IsOpenAcct", u.openAcct ? "1" : "0", "IsSignTd", u.bound() ? "1" : "0",
                "GenestureFlag", u.gesture ? "1" : "0", "HeadPic", "image/head_" + u.cifNo + ".png",
                "BoundDevice", "1", "FirstLogin", u.firstLogin ? "1" : "0", "SecretNotice", "上次登录 " + LocalDate.now(),
                "UploadIdentityFlag", u.idNo.isEmpty() ? "0" : "1", "AlterList", latestNews(u), "AppLeftMenu", menu(r));
        u.firstLogin = false;
        return reply;
    }

    private List<Map<String, Object>> latestNews(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : data.news) {
            if (!u.readNews.contains(n.get("NoticeSeq"))) {
                out.add(n);
                break;
            }
        }
        return out;
    }

    private static List<Map<String, Object>> menu(Req r) {
        String[][] items = {{"N", "OpenAcct", "开通账户"}, {"N", "GesturePwdSet", "手势密码"},
                {"N", "FingerPwdSet", "指纹登录"}, {"N", "SignIn", "每日签到"}, {"H", "Help", "帮助中心"}};
        List<Map<String, Object>> menu = new ArrayList<>();
        for (String[] i : items) {
            menu.add(PortalData.row("Type", i[0], "Id", i[1], "Name", i[2], "Icon", "image/menu_" + i[1] + ".png",
                    "Action", "H".equals(i[0]) ? r.base + "page/" + i[1] + ".html" : i[1]));
        }
        return menu;
    }

    /** Resets the login password after an SMS check (PwdFlag 06); the old auto-login token stops working. */
    private Map<String, Object> resetPassword(Req r) {
        String phone = r.get("MobilePhone");
        User u = data.users.get(phone);
        if (u == null) {
            return rej("USER_NOT_EXIST", "该手机号尚未注册");
        }
        String password = data.decodePassword(r.get("NewPassword"));
        if (password == null) {
            return rej("PASSWORD_INVALID", "密码加密信息无效，请重试");
        }
        if (password.length() < 6 || password.length() > 16) {
            return rej("PASSWORD_INVALID", "密码长度只能为6-16位");
        }
        if (!data.useSms(phone, r.get("SmsSCode"))) {
            return rej("SMS_CODE_ERROR", "短信验证码错误或已失效");
        }
        u.password = password;
        u.pinEnc = data.token();
        return ok("MobilePhone", phone);
    }

    private Map<String, Object> clientVersion(Req r) {
        boolean newer = r.num("ClientVersionId", 0) < data.appVersionCode;
        return ok("ClientUpdate", newer ? "1" : "0", "ClientVersionName", data.appVersionName,
                "ClientVersionURL", r.base + "download/aldemex-" + data.appVersionName + ".apk",
                "ForceUpdate", "2".equals(data.appUpdate) ? "1" : "0", "HintMessage", newer ? "发现新版本" : "已是最新版本",
                "InterpolatedFlag", "0", "ZipList", List.of(h5ZipState(r)), "ZipDiaFlag", "0", "ZipDescription", "");
    }

    /**
     * The H5 cache zip: ZipUpdate "0" (download it) unless LocalZipList holds it with this version and
     * this zip's MD5 as its ZipSignature, else "1".
     */
    private Map<String, Object> h5ZipState(Req r) {
        String md5 = PortalData.digest("MD5", data.h5Zip());
        boolean current = false;
        if (r.get("LocalZipList").startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(r.get("LocalZipList")).getAsJsonArray()) {
                JsonObject z = e.getAsJsonObject();
                current |= PortalData.H5_ZIP_ID.equals(text(z, "ZipId")) && data.h5Version.equals(text(z, "ZipVersionId"))
                        && md5.equals(text(z, "ZipSignature"));
            }
        }
        return PortalData.row("ZipId", PortalData.H5_ZIP_ID, "ZipVersionId", data.h5Version, "ZipUpdate", current ? "1" : "0",
                "ZipVersionURL", r.base + "h5zip/" + PortalData.H5_ZIP_ID, "ZipPassword", data.h5ZipPassword);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Location is one number or several ("1,5"): one LocList<n> per number; image and link paths become absolute. */
    private Map<String, Object> adverts(Req r) {
        Map<String, Object> reply = ok("CityName", r.get("CityName"), "Location", r.get("Location"));
        for (String loc : r.get("Location").split(",")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ad : data.adverts) {
                if (ad.get("Location").equals(loc.trim())) {
                    Map<String, Object> copy = new LinkedHashMap<>(ad);
                    copy.put("CityName", r.get("CityName"));
                    for (String k : new String[]{"Path", "AdvertImage", "AdvertUrl"}) {
                        copy.put(k, r.base + copy.get(k));
                    }
                    list.add(copy);
                }
            }
            reply.put("LocList" + loc.trim(), list);
        }
        return reply;
    }

    private Map<String, Object> news(Req r) {
        User u = r.session.user;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : data.news) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            copy.put("IsRead", u != null && u.readNews.contains(n.get("NoticeSeq")) ? "1" : "0");
            list.add(copy);
        }
        return page(ok(), "List", list, r, 20);
    }

    private Map<String, Object> newsItem(Req r, String action) {
        Map<String, Object> n = find(data.news, "NoticeSeq", r.get("NoticeSeq"));
        if (n == null) {
            return rej("NOT_FOUND", "资讯不存在");
        }
        if (r.session.user != null) {
            r.session.user.readNews.add(r.get("NoticeSeq"));
        }
        Map<String, Object> reply = ok();
        if ("NewsDetail".equals(action)) {
            reply.putAll(n);
        }
        return reply;
    }

    private Map<String, Object> bankName(Req r) {
        String acct = r.get("AcctNo").replaceAll("\\s", "");
        for (Map.Entry<String, String> bin : data.bins.entrySet()) {
            if (acct.startsWith(bin.getKey()) && acct.length() >= 16) {
                int i = data.banks.indexOf(bin.getValue()) + 1;
                return ok("AcctNo", acct, "CardBankName", bin.getValue(), "BankId", "BK000" + i, "CardBankId", "BK000" + i,
                        "BankInner", "浦发银行".equals(bin.getValue()) ? "1" : "0");
            }
        }
        return jsonError("e", "暂不支持该银行卡，请更换");
    }

    private static String mask(String acct) {
        return acct.length() < 8 ? acct : acct.substring(0, 4) + " **** **** " + acct.substring(acct.length() - 4);
    }

    private static String level(User u) {
        return u.pointTotal() >= 200 ? "2170012002" : "2170012001";
    }

    private static String levelName(User u) {
        return "2170012001".equals(level(u)) ? "蓝卡会员" : "金卡会员";
    }

    private Map<String, Object> home(User u, Req r) {
        boolean unread = false;
        for (Map<String, Object> n : data.notices) {
            unread |= !u.readNotices.containsKey(n.get("NoticeSeq"));
        }
        return ok("Name", u.name, "BindCardStatus", u.bound() ? "01" : "02", "VIPLevel", level(u), "VIPLevelCN", levelName(u),
                "HeadIconUrl", r.base + "image/head_" + u.cifNo + ".png", "NoticeFlag", unread ? "01" : "02",
                "ServerPhone", "4008800000", "CardCount", String.valueOf(u.bound() ? 2 : 0), "CityName", r.get("CityName"));
    }

    /** True when the user has a trade password and TrsPassword is it, plain or sealed as csii_enCodePwd seals it. */
    private boolean trsPasswordOk(User u, Req r) {
        String pwd = r.get("TrsPassword");
        return !u.trsPassword.isEmpty() && (u.trsPassword.equals(pwd) || u.trsPassword.equals(data.decodePassword(pwd)));
    }

    /** The full account number, AES/ECB/PKCS5 with the 16-character Key, Base64: the page's csii_decryptWithAES undoes it. */
    private Map<String, Object> accountNumber(User u, Req r) {
        String key = r.get("Key");
        if (!u.bound() || key.length() != 16 || !trsPasswordOk(u, r)) {
            return rej("TRS_PASSWORD_ERROR", u.bound() ? "交易密码错误" : "您尚未绑定银行卡");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] enc = c.doFinal((u.acctNo + "Ⅱ" + u.bankName).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> reply = ok("AcNo", java.util.Base64.getEncoder().encodeToString(enc));
            reply.remove("_RejMsg");
            return reply;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SSO into a partner service: signData binds the user, the app and the time. */
    private Map<String, Object> onlineHome(User u, Req r) {
        String appId = r.get("AppId");
        if (appId.isEmpty()) {
            return rej("APP_INVALID", "服务不存在");
        }
        String time = LocalDateTime.now().format(PortalData.TIME);
        String url = r.get("Url").isEmpty() ? r.base + "page/app" + appId + ".html" : r.get("Url");
        return ok("Url", url, "signData", PortalData.sha256(u.cifNo + "|" + appId + "|" + r.get("City") + "|" + time),
                "ssourl", r.base + "page/sso" + appId + ".html", "City", r.get("City"), "AppId", appId);
    }

    private Map<String, Object> bills(User u, Req r) {
        List<Map<String, Object>> rows = month(u.bills, r.get("QueryDate"), "TransTime");
        Map<String, Object> reply = ok("QueryDate", r.get("QueryDate"),
                "PayeeMonthAmt", PortalData.money(sum(rows, "TransAmt", "TransType", "2190001001")),
                "PayerMonthAmt", PortalData.money(sum(rows, "TransAmt", "TransType", "2190001002")));
        return page(reply, "BillsList", rows, r, 10);
    }

    private static Map<String, Object> detail(List<Map<String, Object>> rows, String key, String value, String missing) {
        Map<String, Object> row = find(rows, key, value);
        if (row == null) {
            return rej("NOT_FOUND", missing);
        }
        Map<String, Object> reply = ok();
        reply.putAll(row);
        return reply;
    }

    private Map<String, Object> wallet(User u, Req r) {
        List<Map<String, Object>> rows = month(u.wallet, r.get("QueryDate"), "CreateTime");
        List<Map<String, Object>> done = month(rows, "", "CreateTime");
        done.removeIf(row -> !"2050001002".equals(row.get("Status")));
        Map<String, Object> reply = ok("QueryDate", r.get("QueryDate"),
                "Recharge", PortalData.money(sum(done, "TrsAmount", "TransTypeFlag", "收入")),
                "Deposit", PortalData.money(sum(done, "TrsAmount", "TransTypeFlag", "支出")));
        return page(reply, "List", rows, r, 10);
    }

    private Map<String, Object> walletDetail(User u, Req r) {
        Map<String, Object> row = find(u.wallet, "OrderId", r.get("OrderId"));
        if (row == null) {
            return rej("NOT_FOUND", "交易记录不存在");
        }
        Map<String, Object> reply = ok();
        reply.putAll(row);
        reply.put("Amount", row.get("TrsAmount"));
        reply.put("CardBankId", row.get("OpenBankId"));
        return reply;
    }

    private Map<String, Object> points(User u, Req r) {
        List<Map<String, Object>> rows = month(u.points, r.get("QueryDate"), "TrsTime");
        int gained = 0, spent = 0;
        for (Map<String, Object> p : rows) {
            int score = Integer.parseInt((String) p.get("TrsScore"));
            if ("1".equals(p.get("TrsFlag"))) {
                gained += score;
            } else {
                spent += score;
            }
        }
        Map<String, Object> reply = ok("QueryDate", r.get("QueryDate"), "TotalPoint", String.valueOf(u.pointTotal()),
                "PeePoint", String.valueOf(gained), "PayPoint", String.valueOf(spent));
        return page(reply, "List", rows, r, 40);
    }

    /** Once a day: a point record is added (it shows in PointBillQuery). */
    private Map<String, Object> signIn(User u) {
        String today = LocalDate.now().toString();
        if (today.equals(u.signDay)) {
            return rej("ALREADY_SIGNED", "今日已签到，明天再来吧");
        }
        u.signDay = today;
        int gain = 5;
        u.points.add(data.pointRow(u, LocalDateTime.now(), "1", "SignIn", String.valueOf(gain)));
        return ok("GainPoint", String.valueOf(gain), "TotalPoint", String.valueOf(u.pointTotal()));
    }

    /**
     * OptionType 01: the message centre summary (List: system notices, consumption notices,
     * points; and NoticeList); 03: the system notices with their read marks; 05: consumption notices.
     */
    private Map<String, Object> notices(User u, Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> n : data.notices) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            String readTime = u.readNotices.get(n.get("NoticeSeq"));
            unread += readTime == null ? 1 : 0;
            copy.put("ReadMark", readTime == null ? "01" : "02");
            copy.put("ReadTime", readTime == null ? "" : readTime);
            copy.put("UserSeq", u.cifNo);
            list.add(copy);
        }
        List<Map<String, Object>> consumption = new ArrayList<>();
        for (Map<String, Object> b : month(u.bills, "", "TransTime")) {
            // a notice tells of a finished consumption: paid (00) or failed and reversed (07, 冲正)
            if ("01".equals(b.get("BusinessType")) && !"2050001001".equals(b.get("Status"))) {
                String status = "2050001002".equals(b.get("Status")) ? "00" : "07";
                String payType = "工商银行".equals(u.bankName) ? "01" : "浦发银行".equals(u.bankName) ? "02" : "03";
                consumption.add(PortalData.row("MerName", b.get("MerName"), "TransAmt", b.get("TransAmt"),
                        "Time", b.get("TransTime"), "TransDate", String.valueOf(b.get("TransTime")).substring(0, 10),
                        "Remark1", "消费提醒", "PayerAcType", payType, "Status", status));
            }
        }
        Map<String, Object> reply = ok("OptionType", r.get("OptionType"));
        switch (r.get("OptionType")) {
            case "03":
                return page(reply, "NoticeList", list, r, 20);
            case "05":
                reply.put("UserNoticeList", consumption);
                return reply;
            default:
                List<Map<String, Object>> points = month(u.points, "", "TrsTime");
                reply.put("List", List.of(
                        PortalData.row("UnRead", String.valueOf(unread), "Message", list.isEmpty() ? "" : list.get(0).get("NoticeTitle"),
                                "ReadMark", unread > 0 ? "01" : "02"),
                        PortalData.row("UnRead", "0", "Message", consumption.isEmpty() ? "" : consumption.get(0).get("MerName")
                                + " 消费 " + consumption.get(0).get("TransAmt") + " 元", "ReadMark", "02"),
                        PortalData.row("UnRead", "0", "Message", points.isEmpty() ? "" : "积分变动 " + points.get(0).get("TrsScore"),
                                "ReadMark", "02")));
                reply.put("NoticeList", list);
                return reply;
        }
    }

    /** NoticeType 01 marks a system notice read; NoticeSeq 00 / NoticeType 00 records the user agreement. */
    private Map<String, Object> readNotice(User u, Req r) {
        String seq = r.get("NoticeSeq");
        if ("00".equals(seq) && "00".equals(r.get("NoticeType"))) {
            u.agreed = true;
            return ok("IsRead", "TRUE");
        }
        if (find(data.notices, "NoticeSeq", seq) == null) {
            return rej("NOT_FOUND", "公告不存在");
        }
        u.readNotices.putIfAbsent(seq, LocalDateTime.now().format(PortalData.TIME));
        return ok("NoticeSeq", seq);
    }

    /** Uses up the session's GenToken form token; false when it isn't the one issued. */
    private static boolean useFormToken(Req r) {
        String t = r.session.formToken;
        r.session.formToken = null;
        return t != null && t.equals(r.get("_rTokenName"));
    }

    private Map<String, Object> gesture(User u, Req r, String action) {
        switch (action) {
            case "GesturePwdClose":
                u.gesture = false;
                return ok("GenestureFlag", "0");
            case "CheckLoginPwd":
                if (!useFormToken(r)) {
                    return jsonError("e", "页面已过期，请重新进入");
                }
                if (!u.password.equals(data.decodePassword(r.get("Password")))) {
                    return jsonError("e", "登录密码错误");
                }
                return ok();
            default:
                if (!useFormToken(r)) {
                    return jsonError("e", "页面已过期，请重新进入");
                }
                u.gesture = true;
                return ok("OperFlag", r.get("OperFlag"), "GenestureFlag", "1");
        }
    }

    /** IdCheck (identity, photos) → CardCheck (card) → OpenAcct (trade password): each needs a GenToken form token. */
    private Map<String, Object> openAccount(User u, Req r, String action) {
        if (!useFormToken(r)) {
            return jsonError("e", "页面已过期，请重新进入");
        }
        switch (action) {
            case "OpenAcctIdCheck":
                if (!r.get("IdNo").matches("\\d{17}[\\dXx]") || r.get("CifName").isEmpty()) {
                    return jsonError("e", "身份信息不完整或身份证号有误");
                }
                u.idNo = r.get("IdNo");
                u.name = r.get("CifName");
                u.address = r.get("Addr");
                u.idValidDate = r.get("IdValidateDate");
                if (!r.get("IdentityFront").isEmpty()) {
                    data.idPhotos.put(PortalData.sha256(r.get("IdentityFront")), PortalData.row("Name", u.name,
                            "Idnum", u.idNo, "Address", u.address, "ValidPeriod", u.idValidDate));
                }
                return ok("MobilePhone", u.phone);
            case "OpenAcctCardCheck": {
                if (u.idNo.isEmpty()) {
                    return jsonError("e", "请先完成身份验证");
                }
                Map<String, Object> bank = bankName(r);
                if (bank.containsKey("jsonError")) {
                    return bank;
                }
                u.acctNo = (String) bank.get("AcctNo");
                u.bankName = (String) bank.get("CardBankName");
                u.bankId = (String) bank.get("BankId");
                return bank;
            }
            default: {
                String pwd = data.decodePassword(r.get("TrsPassword"));
                if (!u.bound()) {
                    return jsonError("e", "请先绑定银行卡");
                }
                if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(data.decodePassword(r.get("ConfirmTrsPassword")))) {
                    return jsonError("e", "交易密码须为6位数字且两次输入一致");
                }
                u.trsPassword = pwd;
                u.openAcct = true;
                if (u.bills.isEmpty()) {
                    data.seedRecords(u);
                }
                return ok("AcctNo", mask(u.acctNo), "CardBankName", u.bankName);
            }
        }
    }

    /** Photo uploads for changing the phone, resetting the trade password or recovering the login password. */
    private Map<String, Object> identityUpload(User u, Req r, String action) {
        if (r.get("IdentityFront").isEmpty() || r.get("IdentityBack").isEmpty() || r.get("IdentityHold").isEmpty()) {
            return jsonError("e", "请上传身份证正反面及手持照片");
        }
        if ("MobilePhoneChange".equals(action)) {
            if (!useFormToken(r)) {
                return jsonError("e", "页面已过期，请重新进入");
            }
            String pwd = data.decodePassword(r.get("TrsPassword"));
            if (!u.trsPassword.equals(pwd == null ? r.get("TrsPassword") : pwd)) {
                return jsonError("e", "交易密码错误");
            }
        }
        return ok("ApplyJnlNo", data.jnl("A"), "ApplyStatus", "01");
    }

    private Map<String, Object> recognise(Req r) {
        String img = r.get("Base64Img");
        Map<String, Object> known = img.isEmpty() ? null : data.idPhotos.get(PortalData.sha256(img));
        if (known == null) {
            return readCard(img);
        }
        String id = (String) known.get("Idnum");
        Map<String, Object> reply = ok("Type", "1", "Nation", "汉", "IssuingAuthority", "");
        reply.putAll(known);
        reply.put("Birthday", id.substring(6, 14));
        reply.put("Sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        return reply;
    }

    /** The text of the card on an unknown photo, from its QR code: the portrait side or the emblem side. */
    private Map<String, Object> readCard(String img) {
        java.awt.image.BufferedImage picture = VendorHandler.picture(VendorHandler.bytes(img));
        JsonObject front = picture == null ? null : VendorHandler.readCard(picture, VendorHandler.FRONT_FIELDS);
        JsonObject back = picture == null || front != null ? null : VendorHandler.readCard(picture, VendorHandler.BACK_FIELDS);
        if (front != null) {
            return ok("Type", "1", "Name", VendorHandler.str(front, "name"), "Idnum", VendorHandler.str(front, "citizenId"), "Address", VendorHandler.str(front, "address"),
                    "Sex", VendorHandler.str(front, "gender"), "Nation", VendorHandler.str(front, "nation"), "Birthday", VendorHandler.str(front, "birthday"));
        }
        if (back != null) {
            return ok("Type", "2", "IssuingAuthority", VendorHandler.str(back, "agency"),
                    "ValidPeriod", VendorHandler.str(back, "validDateBegin") + "-" + VendorHandler.str(back, "validDateEnd"));
        }
        return rej("OCR_FAILED", "未能识别身份证信息，请手动输入");
    }

    /** The user's parking-space loans (one is made for a user with an account on first query). */
    private List<Map<String, Object>> loans(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : data.loans.values()) {
            if (u.cifNo.equals(l.get("UserSeq"))) {
                out.add(l);
            }
        }
        if (out.isEmpty() && u.openAcct) {
            String jnl = data.jnl("L");
            Map<String, Object> l = new LinkedHashMap<>(project("BT01"));
            l.putAll(PortalData.row("LoanJnlNo", jnl, "LoanId", "LN" + u.cifNo, "OrderId", data.jnl("O"),
                    "UserSeq", u.cifNo, "CifSeq", u.cifNo, "CifName", u.name, "IdNo", u.idNo, "Mobilephone", u.phone,
                    "CarPort", "B2-068", "Carport", "B2-068", "BuildingArea", "12.50", "Price", "150000.00",
                    "PriceUpperCase", "壹拾伍万元整", "LoanAmount", "100000.00", "LoanAmountUpper", "壹拾万元整",
                    "DownPayment", "50000.00", "Installment", "3", "PayTerm", "36", "ProdAmt", "150000.00",
                    "CifAddress", u.address, "customerContactAddress", u.address,
                    "BeginDate", LocalDate.now().toString(), "EndDate", LocalDate.now().plusYears(20).toString(),
                    "DeliverDay", LocalDate.now().plusMonths(1).toString(), "HouseBuilding", "3栋", "HouseRoomNo", "1201",
                    "OrderDate", LocalDate.now().toString(), "ApplyStatus", "2300001001", "ApplyStatusName", "待申请",
                    "PrereviewStatus", "2310001002", "PrereviewStatusName", "初审通过",
                    "DatacommitStatus", "2320001002", "DatacommitStatusName", "资料已提交",
                    "InterviewStatus", "2330001005", "InterviewStatusName", "面审通过",
                    "ReviewStatus", "2340001001", "ReviewStatusName", "待资审"));
            data.loans.put(jnl, l);
            out.add(l);
        }
        return out;
    }

    /** The houses of the project whose owner is the user (by ID number). */
    private List<Map<String, Object>> ownHouses(User u, String projectId) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> h : data.houses) {
            if (h.get("ProjectId").equals(projectId) && !u.idNo.isEmpty() && u.idNo.equalsIgnoreCase((String) h.get("OwnerIdNo"))) {
                own.add(h);
            }
        }
        return own;
    }

    private Map<String, Object> project(String batchId) {
        return find(data.projects, "BatchId", batchId);
    }

    /** The user's loan named by LoanJnlNo, or null. */
    private Map<String, Object> userLoan(User u, Req r) {
        Map<String, Object> l = data.loans.get(r.get("LoanJnlNo"));
        return l != null && u.cifNo.equals(l.get("UserSeq")) ? l : null;
    }

    /** The terms (years) of every batch and their total rates (%). */
    private static final String[][] TERMS = {{"1", "4.35"}, {"2", "4.75"}, {"3", "4.90"}};

    /** A loan (LoanId), or for a new application the batch (BatchId) with the user's identity; and the terms. */
    private Map<String, Object> loanInfo(User u, Req r) {
        Map<String, Object> info = null;
        if (r.get("LoanId").isEmpty() && project(r.get("BatchId")) != null) {
            info = new LinkedHashMap<>(project(r.get("BatchId")));
            info.putAll(PortalData.row("CifName", u.name, "IdNo", u.idNo, "Mobilephone", u.phone,
                    "CifAddress", u.address, "customerContactAddress", u.address));
        }
        for (Map<String, Object> l : loans(u)) {
            if (l.get("LoanId").equals(r.get("LoanId"))) {
                info = l;
            }
        }
        if (info == null) {
            return rej("NOT_FOUND", "贷款信息不存在");
        }
        Map<String, Object> reply = ok();
        reply.putAll(info);
        List<Map<String, Object>> rates = new ArrayList<>();
        for (String[] t : TERMS) {
            rates.add(PortalData.row("Installment", t[0], "Rate", t[1], "BatchId", info.get("BatchId")));
        }
        reply.put("LoanRate", rates);
        return reply;
    }

    private static double amount(Req r, String key) {
        try {
            return Double.parseDouble(r.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * InformationPretrial (step one): the applicant must be the user (name and ID number of the
     * account) with both ID photos, own the house in the project, choose a term of the batch, and the
     * own payment and the loan must add up to the carport's price. The loan is then made, awaiting
     * its prequalification.
     */
    private Map<String, Object> pretrial(User u, Req r) {
        Map<String, Object> p = project(r.get("BatchId"));
        if (p == null) {
            return rej("NOT_FOUND", "车位项目不存在");
        }
        if (u.idNo.isEmpty() || !r.get("CifName").equals(u.name) || !r.get("IdNo").equalsIgnoreCase(u.idNo)) {
            return rej("ID_MISMATCH", "姓名或身份证号与开户信息不一致");
        }
        if (r.get("IdentityFront").isEmpty() || r.get("IdentityBack").isEmpty()) {
            return rej("NO_ID_PHOTO", "请上传身份证正反面照片");
        }
        boolean owner = false;
        for (Map<String, Object> h : ownHouses(u, (String) p.get("ProjectId"))) {
            owner |= h.get("HouseBuilding").equals(r.get("HouseBuilding")) && h.get("HouseRoomNo").equals(r.get("HouseRoomNo"));
        }
        if (!owner) {
            return rej("NOT_OWNER", "您不是该房产的业主");
        }
        String rate = null;
        for (String[] t : TERMS) {
            rate = t[0].equals(r.get("Installment")) ? t[1] : rate;
        }
        double price = amount(r, "CarportPrice");
        double own = amount(r, "SelfPayMoney");
        double loan = amount(r, "LoanAmount");
        if (rate == null) {
            return rej("TERM_ERROR", "请选择分期年限");
        }
        if (price <= 0 || loan <= 0 || own < 0 || Math.abs(own + loan - price) > 0.005) {
            return rej("AMOUNT_ERROR", "自付金额与分期金额之和须等于车位总价");
        }
        String jnl = data.jnl("L");
        Map<String, Object> l = new LinkedHashMap<>(p);
        l.putAll(PortalData.row("LoanJnlNo", jnl, "LoanId", "LN" + jnl, "OrderId", data.jnl("O"),
                "UserSeq", u.cifNo, "CifSeq", u.cifNo, "CifName", u.name, "IdNo", u.idNo, "Mobilephone", u.phone,
                "CifAddress", u.address, "customerContactAddress", u.address,
                "Carport", r.get("Carport"), "CarPort", r.get("Carport"), "Price", PortalData.money(price),
                "LoanAmount", PortalData.money(loan), "DownPayment", PortalData.money(own), "Installment", r.get("Installment"),
                "Rate", rate, "PayTerm", String.valueOf(12 * Integer.parseInt(r.get("Installment"))),
                "HouseBuilding", r.get("HouseBuilding"), "HouseRoomNo", r.get("HouseRoomNo"), "OrderDate", LocalDate.now().toString(),
                "ApplyStatus", "2300001002", "ApplyStatusName", "申请中", "PrereviewStatus", "2310001001", "PrereviewStatusName", "预审中"));
        data.loans.put(jnl, l);
        return ok("LoanJnlNo", jnl, "LoanId", l.get("LoanId"), "OrderId", l.get("OrderId"), "PrereviewStatus", l.get("PrereviewStatus"));
    }

    /**
     * LoanApplyingPre: the prequalification of a loan awaiting it. It passes when the loan is at most
     * 70 % of the carport's price (own payment of 30 % or more); a loan decided before stays so.
     */
    private Map<String, Object> prequalify(User u, Req r) {
        Map<String, Object> l = userLoan(u, r);
        if (l == null) {
            return rej("NOT_FOUND", "贷款申请不存在");
        }
        if ("2310001001".equals(l.get("PrereviewStatus"))) {
            boolean pass = Double.parseDouble((String) l.get("LoanAmount")) <= 0.7 * Double.parseDouble((String) l.get("Price")) + 0.005;
            l.put("PrereviewStatus", pass ? "2310001002" : "2310001003");
            l.put("PrereviewStatusName", pass ? "预审通过" : "预审未通过");
        }
        return ok("LoanJnlNo", l.get("LoanJnlNo"), "PrereviewStatus", l.get("PrereviewStatus"));
    }

    /** The data of step two that a loan needs (personal, work and contact forms). */
    private static final String[] LOAN_DATA = {"MaritalStatus", "EduStatus", "HouseType", "HouseAddress", "CompanyType",
            "OccupationType", "Duty", "Income", "ContactAcName", "ContactPhone", "ContactType", "ContactAddress"};

    /**
     * FillInInformation: the data of a prequalified loan (added to the loan; the required fields are
     * replaced when sent again); the loan's data is then committed.
     */
    private Map<String, Object> fillIn(User u, Req r) {
        Map<String, Object> l = userLoan(u, r);
        if (l == null) {
            return rej("NOT_FOUND", "贷款申请不存在");
        }
        if (!"2310001002".equals(l.get("PrereviewStatus"))) {
            return rej("STATUS_ERROR", "贷款未通过资格预审，不能提交资料");
        }
        for (String key : LOAN_DATA) {
            if (r.get(key).isEmpty()) {
                return rej("INFO_INCOMPLETE", "资料不完整：" + key);
            }
        }
        if (!r.get("ContactPhone").matches("1\\d{10}")) {
            return rej("PHONE_INVALID", "联系人手机号格式不正确");
        }
        List<String> required = java.util.Arrays.asList(LOAN_DATA);
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!l.containsKey(e.getKey()) || required.contains(e.getKey())) {
                l.put(e.getKey(), e.getValue().trim());
            }
        }
        if (!r.get("CifAddress").isEmpty()) {
            l.put("customerContactAddress", r.get("CifAddress"));
        }
        l.put("DatacommitStatus", "2320001002");
        l.put("DatacommitStatusName", "资料已提交");
        return ok("LoanJnlNo", l.get("LoanJnlNo"), "DatacommitStatus", l.get("DatacommitStatus"));
    }

    /** UpdateInterview: the video interview of the loan's order (OrderId) was recorded; it awaits the bank. */
    private Map<String, Object> interview(User u, Req r) {
        Map<String, Object> l = userLoan(u, r);
        if (l == null) {
            return rej("NOT_FOUND", "贷款申请不存在");
        }
        if (!"2320001002".equals(l.get("DatacommitStatus"))) {
            return rej("STATUS_ERROR", "贷款资料未提交，不能面签");
        }
        if (!r.get("OrderId").equals(l.get("OrderId"))) {
            return rej("ORDER_MISMATCH", "面签订单与贷款不符");
        }
        l.put("InterviewStatus", "2330001003");
        l.put("InterviewStatusName", "已面签");
        return ok("LoanJnlNo", l.get("LoanJnlNo"), "InterviewStatus", l.get("InterviewStatus"));
    }

    private Map<String, Object> loanApply(User u, Req r) {
        Map<String, Object> l = userLoan(u, r);
        if (l == null) {
            return rej("NOT_FOUND", "贷款申请不存在");
        }
        if ("2300001002".equals(l.get("ApplyStatus"))) {
            return rej("ALREADY_APPLIED", "贷款已申请，请勿重复提交");
        }
        l.put("ApplyStatus", "2300001002");
        l.put("ApplyStatusName", "已申请");
        return ok("LoanJnlNo", l.get("LoanJnlNo"), "ApplyStatus", l.get("ApplyStatus"));
    }

    /** Images named in replies (banners, icons, avatars): a small solid PNG whose colour follows the name. */
    private static void sendImage(HttpExchange ex, String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = PortalData.sha256(name).hashCode() & 0x7f7f7f | 0x404040;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
