/*
 * Stand-in for the remote video queue server, which the galravo remote SDK calls under <queue_url>
 * (res/values/config.xml): fetch/token, inq, outq, ispaired, crsucc, rerr, qrsucc. Replies are
 * {code, message, result}: 1 success, 11 an unknown token, 12 no user to issue a token for, 7 a
 * missing orderId, 8 a room that is not the order's.
 *
 * State: the tokens issued (each for the user named in X-Auth-Token), the agents online, the queue
 * of waiting orders and the calls (an order paired with an agent in a room). Agents come online and
 * leave through the agents' side of the server, which the app does not call:
 * POST /wk/agent/login and /wk/agent/logout with {"agentId": ...}.
 *
 * ispaired answers from that state: 4 while no agent is online; 1 with roomId, identifier (the
 * user's id in the room) and userSig once the order is in a call; the first waiting order is put
 * in a call when an agent is free; 2 with position (1 = next) and estimateTime (seconds, 180 per
 * place) while it waits; 3 when the order is not in the queue. outq takes the user's orders out of
 * the queue (6 when one is already in a call). A call ends, and its agent is free again, when the
 * room reports qrsucc (the user left the room) or rerr (the room failed).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class QueueHandler implements HttpHandler {

    /** Seconds of waiting counted per place in the queue. */
    private static final int SECONDS_PER_PLACE = 180;

    private static final class Waiting {
        final String orderId;
        final String token;

        Waiting(String orderId, String token) {
            this.orderId = orderId;
            this.token = token;
        }
    }

    private static final class Call {
        final String orderId;
        final String token;
        final String agentId;
        final int roomId;
        final String identifier;
        final String userSig;

        Call(String orderId, String token, String agentId, int roomId, String identifier, String userSig) {
            this.orderId = orderId;
            this.token = token;
            this.agentId = agentId;
            this.roomId = roomId;
            this.identifier = identifier;
            this.userSig = userSig;
        }
    }

    private final byte[] signingKey = new byte[32];
    /** token → user */
    private final Map<String, String> tokens = new HashMap<>();
    /** agent → the call it is in, or null when free */
    private final Map<String, Call> agents = new LinkedHashMap<>();
    private final List<Waiting> queue = new ArrayList<>();
    /** orderId → its call */
    private final Map<String, Call> calls = new HashMap<>();
    private int nextRoomId = 10001;

    QueueHandler() {
        new SecureRandom().nextBytes(signingKey);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            synchronized (this) {
                if (path.startsWith("/wk/agent/")) {
                    reply = agent(path.substring("/wk/agent/".length()), str(req, "agentId"));
                } else if (path.equals("/wk/app/fetch/token")) {
                    reply = fetchToken(token);
                } else if (!tokens.containsKey(token)) {
                    reply = reply(11, "token无效");
                } else {
                    reply = app(path.substring("/wk/app/".length()), token, req);
                }
            }
        } catch (RuntimeException e) {
            reply = reply(7, "请求有误: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject fetchToken(String user) {
        if (user == null || user.isEmpty()) {
            return reply(12, "缺少用户标识");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject reply = reply(1, "success");
        reply.addProperty("result", token);
        return reply;
    }

    private JsonObject agent(String action, String agentId) {
        if (agentId == null || agentId.isEmpty()) {
            return reply(7, "agentId 不可为空");
        }
        if (action.equals("login")) {
            agents.putIfAbsent(agentId, null);
        } else if (action.equals("logout")) {
            agents.remove(agentId);
        } else {
            return reply(7, "未知操作: " + action);
        }
        return reply(1, "success");
    }

    private JsonObject app(String action, String token, JsonObject req) {
        String orderId = str(req, "orderId");
        if (action.equals("outq")) {
            return leaveQueue(token);
        }
        if (orderId == null || orderId.isEmpty()) {
            return reply(7, "orderId 不可为空");
        }
        switch (action) {
            case "inq":
                if (!calls.containsKey(orderId) && indexOf(orderId, token) < 0) {
                    queue.add(new Waiting(orderId, token));
                }
                return reply(1, "success");
            case "ispaired":
                return pairingState(orderId, token);
            case "crsucc":
            case "rerr":
            case "qrsucc":
                return roomReport(action, orderId, token, req);
            default:
                return reply(7, "未知操作: " + action);
        }
    }

    private JsonObject leaveQueue(String token) {
        for (Call call : calls.values()) {
            if (call.token.equals(token)) {
                return reply(6, "已匹配坐席");
            }
        }
        boolean removed = queue.removeIf(w -> w.token.equals(token));
        return removed ? reply(1, "success") : reply(3, "不在队列中");
    }

    private JsonObject pairingState(String orderId, String token) {
        JsonObject result = new JsonObject();
        Call call = calls.get(orderId);
        if (call == null && agents.isEmpty()) {
            return reply(4, "暂无坐席在线");
        }
        int index = indexOf(orderId, token);
        if (call == null && index < 0) {
            return reply(3, "不在队列中");
        }
        if (call == null && index == 0) {
            call = pair(queue.get(0));
        }
        if (call == null) {
            result.addProperty("position", index + 1);
            result.addProperty("estimateTime", (index + 1) * SECONDS_PER_PLACE);
            return withResult(reply(2, "排队中"), result);
        }
        if (!call.token.equals(token)) {
            return reply(3, "不在队列中");
        }
        result.addProperty("roomId", call.roomId);
        result.addProperty("identifier", call.identifier);
        result.addProperty("userSig", call.userSig);
        return withResult(reply(1, "匹配成功"), result);
    }

    /** Puts the waiting order in a call with a free agent, or returns null when none is free. */
    private Call pair(Waiting waiting) {
        for (Map.Entry<String, Call> agent : agents.entrySet()) {
            if (agent.getValue() == null) {
                int roomId = nextRoomId++;
                String identifier = "user_" + waiting.orderId;
                Call call = new Call(waiting.orderId, waiting.token, agent.getKey(), roomId, identifier,
                        sign(identifier + ":" + roomId));
                agent.setValue(call);
                calls.put(waiting.orderId, call);
                queue.remove(waiting);
                return call;
            }
        }
        return null;
    }

    private JsonObject roomReport(String action, String orderId, String token, JsonObject req) {
        Call call = calls.get(orderId);
        JsonElement roomId = req.get("roomId");
        if (call == null || !call.token.equals(token) || roomId == null || roomId.getAsInt() != call.roomId) {
            return reply(8, "订单不在该房间");
        }
        if (!action.equals("crsucc")) {
            calls.remove(orderId);
            if (agents.containsKey(call.agentId)) {
                agents.put(call.agentId, null);
            }
        }
        return reply(1, "success");
    }

    private int indexOf(String orderId, String token) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).orderId.equals(orderId) && queue.get(i).token.equals(token)) {
                return i;
            }
        }
        return -1;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Every reply carries a result (an empty object unless the answer fills it): the SDK reads it whole. */
    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", new JsonObject());
        return reply;
    }

    private static JsonObject withResult(JsonObject reply, JsonObject result) {
        reply.add("result", result);
        return reply;
    }
}
