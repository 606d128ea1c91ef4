// Stands in for the treechat HTTP API server (Http/API.java paths and /treeSts/credentials/oss) and the Aliyun OSS object store (bucket sounds-miyu).
package net.belvitec.dev.android.treechat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.belvitec.dev.android.treechat.Http.API;

/**
 * In-process replacement for the app's API server and its object store, on 127.0.0.1 and a free port.
 * API answers are {"event":"SUCCESS"|"FAIL","describe":msg,"data":...}; the caller is the user of header
 * "token". Objects live under /sounds-miyu/&lt;key&gt; (PUT stores, GET serves).
 * Start with {@link #start()}, which points API.bast, API.IMGURl, API.AUDIOURl and API.OSSEndpoint at it;
 * stop with {@link #stop()}.
 */
public class TreechatServer {

    public static final String BUCKET = "sounds-miyu";
    public static final int PAGE_SIZE = 10;
    static final String UNAUTHORIZED = "请求未授权";

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String url;

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<Integer, Recording> recordings = new HashMap<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final List<JsonObject> officialMessages = new ArrayList<>();
    private final Map<Integer, String> reportReasons = new HashMap<>();
    private final JsonArray reports = new JsonArray();
    private final JsonArray feedback = new JsonArray();
    private final Map<String, String> documents = new HashMap<>();
    private JsonObject latestVersion;
    private final Set<String> securityTokens = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private int nextId = 1;

    static class User {
        int id;
        String phone;
        String userName;
        long birthday;
        int sex;
        int headType;
        String customHead;
        String signature;
        boolean complete;
        String wangyiyunToken;
        int officialRead;
    }

    static class Recording {
        int id;
        int userId;
        String voice;
        int second;
        long createTime;
        final LinkedHashSet<Integer> likers = new LinkedHashSet<>();
    }

    static class Evaluation {
        int id;
        int userId;
        int beUserId;
        int type;
    }

    /**
     * Starts a server on 127.0.0.1 (free port) and points the app's API, image, audio and OSS settings at it.
     */
    public static TreechatServer start() {
        TreechatServer server = new TreechatServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        server.url = "http://127.0.0.1:" + server.http.getAddress().getPort();
        API.bast = server.url + "/";
        API.IMGURl = server.url + "/" + BUCKET + "/";
        API.AUDIOURl = server.url + "/" + BUCKET + "/";
        API.OSSEndpoint = server.url;
        // The app read API.bast into its HTTP client when it started; point that at the server too.
        EasyHttp.getInstance().setBaseUrl(API.bast);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what a run or test sets and reads ----

    /** The last SMS code made for this phone, or null. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds a user with a complete profile (head is an object key); returns its id. */
    public synchronized int addUser(String phone, String userName, int sex, String head) {
        User user = newUser(phone);
        user.userName = userName;
        user.sex = sex;
        user.headType = 1;
        user.customHead = head;
        user.complete = true;
        return user.id;
    }

    /** A live login for the user: the token the app sends, and the user reads online. */
    public synchronized String issueToken(int userId) {
        String token = randomHex(32);
        tokens.put(token, userId);
        return token;
    }

    /** Ends every login of the user: its tokens answer "请求未授权" and it reads offline. */
    public synchronized void revokeTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** Adds a recording of the user (voice is an object key); returns its id. */
    public synchronized int addRecording(int userId, String voice, int second) {
        return newRecording(userId, voice, second).id;
    }

    public synchronized void addLike(int userId, int recordId) {
        recordings.get(recordId).likers.add(userId);
    }

    /** type 1 flower, 2 egg. */
    public synchronized void addEvaluation(int userId, int beUserId, int type) {
        newEvaluation(userId, beUserId, type);
    }

    public synchronized void addOfficialMessage(String content, String head) {
        JsonObject message = new JsonObject();
        message.addProperty("content", content);
        message.addProperty("head", head);
        officialMessages.add(0, message);
    }

    /** Adds a report reason; returns its id. */
    public synchronized int addReportReason(String content) {
        int id = nextId++;
        reportReasons.put(id, content);
        return id;
    }

    /** name: "privacyPolicy", "protocolUsage" or "about"; null html takes the document away. */
    public synchronized void setDocument(String name, String html) {
        if (html == null) {
            documents.remove(name);
        } else {
            documents.put(name, html);
        }
    }

    /** Publishes the latest version; its download link serves apk from this server. */
    public synchronized void publishVersion(int verCode, String verInfo, String title, String updateDetail,
            int updateType, byte[] apk) {
        String key = "treechat-" + verCode + ".apk";
        objects.put(key, apk);
        latestVersion = new JsonObject();
        latestVersion.addProperty("verCode", verCode);
        latestVersion.addProperty("verInfo", verInfo);
        latestVersion.addProperty("title", title);
        latestVersion.addProperty("updateDetail", updateDetail);
        latestVersion.addProperty("updateType", updateType);
        latestVersion.addProperty("downloadLink", url + "/" + BUCKET + "/" + key);
    }

    public synchronized void putObject(String key, byte[] bytes) {
        objects.put(key, bytes);
    }

    public synchronized byte[] getObject(String key) {
        return objects.get(key);
    }

    /** The user as getUserInfo answers it, or null. */
    public synchronized JsonObject userInfo(int userId) {
        User user = users.get(userId);
        return user == null ? null : userJson(user);
    }

    /** The user's recordings, newest first, as selectRecordList answers them to their owner. */
    public synchronized JsonArray records(int userId) {
        JsonArray list = new JsonArray();
        for (Recording recording : recordingsOf(userId)) {
            list.add(recordJson(recording, userId));
        }
        return list;
    }

    /** Evaluations the user received, newest first, as getEvaluationList answers them. */
    public synchronized JsonArray evaluations(int beUserId) {
        JsonArray list = new JsonArray();
        for (Evaluation evaluation : evaluationsOf(beUserId)) {
            list.add(evaluationJson(evaluation));
        }
        return list;
    }

    /** Reports sent: {userId, reportUserId, reasonId}. */
    public synchronized JsonArray reports() {
        return reports.deepCopy();
    }

    /** Feedback sent: {userId, content}. */
    public synchronized JsonArray feedback() {
        return feedback.deepCopy();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/" + BUCKET + "/")) {
                handleObject(exchange, method, path.substring(BUCKET.length() + 2), body);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, exchange.getRequestHeaders().getFirst("token"),
                        new String(body, StandardCharsets.UTF_8));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleObject(HttpExchange exchange, String method, String key, byte[] body) throws IOException {
        if ("PUT".equals(method)) {
            synchronized (this) {
                // Only the x-oss-security-token header is checked, and tokens stay valid for as
                // long as the server runs. Aliyun OSS instead verifies the request's Authorization
                // signature against the issued accessKeySecret and rejects expired STS tokens.
                if (!securityTokens.contains(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
                    send(exchange, 403, "application/xml", ("<Error><Code>InvalidSecurityToken</Code>"
                            + "<Message>The security token you provided is invalid.</Message></Error>")
                            .getBytes(StandardCharsets.UTF_8));
                    return;
                }
                objects.put(key, body);
            }
            // A stored PUT is answered with an empty body and no ETag header, whereas OSS
            // PutObject returns the object's ETag.
            send(exchange, 200, null, new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] bytes;
            synchronized (this) {
                bytes = objects.get(key);
            }
            if (bytes == null) {
                send(exchange, 404, "application/xml", ("<Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message></Error>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", bytes);
            }
        } else {
            // HEAD, DELETE and every other method besides PUT and GET get 405 here, unlike OSS,
            // which serves HeadObject and DeleteObject.
            send(exchange, 405, null, new byte[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    // ---- API ----

    private JsonObject answer(String path, String token, String bodyText) {
        JsonObject body = new JsonObject();
        if (!bodyText.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(bodyText);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        if (path.equals(API.getVerificationCode)) {
            return getVerificationCode(body);
        } else if (path.equals(API.login)) {
            return login(body);
        } else if (path.equals(API.privacyPolicy)) {
            return document("privacyPolicy");
        } else if (path.equals(API.protocolUsage)) {
            return document("protocolUsage");
        } else if (path.equals(API.about)) {
            return document("about");
        }
        Integer callerId = token == null ? null : tokens.get(token);
        User caller = callerId == null ? null : users.get(callerId);
        if (caller == null) {
            return fail(UNAUTHORIZED);
        }
        if (path.equals(API.getUserCompleteInformation)) {
            JsonObject data = new JsonObject();
            data.addProperty("delFlag", caller.complete ? 1 : 0);
            return success(data);
        } else if (path.equals(API.updateUserInfo)) {
            return updateUserInfo(caller, body);
        } else if (path.equals(API.getUserInfo)) {
            User user = body.has("userId") ? users.get(intField(body, "userId", 0)) : caller;
            return user == null ? fail("用户不存在") : success(userJson(user));
        } else if (path.equals(API.getOnlineFlag)) {
            JsonObject data = new JsonObject();
            data.addProperty("onlineFlag", tokens.containsValue(intField(body, "userId", 0)) ? 1 : 0);
            return success(data);
        } else if (path.equals(API.insertRecord)) {
            String voice = stringField(body, "voice");
            if (voice == null || voice.isEmpty()) {
                return fail("录音不能为空");
            }
            return success(recordJson(newRecording(caller.id, voice, intField(body, "second", 0)), caller.id));
        } else if (path.equals(API.getRandUserRecord)) {
            return getRandUserRecord(caller, body);
        } else if (path.equals(API.selectRecordList)) {
            int userId = body.has("userId") ? intField(body, "userId", 0) : caller.id;
            JsonArray list = new JsonArray();
            for (Recording recording : page(recordingsOf(userId), body)) {
                list.add(recordJson(recording, caller.id));
            }
            return success(list);
        } else if (path.equals(API.deleteRecordById)) {
            Recording recording = recordings.get(intField(body, "id", 0));
            if (recording == null) {
                return fail("作品不存在");
            }
            if (recording.userId != caller.id) {
                return fail("只能删除自己的作品");
            }
            recordings.remove(recording.id);
            return success(null);
        } else if (path.equals(API.insertRecordLike)) {
            Recording recording = recordings.get(intField(body, "recordId", 0));
            if (recording == null) {
                return fail("作品不存在");
            }
            if (intField(body, "like", 0) == 1) {
                recording.likers.add(caller.id);
            } else {
                recording.likers.remove(caller.id);
            }
            return success(recordJson(recording, caller.id));
        } else if (path.equals(API.selectRecordLikeList)) {
            List<Recording> liked = new ArrayList<>();
            for (Recording recording : recordings.values()) {
                if (recording.likers.contains(caller.id)) {
                    liked.add(recording);
                }
            }
            liked.sort((a, b) -> Integer.compare(b.id, a.id));
            JsonArray list = new JsonArray();
            for (Recording recording : page(liked, body)) {
                list.add(recordJson(recording, caller.id));
            }
            return success(list);
        } else if (path.equals(API.giveEvaluation)) {
            User beUser = users.get(intField(body, "beUserId", 0));
            int type = intField(body, "type", 0);
            if (beUser == null) {
                return fail("用户不存在");
            }
            if (type != 1 && type != 2) {
                return fail("评价类型错误");
            }
            return success(evaluationJson(newEvaluation(caller.id, beUser.id, type)));
        } else if (path.equals(API.getEvaluationList)) {
            int userId = body.has("userId") ? intField(body, "userId", 0) : caller.id;
            JsonArray list = new JsonArray();
            for (Evaluation evaluation : page(evaluationsOf(userId), body)) {
                list.add(evaluationJson(evaluation));
            }
            return success(list);
        } else if (path.equals(API.getReportContent)) {
            JsonArray list = new JsonArray();
            List<Integer> ids = new ArrayList<>(reportReasons.keySet());
            Collections.sort(ids);
            for (int id : ids) {
                JsonObject reason = new JsonObject();
                reason.addProperty("id", id);
                reason.addProperty("content", reportReasons.get(id));
                list.add(reason);
            }
            return success(list);
        } else if (path.equals(API.reportUser)) {
            int reportUserId = intField(body, "reportUserId", 0);
            int reasonId = intField(body, "reasonId", 0);
            if (!users.containsKey(reportUserId)) {
                return fail("用户不存在");
            }
            if (!reportReasons.containsKey(reasonId)) {
                return fail("举报原因不存在");
            }
            JsonObject report = new JsonObject();
            report.addProperty("userId", caller.id);
            report.addProperty("reportUserId", reportUserId);
            report.addProperty("reasonId", reasonId);
            reports.add(report);
            return success(null);
        } else if (path.equals(API.insertFeedback)) {
            String content = stringField(body, "content");
            if (content == null || content.isEmpty()) {
                return fail("反馈内容不能为空");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", caller.id);
            entry.addProperty("content", content);
            feedback.add(entry);
            return success(null);
        } else if (path.equals(API.getMessageNotRead)) {
            JsonObject data = new JsonObject();
            data.addProperty("count", officialMessages.size() - caller.officialRead);
            if (!officialMessages.isEmpty()) {
                data.add("content", officialMessages.get(0).get("content"));
                data.add("head", officialMessages.get(0).get("head"));
            }
            return success(data);
        } else if (path.equals(API.getOfficialMessage)) {
            caller.officialRead = officialMessages.size();
            JsonArray list = new JsonArray();
            for (JsonObject message : officialMessages) {
                list.add(message.deepCopy());
            }
            return success(list);
        } else if (path.equals(API.selectLatestVersion)) {
            return success(latestVersion == null ? null : latestVersion.deepCopy());
        } else if (path.equals("/treeSts/credentials/oss")) {
            JsonObject data = new JsonObject();
            String securityToken = randomHex(48);
            securityTokens.add(securityToken);
            data.addProperty("accessKeyId", "STS." + randomHex(16));
            data.addProperty("accessKeySecret", randomHex(32));
            data.addProperty("securityToken", securityToken);
            return success(data);
        }
        return null;
    }

    private JsonObject getVerificationCode(JsonObject body) {
        String phone = stringField(body, "account");
        if (phone == null || phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("TreechatServer: SMS code for " + phone + ": " + code);
        return success(null);
    }

    private JsonObject login(JsonObject body) {
        String phone = stringField(body, "account");
        String code = stringField(body, "code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        User user = null;
        for (User existing : users.values()) {
            if (phone.equals(existing.phone)) {
                user = existing;
            }
        }
        if (user == null) {
            user = newUser(phone);
        }
        JsonObject userData = new JsonObject();
        userData.addProperty("id", user.id);
        userData.addProperty("existUser", user.complete ? 1 : 0);
        JsonObject wangyiyun = new JsonObject();
        wangyiyun.addProperty("accid", String.valueOf(user.id));
        wangyiyun.addProperty("token", user.wangyiyunToken);
        JsonObject data = new JsonObject();
        data.addProperty("token", issueToken(user.id));
        data.add("user", userData);
        data.add("wangyiyun", wangyiyun);
        return success(data);
    }

    private JsonObject updateUserInfo(User user, JsonObject body) {
        if (body.has("userName")) {
            user.userName = stringField(body, "userName");
        }
        if (body.has("birthday")) {
            user.birthday = body.get("birthday").getAsLong();
        }
        if (body.has("sex")) {
            user.sex = intField(body, "sex", 0);
        }
        if (body.has("headType")) {
            user.headType = intField(body, "headType", 0);
        }
        if (body.has("customHead")) {
            user.customHead = stringField(body, "customHead");
        }
        if (body.has("signature")) {
            user.signature = stringField(body, "signature");
        }
        user.complete = user.userName != null && !user.userName.isEmpty() && user.birthday > 0
                && head(user) != null && !head(user).isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("delFlag", user.complete ? 1 : 0);
        return success(data);
    }

    private JsonObject getRandUserRecord(User caller, JsonObject body) {
        Set<Integer> loaded = new HashSet<>();
        String idList = stringField(body, "recordIdStr");
        if (idList != null) {
            for (String id : idList.split(",")) {
                if (!id.trim().isEmpty()) {
                    loaded.add(Integer.parseInt(id.trim()));
                }
            }
        }
        List<Recording> candidates = new ArrayList<>();
        for (Recording recording : recordings.values()) {
            if (recording.userId != caller.id && !loaded.contains(recording.id)) {
                candidates.add(recording);
            }
        }
        Collections.shuffle(candidates, random);
        int count = Math.min(intField(body, "recordNum", 20), candidates.size());
        JsonArray list = new JsonArray();
        for (Recording recording : candidates.subList(0, count)) {
            list.add(recordJson(recording, caller.id));
        }
        return success(list);
    }

    private JsonObject document(String name) {
        JsonObject data = new JsonObject();
        if (documents.containsKey(name)) {
            data.addProperty(name, documents.get(name));
        }
        return success(data);
    }

    // ---- state ----

    private User newUser(String phone) {
        User user = new User();
        user.id = nextId++;
        user.phone = phone;
        user.wangyiyunToken = randomHex(32);
        users.put(user.id, user);
        return user;
    }

    private Recording newRecording(int userId, String voice, int second) {
        Recording recording = new Recording();
        recording.id = nextId++;
        recording.userId = userId;
        recording.voice = voice;
        recording.second = second;
        recording.createTime = System.currentTimeMillis();
        recordings.put(recording.id, recording);
        return recording;
    }

    private Evaluation newEvaluation(int userId, int beUserId, int type) {
        Evaluation evaluation = new Evaluation();
        evaluation.id = nextId++;
        evaluation.userId = userId;
        evaluation.beUserId = beUserId;
        evaluation.type = type;
        evaluations.add(evaluation);
        return evaluation;
    }

    private List<Recording> recordingsOf(int userId) {
        List<Recording> list = new ArrayList<>();
        for (Recording recording : recordings.values()) {
            if (recording.userId == userId) {
                list.add(recording);
            }
        }
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        return list;
    }

    private List<Evaluation> evaluationsOf(int beUserId) {
        List<Evaluation> list = new ArrayList<>();
        for (Evaluation evaluation : evaluations) {
            if (evaluation.beUserId == beUserId) {
                list.add(0, evaluation);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, JsonObject body) {
        int from = (Math.max(intField(body, "pageNum", 1), 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static String head(User user) {
        return user.headType == 1 ? user.customHead : null;
    }

    private static void addHead(JsonObject json, User user) {
        json.addProperty("head_type", user.headType);
        json.addProperty("head", head(user));
        json.addProperty("custom_head", user.customHead);
        json.addProperty("user_name", user.userName);
    }

    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        addHead(json, user);
        json.addProperty("birthday", user.birthday);
        json.addProperty("sex", user.sex);
        json.addProperty("signature", user.signature);
        return json;
    }

    private JsonObject recordJson(Recording recording, int viewerId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", recording.id);
        json.addProperty("userId", recording.userId);
        json.addProperty("voice", recording.voice);
        json.addProperty("second", recording.second);
        json.addProperty("create_time", recording.createTime);
        json.addProperty("like", recording.likers.contains(viewerId) ? 1 : 0);
        json.addProperty("like_num", recording.likers.size());
        User owner = users.get(recording.userId);
        if (owner != null) {
            addHead(json, owner);
            json.addProperty("sex", owner.sex);
            json.addProperty("signature", owner.signature);
        }
        return json;
    }

    /** An evaluation as the app reads it: its id is the evaluator's, whose home a tap on the row opens. */
    private JsonObject evaluationJson(Evaluation evaluation) {
        JsonObject json = new JsonObject();
        json.addProperty("id", evaluation.userId);
        json.addProperty("type", evaluation.type);
        User giver = users.get(evaluation.userId);
        if (giver != null) {
            addHead(json, giver);
        }
        return json;
    }

    // ---- helpers ----

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("event", "SUCCESS");
        answer.addProperty("describe", "操作成功");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(String describe) {
        JsonObject answer = new JsonObject();
        answer.addProperty("event", "FAIL");
        answer.addProperty("describe", describe);
        return answer;
    }

    private static String stringField(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Reads a number sent as a number or as its digits in a string. */
    private static int intField(JsonObject body, String name, int absent) {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull()) {
            return absent;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    private String randomHex(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }
}
