/*
 * Stand-in for the bank portal's data: the in-memory state behind PortalHandler (users, sessions,
 * SMS codes, issued timestamps and the lists the portal serves). Seeded at start in code, so that
 * every list holds several items; every reply is computed from this state.
 */
package standin;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PortalData {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    /** The demo user made at start (see /work/notes-server.md). */
    static final String DEMO_PHONE = "13800138000";
    static final String DEMO_PASSWORD = "abc123";

    static class Session {
        final String id;
        User user;
        long lastSeen = System.currentTimeMillis();
        /** Phone checked by JudgeMobilePhone, for the fragment registration flow. */
        String checkedPhone;
        /** One-time form token issued by GenToken. */
        String formToken;

        Session(String id) {
            this.id = id;
        }
    }

    static class User {
        String phone, password, cifNo, name, pinEnc;
        String idNo = "", address = "", idValidDate = "", trsPassword = "";
        String acctNo = "", bankName = "", bankId = "";
        boolean openAcct, gesture, agreed, firstLogin = true;
        String signDay = "";
        double balance, booking;
        Session current;
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<Map<String, Object>> wallet = new ArrayList<>();
        final List<Map<String, Object>> points = new ArrayList<>();
        final List<Map<String, Object>> freeze = new ArrayList<>();
        /** NoticeSeq → the time it was read. */
        final Map<String, String> readNotices = new HashMap<>();
        final Set<String> readNews = new HashSet<>();

        int pointTotal() {
            int sum = 0;
            for (Map<String, Object> p : points) {
                int score = Integer.parseInt((String) p.get("TrsScore"));
                sum += "1".equals(p.get("TrsFlag")) ? score : -score;
            }
            return sum;
        }

        boolean bound() {
            return !acctNo.isEmpty();
        }
    }

    static class Sms {
        final String code;
        final String type;
        final long expires;

        Sms(String code, String type) {
            this.code = code;
            this.type = type;
            this.expires = System.currentTimeMillis() + SMS_VALID_MS;
        }
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, Sms> sms = new ConcurrentHashMap<>();
    final Set<String> timestamps = ConcurrentHashMap.newKeySet();
    /** ID photos seen by OpenAcctIdCheck (hash of the image → the identity typed with it). */
    final Map<String, Map<String, Object>> idPhotos = new ConcurrentHashMap<>();
    final List<Map<String, Object>> cities = new ArrayList<>();
    final List<Map<String, Object>> adverts = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> news = new ArrayList<>();
    final List<String> banks = new ArrayList<>();
    /** Card number prefix → bank name. */
    final Map<String, String> bins = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> loans = new ConcurrentHashMap<>();
    /** Parking-space projects (one loan offer, "batch", each) and their houses with the owner's ID number. */
    final List<Map<String, Object>> projects = new ArrayList<>();
    final List<Map<String, Object>> houses = new ArrayList<>();
    /** The app version the portal publishes (AppVersionQuery): the last one published to download/publish. */
    int appVersionCode = 1;
    String appVersionName = "1.0.0", h5Version = "1", appUpdate = "0";
    /** The client packages published to it, by file name (aldemex-<version>.apk). */
    final Map<String, byte[]> appPackages = new ConcurrentHashMap<>();
    /** The H5 pages under h5_url, packed as the passworded cache zip that ClientVersionQry offers. */
    static final String H5_ZIP_ID = "aldemex-h5.zip";
    final String h5ZipPassword = token();
    private byte[] h5Zip;
    private int cifSeq = 1000000;
    private int jnlSeq = 1;
    private final File smsLog;

    PortalData(int port) {
        smsLog = smsLogFile(port);
        smsLog.delete();
        String[][] cityRows = {{"440300", "深圳"}, {"440100", "广州"}, {"110100", "北京"}, {"310100", "上海"},
                {"330100", "杭州"}, {"510100", "成都"}, {"420100", "武汉"}, {"320100", "南京"}, {"610100", "西安"},
                {"500100", "重庆"}};
        for (String[] c : cityRows) {
            cities.add(row("code", c[0], "name", c[1]));
        }
        String[][] ads = {
                {"0", "启动页", "splash"}, {"1", "车位分期上线", "parking"}, {"1", "缴费享优惠", "pay"},
                {"1", "新用户礼包", "gift"}, {"3", "手机充值", "recharge|forward|11"}, {"3", "生活缴费", "life|direct"},
                {"3", "停车缴费", "parkfee|forward|12"}, {"3", "商城", "shop|forward|13"}, {"3", "医疗挂号", "medical|direct"},
                {"3", "更多服务", "more|direct"}, {"4", "水费", "water|direct"}, {"4", "电费", "power|direct"},
                {"4", "燃气费", "gas|direct"}, {"5", "充值", "RechargeMain|direct"}, {"5", "提现", "WithdrawMain|direct"},
                {"5", "车位分期", "parking|direct"}, {"5", "更多", "more|direct"}};
        int order = 0;
        for (String[] a : ads) {
            String[] p = a[2].split("\\|");
            Map<String, Object> ad = row("Location", a[0], "Order", String.valueOf(++order), "AdvertTheme", a[1],
                    "AdvertName", a[1], "AdvertContent", a[1], "Path", "image/ad_" + p[0] + ".png",
                    "AdvertImage", "image/ad_" + p[0] + ".png", "AdvertUrl", "page/" + p[0] + ".html",
                    "RouterType", p.length > 1 ? p[1] : "direct", "AppId", p.length > 2 ? p[2] : "",
                    "ClientType", "0", "CityName", "", "StartDate", LocalDate.now().minusMonths(1).toString(),
                    "StopDate", LocalDate.now().plusYears(1).toString());
            adverts.add(ad);
        }
        String[][] noticeRows = {{"系统维护公告", "本周六凌晨2点至4点系统维护，期间暂停服务。"},
                {"缴费服务升级", "生活缴费新增燃气费缴纳，欢迎使用。"}, {"安全提示", "请勿向任何人透露短信验证码。"},
                {"积分规则调整", "每日签到可获得积分，积分可兑换礼品。"}};
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < noticeRows.length; i++) {
            notices.add(row("NoticeSeq", "N" + (1001 + i), "NoticeTitle", noticeRows[i][0],
                    "NoticeContent", noticeRows[i][1], "CreateTime", now.minusDays(3L * i + 1).format(TIME),
                    "CityCompany", "深圳分公司"));
        }
        String[][] newsRows = {{"车位分期业务正式上线", "购买车位可申请分期，最长36期。"},
                {"手机银行新版本发布", "新版本优化了登录和账单查询体验。"}, {"五月缴费优惠活动", "活动期间缴费立减。"},
                {"关于防范电信诈骗的提示", "银行工作人员不会索要您的验证码。"}};
        for (int i = 0; i < newsRows.length; i++) {
            news.add(row("NoticeSeq", "M" + (2001 + i), "Title", newsRows[i][0], "Content", newsRows[i][1],
                    "CreateDate", now.minusDays(2L * i).toLocalDate().toString()));
        }
        String[][] binRows = {{"622202", "工商银行"}, {"622700", "建设银行"}, {"622848", "农业银行"},
                {"621661", "中国银行"}, {"622588", "招商银行"}, {"622521", "浦发银行"}, {"622690", "中信银行"}};
        for (String[] b : binRows) {
            bins.put(b[0], b[1]);
            banks.add(b[1]);
        }
        String[][] projectRows = {
                {"BT01", "科技园车位分期一期", "PJ01", "科技园花园", "深圳", "深圳市南山区科技园花园", "科技园置业有限公司", "深圳市南山区科技园"},
                {"BT02", "海岸城车位分期", "PJ02", "海岸城公寓", "深圳", "深圳市南山区海岸城", "海岸城地产有限公司", "深圳市南山区文心五路"},
                {"BT03", "珠江新城车位分期", "PJ03", "珠江新城花园", "广州", "广州市天河区珠江新城", "珠江置业有限公司", "广州市天河区花城大道"}};
        for (String[] p : projectRows) {
            projects.add(row("BatchId", p[0], "batchname", p[1], "BatchName", p[1], "ProjectId", p[2], "ProjectName", p[3],
                    "CityName", p[4], "ProjectAddress", p[5], "CompanyName", p[6], "CompanyAddress", p[7],
                    "CompanyPhone", "0755-8888" + p[2].substring(2) + "00", "CompanyCreditCode", "91440300MA5" + p[2] + "XX1",
                    "ServiceCompanyName", p[3] + "物业服务有限公司", "ServiceYears", "20", "ParkingType", "01"));
        }
        String[][] houseRows = {{"PJ01", "3栋", "1201", "440301199001011234"}, {"PJ01", "3栋", "1202", "440301198505052345"},
                {"PJ02", "1栋", "0801", "440301199001011234"}, {"PJ03", "2栋", "0501", "440106198808083456"}};
        for (String[] h : houseRows) {
            houses.add(row("ProjectId", h[0], "HouseBuilding", h[1], "HouseRoomNo", h[2], "OwnerIdNo", h[3]));
        }
        User demo = addUser(DEMO_PHONE, DEMO_PASSWORD);
        demo.name = "王小明";
        demo.idNo = "440301199001011234";
        demo.address = "深圳市南山区科技园";
        demo.idValidDate = "2030-01-01";
        demo.openAcct = true;
        demo.trsPassword = "123456";
        demo.acctNo = "6225210012345678";
        demo.bankName = "浦发银行";
        demo.bankId = "BK0006";
        demo.firstLogin = false;
        demo.agreed = true;
        seedRecords(demo);
    }

    static File smsLogFile(int port) {
        return new File(System.getProperty("java.io.tmpdir"), "standin-" + port + "-sms.log");
    }

    /** Sends (logs) an SMS code: the line goes to System.out, as the phone would show it, and to the log file. Returns the code. */
    String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, type));
        String line = LocalDateTime.now().format(TIME) + " SMS to " + phone + ": 验证码 " + code + "，5分钟内有效。";
        System.out.println(line);
        try {
            Files.write(smsLog.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("stand-in: cannot write " + smsLog + ": " + e);
        }
        return code;
    }

    /** True (and the code is used up) when code is the live code last sent to phone. */
    boolean useSms(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || code == null || !s.code.equals(code.trim()) || s.expires < System.currentTimeMillis()) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    String newTimestamp() {
        String ts;
        do {
            ts = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + random.nextInt(10);
        } while (!timestamps.add(ts));
        return ts;
    }

    /**
     * Decodes a password as the app's page encodes it: Base64(UTF-8 of timestamp + ":" + password),
     * where the timestamp must be one that GenTimeStamp issued. Null when it isn't such a value.
     */
    String decodePassword(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            String plain = new String(Base64.getDecoder().decode(encoded.trim().replace(' ', '+')),
                    StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            if (colon < 0 || !timestamps.contains(plain.substring(0, colon))) {
                return null;
            }
            return plain.substring(colon + 1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    synchronized User addUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.cifNo = String.valueOf(++cifSeq);
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.pinEnc = token();
        users.put(phone, u);
        return u;
    }

    synchronized String jnl(String prefix) {
        return prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", jnlSeq++);
    }

    /** The H5 cache zip of h5Version (zip4j, standard zip encryption): portaln/index.html, a page naming its version. */
    synchronized byte[] h5Zip() {
        if (h5Zip == null) {
            try {
                File tmp = File.createTempFile("standin-h5", ".zip");
                tmp.delete();
                ZipParameters p = new ZipParameters();
                p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                p.setEncryptFiles(true);
                p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                p.setPassword(h5ZipPassword);
                p.setSourceExternalStream(true);
                p.setFileNameInZip("portaln/index.html");
                String page = "<html><head><meta charset=\"utf-8\"><title>H5 " + h5Version + "</title></head><body><h1>H5 "
                        + h5Version + "</h1></body></html>";
                new ZipFile(tmp).addStream(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)), p);
                h5Zip = Files.readAllBytes(tmp.toPath());
                tmp.delete();
            } catch (IOException | ZipException e) {
                throw new IllegalStateException(e);
            }
        }
        return h5Zip;
    }

    String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String sha256(String s) {
        return digest("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }

    /** The digest of bytes as lower-case hex. */
    static String digest(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** Bills, wallet records, points and a booking for a user with an account, spread over the last three months. */
    void seedRecords(User u) {
        Random r = new Random(u.phone.hashCode());
        String[] merchants = {"科技园停车场", "物业管理费", "便利店", "水费", "电费", "话费充值"};
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (int i = 0; i < 12; i++) {
            LocalDateTime t = now.minusDays(i * 6L + 1).minusHours(r.nextInt(8));
            boolean income = i % 4 == 3;
            String status = i == 2 ? "2050001001" : i == 7 ? "2050001003" : "2050001002";
            String amt = money(10 + r.nextInt(50000) / 100.0);
            String seq = jnl("B");
            u.bills.add(row("TransSeq", seq, "OrderNo", jnl("O"), "MerName", income ? "账户充值" : merchants[i % merchants.length],
                    "TransAmt", amt, "TransTime", t.format(TIME), "TransMonth", t.format(MONTH),
                    "Year", String.valueOf(t.getYear()), "Month", String.valueOf(t.getMonthValue()),
                    "BusinessType", income ? "02" : "01", "TransType", income ? "2190001001" : "2190001002",
                    "Status", status, "StatusMsg", statusMsg(status)));
        }
        String[][] kinds = {{"2060001001", "收入", "充值"}, {"2060001002", "支出", "提现"},
                {"2040001003", "收入", "退款"}, {"2040001001", "支出", "资金托管"}};
        double balance = 0;
        for (int i = 0; i < 10; i++) {
            LocalDateTime t = now.minusDays(i * 8L + 2).minusHours(r.nextInt(8));
            String[] k = kinds[i % kinds.length];
            String status = i == 4 ? "2050001001" : "2050001002";
            double amt = 50 + r.nextInt(100000) / 100.0;
            if ("2050001002".equals(status)) {
                balance += "收入".equals(k[1]) ? amt : -amt;
            }
            u.wallet.add(walletRow(u, t, k[0], k[1], k[2], amt, status));
        }
        u.balance = Math.max(balance, 0) + 1000;
        u.booking = 500;
        String[][] pointKinds = {{"1", "Consume", "消费赠送"}, {"2", "Exchange", "积分兑换"}, {"1", "Activity", "活动奖励"}};
        for (int i = 0; i < 8; i++) {
            String[] k = pointKinds[i % pointKinds.length];
            u.points.add(pointRow(u, now.minusDays(i * 9L + 3), k[0], k[1], String.valueOf("2".equals(k[0]) ? 20 : 10 + i * 5)));
        }
        u.freeze.add(row("BookJnlNo", jnl("F"), "BookAmt", money(u.booking), "SignStatus", "2000001001",
                "BookStatus", "2010001002", "CertStatus", "2140000001", "CreateTime", now.minusDays(5).format(TIME)));
    }

    Map<String, Object> walletRow(User u, LocalDateTime t, String type, String flag, String remark, double amt, String status) {
        String id = jnl("W");
        return row("OrderId", id, "SerialsSeq", id, "UserSeq", u.cifNo, "AccountId", u.acctNo, "TransType", type,
                "TransTypeFlag", flag, "TrsAmount", money(amt), "TrsCry", "CNY", "Status", status,
                "StatusMsg", statusMsg(status), "PayerAcctNo", "收入".equals(flag) ? u.acctNo : "ACC" + u.cifNo,
                "PayeeAcctNo", "收入".equals(flag) ? "ACC" + u.cifNo : u.acctNo, "OpenBankId", u.bankId,
                "CardBankName", u.bankName, "BankJnlNo", jnl("K"), "TrsJnlNo", jnl("T"), "Remark", remark,
                "CreateTime", t.format(TIME), "UpdateTime", t.format(TIME),
                "ArrivedTime", "2050001002".equals(status) ? t.plusMinutes(5).format(TIME) : "",
                "TransTime", t.format(TIME), "TransMonth", t.format(MONTH));
    }

    Map<String, Object> pointRow(User u, LocalDateTime t, String flag, String code, String score) {
        String id = jnl("P");
        return row("OrderId", id, "PointJnlNo", id, "UserId", u.cifNo, "TrsFlag", flag, "TrsCode", code,
                "TrsScore", score, "Status", "00", "TrsTime", t.format(TIME), "TransMonth", t.format(MONTH),
                "ChannelId", "PBOP", "ChannelJnl", jnl("C"));
    }

    static String statusMsg(String status) {
        switch (status) {
            case "2050001001":
                return "处理中";
            case "2050001003":
                return "交易失败";
            default:
                return "交易成功";
        }
    }
}
