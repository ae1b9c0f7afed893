/*
 * Stand-in for the video-witnessing vendor's server, which the galravo local SDK calls under
 * <vendor_url> (res/values/config.xml): the SDK login account/auth/login, the witnessing calls
 * video/diy/* and the prompt synthesis video/speech/synthesizer/zip. Replies are {code, msg[,
 * result]} (the login: {code, message, result}); code 0 is success, 10008 a missing or unknown
 * SDK token (the SDK's "login timeout"), 1001 an unknown stOrderId, 1002 a missing or wrong field,
 * 1004/1005 a step taken before the one it needs. State: the tokens issued per API key, each key's
 * configuration, the orders with what each step stored, and the pictures received (served back at
 * video/files/<n>.jpg, the imageUrl of the replies).
 *
 * What no served package can compute here is answered plainly from the request and the state:
 * - reading an ID card photo: the card's printed text is read from a QR code on the photo (zxing),
 *   a JSON object with {name, citizenId, address, gender, nation, birthday} on the front and
 *   {agency, validDateBegin, validDateEnd} on the back; a photo without one is not an ID card
 *   (code 111);
 * - checking an identity with the authority (id/dis): the citizen id's check digit (GB 11643) must
 *   be right, and the name and id must agree with the card's text where the photo or the order has
 *   it;
 * - comparing faces (face/pair): the similarity of the two pictures' 16x16 grey thumbnails; 0.8 or
 *   more is a match, so equal pictures match;
 * - liveness (image/check-package): a package that decodes as a picture passes (1), anything else
 *   does not (0);
 * - speech synthesis: each prompt becomes a WAV tone (8 kHz mono, 0.15 s per character, at least
 *   0.5 s) in the zip entry "<key>.wav".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class VendorHandler implements HttpHandler {

    static final String[] FRONT_FIELDS = {"name", "citizenId", "address", "gender", "nation", "birthday"};
    static final String[] BACK_FIELDS = {"agency", "validDateBegin", "validDateEnd"};
    private static final Pattern FILE_PATH = Pattern.compile("/video/files/(\\d+)\\.jpg");

    private static final class Order {
        final JsonObject start;
        String extraInfo;
        final Map<String, String> front = new HashMap<>();
        final Map<String, String> back = new HashMap<>();
        final Map<String, String> otherCard = new HashMap<>();
        final Map<String, String> video = new HashMap<>();
        final List<String> contracts = new ArrayList<>();
        boolean submitted;
        JsonObject audit;

        Order(JsonObject start) {
            this.start = start;
        }
    }

    /** token → API key */
    private final Map<String, String> tokens = new HashMap<>();
    /** API key → its witnessing configuration */
    private final Map<String, JsonObject> confs = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher file = FILE_PATH.matcher(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (file.matches()) {
                    int n = Integer.parseInt(file.group(1));
                    if (n < images.size()) {
                        send(ex, 200, "image/jpeg", images.get(n));
                    } else {
                        send(ex, 404, "text/plain", new byte[0]);
                    }
                } else if (path.equals("/account/auth/login")) {
                    login(ex);
                } else if (path.equals("/video/speech/synthesizer/zip")) {
                    synthesize(ex, body);
                } else if (path.startsWith("/video/diy/")) {
                    String action = path.substring("/video/diy/".length());
                    String key = tokens.get(ex.getRequestHeaders().getFirst("X-Auth-Token"));
                    JsonObject reply = key == null ? fail(action, 10008, "登录超时，请重新获取token")
                            : action.equals("video/upload") ? uploadVideo(ex, body)
                            : diy(action, key, body.length == 0 ? new JsonObject()
                                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), base(ex));
                    sendJson(ex, reply == null ? 404 : 200, reply == null ? new JsonObject() : reply);
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The SDK login: the API key in X-Auth-Token gets a new token. */
    private void login(HttpExchange ex) throws IOException {
        String apiKey = ex.getRequestHeaders().getFirst("X-Auth-Token");
        JsonObject reply = new JsonObject();
        if (apiKey == null || apiKey.isEmpty()) {
            reply.addProperty("code", 10001);
            reply.addProperty("message", "缺少API key");
            reply.addProperty("result", "");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, apiKey);
            reply.addProperty("code", 0);
            reply.addProperty("message", "success");
            reply.addProperty("result", token);
        }
        sendJson(ex, 200, reply);
    }

    private JsonObject diy(String action, String key, JsonObject req, String base) {
        switch (action) {
            case "conf/get": {
                JsonObject reply = ok();
                reply.add("result", conf(key).deepCopy());
                return reply;
            }
            case "conf/update":
                return updateConf(key, req);
            case "fetch/st-order-id":
                return fetchStOrderId(req);
            default:
                break;
        }
        String stOrderId = str(req, "stOrderId");
        Order order = stOrderId == null ? null : orders.get(stOrderId);
        if (order == null) {
            return fail(action, 1001, "订单不存在: " + stOrderId);
        }
        switch (action) {
            case "extra-info/upload":
                return extraInfo(order, req);
            case "id/front/ocr":
                return ocr(action, order.front, FRONT_FIELDS, req, base);
            case "id/back/ocr":
                return ocr(action, order.back, BACK_FIELDS, req, base);
            case "id/front/ocr/update":
                return updateCard(action, order.front, FRONT_FIELDS, req, base);
            case "id/back/ocr/update":
                return updateCard(action, order.back, BACK_FIELDS, req, base);
            case "other-card/upload":
                return updateCard(action, order.otherCard, new String[]{"name", "citizenId", "validDateEnd"}, req, base);
            case "id/dis":
                return checkIdentity(action, order, req, base);
            case "image/check-package":
                return checkLiveness(req, base);
            case "face/pair":
                return pairFace(action, req, base);
            case "order/submit":
                if (order.video.isEmpty()) {
                    return fail(action, 1004, "视频未上传");
                }
                order.submitted = true;
                return ok();
            case "demo/order/submit":
                return syncOrder(action, order, req);
            case "contract/upload":
                return uploadContracts(action, order, req);
            default:
                return null;
        }
    }

    // ---- configuration and order ----

    private JsonObject conf(String key) {
        return confs.computeIfAbsent(key, k -> JsonParser.parseString("{\"idCardEnable\":1,"
                + "\"livenessDetectionEnable\":1,\"startTimeWatermarkEnable\":1,\"locationWatermarkEnable\":0,"
                + "\"logoWatermarkEnable\":0,\"logoIndex\":0,\"recordScreenEnable\":0,"
                + "\"videoConf\":{\"recordTime\":120,\"pairInterval\":5,\"screenConf\":0,\"speechEnable\":1,\"trickList\":[]},"
                + "\"fileConf\":{\"fileEnable\":0,\"fileList\":[]}}").getAsJsonObject());
    }

    private JsonObject updateConf(String key, JsonObject req) {
        String[] flags = {"idCardEnable", "livenessDetectionEnable", "startTimeWatermarkEnable",
                "locationWatermarkEnable", "logoWatermarkEnable", "recordScreenEnable", "logoIndex"};
        JsonObject video = obj(req, "videoConf");
        JsonObject files = obj(req, "fileConf");
        String missing = video == null ? "videoConf" : files == null ? "fileConf"
                : firstMissing(req, flags);
        if (missing == null) {
            missing = firstMissing(video, new String[]{"recordTime", "pairInterval", "screenConf", "speechEnable"}, "trickList");
        }
        if (missing == null) {
            missing = firstMissing(files, new String[]{"fileEnable"}, "fileList");
        }
        if (missing != null) {
            return fail("conf/update", 1002, "配置字段有误: " + missing);
        }
        confs.put(key, req.deepCopy());
        return ok();
    }

    private JsonObject fetchStOrderId(JsonObject req) {
        if (!isNumber(req, "longitude") || !isNumber(req, "latitude")) {
            return fail("fetch/st-order-id", 1002, "缺少经纬度");
        }
        String stOrderId = "ST" + (100001 + orders.size());
        orders.put(stOrderId, new Order(req));
        JsonObject reply = ok();
        reply.addProperty("result", stOrderId);
        return reply;
    }

    private JsonObject extraInfo(Order order, JsonObject req) {
        String info = str(req, "extraInfo");
        try {
            JsonParser.parseString(info).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("extra-info/upload", 1002, "extraInfo 不是JSON对象");
        }
        order.extraInfo = info;
        return ok();
    }

    private JsonObject syncOrder(String action, Order order, JsonObject req) {
        if (!order.submitted) {
            return fail(action, 1005, "订单未提交");
        }
        for (String scale : new String[]{"auditScaleFace", "auditScaleIdCard", "auditScaleLiving"}) {
            String v = str(req, scale);
            if (v != null && !v.isEmpty() && !v.matches("\\d+(\\.\\d+)?")) {
                return fail(action, 1002, scale + " 不是数字: " + v);
            }
        }
        order.audit = req;
        return ok();
    }

    private JsonObject uploadContracts(String action, Order order, JsonObject req) {
        JsonElement list = req.get("contract");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return fail(action, 1002, "缺少合同");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (isEmpty(str(c, "contractName")) || picture(bytes(str(c, "imageBase64"))) == null) {
                return fail(action, 1002, "合同图片无法解析: " + str(c, "contractName"));
            }
            order.contracts.add(str(c, "contractName"));
        }
        return ok();
    }

    // ---- ID card ----

    private JsonObject ocr(String action, Map<String, String> into, String[] fields, JsonObject req, String base) {
        byte[] image = image(req, "imageBase64", "imageUrl");
        BufferedImage picture = picture(image);
        if (picture == null) {
            return fail(action, 1002, image == null ? "缺少图片" : "图片无法解析");
        }
        String url = store(image, req, "imageUrl", base);
        JsonObject card = readCard(picture, fields);
        JsonObject result = new JsonObject();
        result.addProperty("imageUrl", url);
        JsonObject reply;
        if (card == null) {
            reply = reply(111, "未识别到身份证");
        } else {
            reply = ok();
            for (String f : fields) {
                result.addProperty(f, str(card, f));
                into.put(f, str(card, f));
            }
        }
        reply.add("result", result);
        return reply;
    }

    private JsonObject updateCard(String action, Map<String, String> into, String[] fields, JsonObject req, String base) {
        String missing = firstMissing(req, fields);
        if (missing != null) {
            return fail(action, 1002, missing + " 不可为空");
        }
        // a resident ID card's number carries a check digit and the birthday (other documents don't)
        if (action.equals("id/front/ocr/update")) {
            if (!validCitizenId(str(req, "citizenId"))) {
                return fail(action, 1002, "身份证号码有误");
            }
            if (!str(req, "citizenId").substring(6, 14).equals(yyyyMMdd(str(req, "birthday")))) {
                return fail(action, 1002, "出生日期与身份证号码不符");
            }
        }
        byte[] image = image(req, "imageBase64", "imageUrl");
        if (picture(image) == null) {
            return fail(action, 1002, "图片无法解析");
        }
        for (String f : fields) {
            into.put(f, str(req, f));
        }
        JsonObject reply = ok();
        JsonObject result = new JsonObject();
        result.addProperty("imageUrl", store(image, req, "imageUrl", base));
        reply.add("result", result);
        return reply;
    }

    private JsonObject checkIdentity(String action, Order order, JsonObject req, String base) {
        String name = str(req, "name");
        String id = str(req, "citizenId");
        if (isEmpty(name) || isEmpty(id)) {
            return fail(action, 1002, "姓名和身份证号码不可为空");
        }
        byte[] image = image(req, "imageBase64", "imageUrl");
        BufferedImage picture = picture(image);
        JsonObject card = picture == null ? null : readCard(picture, FRONT_FIELDS);
        String desc = !validCitizenId(id) ? "身份证号码有误"
                : card != null && !(name.equals(str(card, "name")) && id.equals(str(card, "citizenId"))) ? "与证件照不一致"
                : order.front.containsKey("citizenId") && !(name.equals(order.front.get("name")) && id.equals(order.front.get("citizenId"))) ? "与身份证信息不一致"
                : "一致";
        JsonObject result = new JsonObject();
        result.addProperty("imageUrl", picture == null ? "" : store(image, req, "imageUrl", base));
        result.addProperty("code", desc.equals("一致") ? 1 : 2);
        result.addProperty("desc", desc);
        result.addProperty("similar", desc.equals("一致") ? "1.00" : "0.00");
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    /** The card's text from the QR code on the photo, when it holds every field. */
    static JsonObject readCard(BufferedImage picture, String[] fields) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, picture.getRGB(0, 0, w, h, null, 0, w));
            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            JsonObject card = JsonParser.parseString(text).getAsJsonObject();
            return firstMissing(card, fields) == null ? card : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** GB 11643: 17 digits and a check character. */
    private static boolean validCitizenId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** "1990-5-12" or "1990-05-12" → "19900512"; "" when it is no date. */
    private static String yyyyMMdd(String date) {
        try {
            String[] p = date.split("-");
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- face and liveness ----

    private JsonObject checkLiveness(JsonObject req, String base) {
        String packageBase64 = str(req, "imagePackage");
        byte[] bytes = bytes(packageBase64);
        if (bytes == null || bytes.length == 0) {
            return fail("image/check-package", 1002, "缺少图片包");
        }
        boolean live = picture(bytes) != null;
        JsonObject result = new JsonObject();
        result.addProperty("livenessStatus", live ? 1 : 0);
        result.addProperty("imageUrl", live ? store(bytes, req, null, base) : "");
        result.addProperty("imageBase64", live ? packageBase64 : "");
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    private JsonObject pairFace(String action, JsonObject req, String base) {
        byte[] idCard = image(req, "idCardImageBase64", "idCardImageUrl");
        byte[] face = image(req, "faceImageBase64", "faceImageUrl");
        BufferedImage idPicture = picture(idCard);
        BufferedImage facePicture = picture(face);
        if (idPicture == null || facePicture == null) {
            return fail(action, 1002, idPicture == null ? "身份证照片无法解析" : "人脸照片无法解析");
        }
        double[] a = thumbnail(idPicture);
        double[] b = thumbnail(facePicture);
        double difference = 0;
        for (int i = 0; i < a.length; i++) {
            difference += Math.abs(a[i] - b[i]);
        }
        double similarity = 1 - difference / a.length / 255;
        JsonObject result = new JsonObject();
        result.addProperty("similarity", String.format("%.2f", similarity));
        result.addProperty("verifyResult", similarity >= 0.8 ? 1 : 2);
        result.addProperty("idCardImageUrl", store(idCard, req, "idCardImageUrl", base));
        result.addProperty("faceImageUrl", store(face, req, "faceImageUrl", base));
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    private static double[] thumbnail(BufferedImage picture) {
        BufferedImage grey = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        grey.getGraphics().drawImage(picture.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        double[] values = new double[256];
        grey.getRaster().getPixels(0, 0, 16, 16, values);
        return values;
    }

    // ---- video and speech ----

    private JsonObject uploadVideo(HttpExchange ex, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        Map<String, Integer> files = new HashMap<>();
        parseMultipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), fields, files);
        String action = "video/upload";
        Order order = orders.get(fields.get("stOrderId"));
        if (order == null) {
            return fail(action, 1001, "订单不存在: " + fields.get("stOrderId"));
        }
        if (files.getOrDefault("videoData", 0) == 0) {
            return fail(action, 1002, "缺少视频文件");
        }
        try {
            for (JsonElement point : JsonParser.parseString(fields.get("timePoints")).getAsJsonArray()) {
                if (firstMissing(point.getAsJsonObject(), new String[]{"beginTime", "endTime"}) != null) {
                    return fail(action, 1002, "timePoints 缺少时间");
                }
            }
            if (Integer.parseInt(fields.get("pairInterval")) <= 0) {
                return fail(action, 1002, "pairInterval 必须大于0");
            }
            Long.parseLong(fields.get("timeBegin"));
        } catch (RuntimeException e) {
            return fail(action, 1002, "视频参数有误: " + e.getMessage());
        }
        order.video.putAll(fields);
        files.forEach((name, size) -> order.video.put(name, size + " bytes"));
        return ok();
    }

    private void synthesize(HttpExchange ex, byte[] body) throws IOException {
        if (!tokens.containsKey(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
            sendJson(ex, 401, reply(10008, "登录超时，请重新获取token"));
            return;
        }
        TreeMap<Integer, String> prompts = new TreeMap<>();
        try {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                prompts.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
            }
        } catch (RuntimeException e) {
            sendJson(ex, 400, reply(1002, "请求体应为 {\"序号\": \"文本\"}"));
            return;
        }
        if (prompts.isEmpty()) {
            sendJson(ex, 400, reply(1002, "没有要合成的文本"));
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<Integer, String> e : prompts.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey() + ".wav"));
                out.write(tone(Math.max(0.5, 0.15 * e.getValue().length())));
                out.closeEntry();
            }
        }
        send(ex, 200, "application/zip", zip.toByteArray());
    }

    /** A 440 Hz tone of the given length as a WAV file (PCM, 8 kHz, 16 bit, mono). */
    private static byte[] tone(double seconds) {
        int rate = 8000;
        int samples = (int) (seconds * rate);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.array();
    }

    /** Text parts into fields; a file part's size into files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, Integer> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (part.substring(0, headEnd).contains("filename=")) {
                files.put(name.group(1), value.length());
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- pictures ----

    /** The picture given as Base64 or, failing that, as the URL of one stored here. */
    private byte[] image(JsonObject req, String base64Key, String urlKey) {
        byte[] bytes = bytes(str(req, base64Key));
        if (bytes != null && bytes.length > 0) {
            return bytes;
        }
        Matcher m = FILE_PATH.matcher(String.valueOf(str(req, urlKey)).replaceFirst("^https?://[^/]+", ""));
        return m.matches() && Integer.parseInt(m.group(1)) < images.size() ? images.get(Integer.parseInt(m.group(1))) : null;
    }

    /** The URL the request gave for the picture, else the URL of a newly stored copy. */
    private String store(byte[] image, JsonObject req, String urlKey, String base) {
        String given = urlKey == null ? null : str(req, urlKey);
        if (!isEmpty(given) && isEmpty(str(req, urlKey.replace("Url", "Base64")))) {
            return given;
        }
        images.add(image);
        return base + "video/files/" + (images.size() - 1) + ".jpg";
    }

    static BufferedImage picture(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] bytes(String base64) {
        try {
            return isEmpty(base64) ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- request and reply ----

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean isNumber(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The first of the keys whose value is missing or empty (numbers for numbers), else the array key missing, else null. */
    private static String firstMissing(JsonObject o, String[] keys, String... arrays) {
        for (String k : keys) {
            if (isEmpty(str(o, k))) {
                return k;
            }
        }
        for (String k : arrays) {
            if (o.get(k) == null || !o.get(k).isJsonArray()) {
                return k;
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject ok() {
        return reply(0, "success");
    }

    /**
     * A refusal. The SDK parses these replies whole, so where the action's reply carries a result
     * object or string, an empty one is included.
     */
    private static JsonObject fail(String action, int code, String msg) {
        JsonObject reply = reply(code, msg);
        JsonObject result = new JsonObject();
        switch (action) {
            case "fetch/st-order-id":
                reply.addProperty("result", "");
                return reply;
            case "face/pair":
                result.addProperty("similarity", "");
                result.addProperty("verifyResult", 0);
                result.addProperty("idCardImageUrl", "");
                result.addProperty("faceImageUrl", "");
                break;
            case "id/dis":
                result.addProperty("code", 0);
                result.addProperty("desc", msg);
                result.addProperty("similar", "");
                // fall through: it has an imageUrl too
            case "id/front/ocr":
            case "id/back/ocr":
            case "id/front/ocr/update":
            case "id/back/ocr/update":
            case "other-card/upload":
                result.addProperty("imageUrl", "");
                break;
            default:
                return reply;
        }
        reply.add("result", result);
        return reply;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
