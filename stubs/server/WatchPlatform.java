// Stand-in for the watch platform server (TCP, ports 11645 and 11647) that the app reaches through com.android.volley.socket; for local runs and tests only.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Frames are a 4-byte big-endian length and the payload. A plain {"cmd":"getkey","pubkey":...} frame gets
 * a DES key wrapped with the client's RSA key (raw RSA, key in the first 8 bytes of the block), an appid
 * and an expiry. Other frames are appid (4-byte length + text) + DES(body), the body BASE64'd when the
 * port is 11645; replies are "SECRET" + DES(reply), BASE64'd likewise, and a reply under 6 bytes tells
 * the client its appid is unknown. Bodies that start with '{' are JSON commands answered as
 * {"code":..,"desc":..,"result":..}; the others are the file commands of port 11647 (first byte: type).
 *
 * What the app saves (accounts, bound watches, family numbers, alarms, quiet periods, detach notices,
 * fences, voice reminders, settings) lives in memory. What only a watch or the operator could report is
 * read from the data file (see watch-data.json beside this file):
 *   "accounts": {"defaultPassword"}  password of accounts made by the HTTP /openLogin
 *   "newApp": {"code" (version code), "file" (package, in files/), ...}  the newest app
 *   "channel", "terminalFeatures", "downloadUrl", "askVersion", "products", "productPictures",
 *   "productUrls", "adPush", "voiceScheduleLimit"   operator content, returned as given
 *   "watches": [{ "terminalid", "imei", "cid", "online", "config" (terminalconfig), "location",
 *     "track", "stepcount", "stepHours", "stepDays", "heartrate", "sleep", "bill", "friends",
 *     "simInfo", "heartRateMode", "ask", "fences" (saved before), "events" (terminalread lists), "chat" ([{msgid, category,
 *     imgType for pictures, file (relative to the data file)}]) }]
 * Strings may hold {date}, {date+N}, {date-N} (a requested day, or today), {day} (the same as yyyyMMdd) and
 * {now} (yyyyMMddHHmmss, as the app reads location times); the daily series
 * (track, stepHours, stepDays, heartrate, sleep) repeat on every requested day.
 */
public class WatchPlatform {

    /**
     * Verification codes the platform "texts", by phone number.
     */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();

    /**
     * The last command of each kind passed on to a watch (shutdown, reset, search...), by terminalid + "/" + cmd.
     */
    public static final Map<String, JsonObject> TOLD = new ConcurrentHashMap<>();

    /**
     * Version code of the newest app the operator has released; the data file's "newApp"."code" until set.
     */
    public static volatile String newestAppCode;

    /**
     * DES keys given out by getkey, by appid; shared by the platforms of this JVM.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern DATE = Pattern.compile("\\{(date|day)([+-]\\d+)?\\}");

    interface Command {
        JsonElement run(JsonObject request, JsonObject reply) throws Fail;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private final JsonObject data;
    private final File dataDir;
    /**
     * Where the HTTP stand-in serves the data folder's files/ (WebApis), for the new app's package.
     */
    public String filesUrl;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, JsonObject> watches = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> userkeys = new HashMap<>();
    private final List<JsonObject> bindings = new ArrayList<>();
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final List<JsonObject> userEvents = new ArrayList<>();
    /**
     * Requests to join a watch that its owner has not answered yet: logid to the asking userid + "/" + terminalid.
     */
    private final Map<String, String> joinRequests = new HashMap<>();
    /**
     * The same of the requests that the owner agreed to.
     */
    private final List<String> approved = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId = System.currentTimeMillis() % 1000000 * 1000;

    public WatchPlatform(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        for (JsonElement e : data.getAsJsonArray("watches")) {
            JsonObject w = e.getAsJsonObject();
            watches.put(s(w, "terminalid"), w.deepCopy());
            if (w.has("fences"))
                for (JsonElement f : w.getAsJsonArray("fences")) {
                    JsonObject fence = f.getAsJsonObject().deepCopy();
                    fence.addProperty("terminalid", s(w, "terminalid"));
                    fence.addProperty("relationId", "R" + s(fence, "fencingid"));
                    lists.computeIfAbsent("fencing", k -> new ArrayList<>()).add(fence);
                }
        }
        accountCommands();
        watchCommands();
        savedLists();
        reportedData();
        contentCommands();
    }

    /**
     * Starts a platform on port (0: any free port) and returns the bound port.
     */
    public static int start(int port, File dataFile) throws IOException {
        return new WatchPlatform(dataFile).listen(port);
    }

    /**
     * Usage: WatchPlatform [data file] [port, 11645] [file port, 11647] [HTTP port, 8080]
     */
    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/watch-data.json");
        WatchPlatform platform = new WatchPlatform(dataFile);
        int port = platform.listen(args.length > 1 ? Integer.parseInt(args[1]) : 11645);
        int filePort = platform.listen(args.length > 2 ? Integer.parseInt(args[2]) : 11647);
        int httpPort = WebApis.start(args.length > 3 ? Integer.parseInt(args[3]) : 8080, dataFile);
        platform.filesUrl = "http://127.0.0.1:" + httpPort + "/files/";
        System.out.println("watch platform on " + port + " and " + filePort + ", HTTP APIs on " + httpPort);
    }

    public int listen(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("0.0.0.0"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "platform-" + socket.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "platform-accept-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        boolean base64 = socket.getLocalPort() == 11645;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int len;
                try {
                    len = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                byte[] frame = new byte[len];
                in.readFully(frame);
                byte[] reply = frame(frame, base64);
                if (reply != null) {
                    out.writeInt(reply.length);
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private byte[] frame(byte[] frame, boolean base64) {
        try {
            if (frame.length > 0 && frame[0] == '{') {
                JsonObject request = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
                if ("getkey".equals(s(request, "cmd")))
                    return getkey(request);
                return body(frame);
            }
            int n = (frame[0] & 0xff) << 24 | (frame[1] & 0xff) << 16 | (frame[2] & 0xff) << 8 | (frame[3] & 0xff);
            Key key = n > 0 && n < 256 && 4 + n <= frame.length ? KEYS.get(new String(frame, 4, n, StandardCharsets.UTF_8)) : null;
            if (key == null)
                return "-1".getBytes();
            byte[] body = Arrays.copyOfRange(frame, 4 + n, frame.length);
            if (base64)
                body = Base64.getMimeDecoder().decode(body);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] reply = body(cipher.doFinal(body));
            if (reply == null)
                return null;
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] secret = cipher.doFinal(reply);
            if (base64)
                secret = Base64.getEncoder().encode(secret);
            byte[] result = new byte[6 + secret.length];
            System.arraycopy("SECRET".getBytes(), 0, result, 0, 6);
            System.arraycopy(secret, 0, result, 6, secret.length);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1".getBytes();
        }
    }

    private byte[] getkey(JsonObject request) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getMimeDecoder().decode(s(request, "pubkey"))));
        byte[] secret = new byte[8];
        RANDOM.nextBytes(secret);
        secret[0] = (byte) (1 + RANDOM.nextInt(0x7f));
        // the key fills the front of the block, so the block stays below the modulus
        int size = (publicKey.getModulus().bitLength() + 7) / 8;
        byte[] block = new byte[size];
        System.arraycopy(secret, 0, block, 0, 8);
        byte[] wrapped = new BigInteger(1, block).modPow(publicKey.getPublicExponent(), publicKey.getModulus()).toByteArray();
        // toByteArray adds a sign byte when the top bit is set; the block is exactly the modulus' size
        if (wrapped.length > size)
            wrapped = Arrays.copyOfRange(wrapped, wrapped.length - size, wrapped.length);
        String appid = "A" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        KEYS.put(appid, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secret)));

        JsonObject result = new JsonObject();
        result.addProperty("appid", appid);
        result.addProperty("secretkey", Base64.getEncoder().encodeToString(wrapped));
        result.addProperty("expires", System.currentTimeMillis() + 24 * 3600 * 1000L);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("result", result);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] body(byte[] body) throws IOException {
        if (body.length > 0 && body[0] != '{')
            return file(body);
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String cmd = s(request, "cmd");
        if ("heart".equals(cmd))
            return null;
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("desc", "");
        Command command = commands.get(cmd);
        try {
            if (command == null)
                throw new Fail(1, "unknown cmd " + cmd);
            JsonElement result = command.run(request, reply);
            if (result != null)
                reply.add("result", result);
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("desc", f.getMessage());
            if (command == null)
                System.err.println("[platform] " + f.getMessage());
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- commands ----

    private void on(String cmd, Command command) {
        commands.put(cmd, command);
    }

    private void accountCommands() {
        on("heartbeat", (r, reply) -> new com.google.gson.JsonPrimitive("OK"));
        on("getvalidcode", (r, reply) -> {
            if (byName(s(r, "phone")) != null)
                throw new Fail(2, "用户已存在");
            return text(r);
        });
        on("getvalidcodeforreset", (r, reply) -> {
            if (byName(s(r, "phone")) == null)
                throw new Fail(1, "用户不存在");
            return text(r);
        });
        on("forgetpass", (r, reply) -> {
            if (byName(s(r, "phone")) == null)
                throw new Fail(1, "用户不存在");
            return text(r);
        });
        on("register", (r, reply) -> {
            checkCode(s(r, "username"), s(r, "validcode"));
            if (byName(s(r, "username")) != null)
                throw new Fail(2, "用户已存在");
            newUser(s(r, "username"), s(r, "userpwd"), s(r, "country"));
            return null;
        });
        on("resetpwd", (r, reply) -> {
            checkCode(s(r, "username"), s(r, "validcode"));
            JsonObject user = byName(s(r, "username"));
            if (user == null)
                throw new Fail(1, "用户不存在");
            user.addProperty("userpwd", s(r, "userpwd"));
            return null;
        });
        on("login", (r, reply) -> {
            JsonObject user = byName(s(r, "username"));
            if (user == null || !s(user, "userpwd").equals(s(r, "userpwd")))
                throw new Fail(1, "用户名或密码错误");
            return session(user);
        });
        on("updateuser", (r, reply) -> {
            JsonObject user = user(r);
            if (!s(user, "userpwd").equals(s(r, "userpwd")))
                throw new Fail(1, "密码错误");
            user.addProperty("userpwd", s(r, "newpwd"));
            return null;
        });
        on("updateuserinfoother", (r, reply) -> {
            JsonObject user = user(r);
            user.addProperty("phone", s(r, "phone"));
            user.addProperty("areacode", s(r, "areacode"));
            return null;
        });
        // WeChat sign-in: type 0 = not yet tied to a phone account
        on("loginother", (r, reply) -> {
            JsonObject user = byField("unnid", s(r, "unnid"));
            if (user == null) {
                JsonObject result = new JsonObject();
                result.addProperty("nickname", s(r, "nickname"));
                result.addProperty("type", "0");
                return result;
            }
            return session(user);
        });
        on("loginotherupdate", (r, reply) -> {
            JsonObject user = byName(s(r, "phone"));
            if (user == null)
                user = newUser(s(r, "phone"), "", s(r, "country"));
            return bindOther(user, r);
        });
        on("binduserrelation", (r, reply) -> {
            JsonObject user = byName(s(r, "username"));
            if (user == null || !s(user, "userpwd").equals(s(r, "userpwd")))
                throw new Fail(1, "用户名或密码错误");
            return bindOther(user, r);
        });
        on("binduserrelationset", (r, reply) -> {
            JsonObject user = byName(s(r, "username"));
            if (user == null || !s(user, "userpwd").equals(s(r, "userpwd")))
                throw new Fail(1, "用户名或密码错误");
            tie(user, s(r, "unnid"));
            return session(user);
        });
        on("positionupload", (r, reply) -> null);
        on("updatepushnotificationforgetui", (r, reply) -> null);
        on("messagereceived", (r, reply) -> null);
        on("authphone", (r, reply) -> {
            user(r);
            String asking = joinRequests.remove(s(r, "logid"));
            if (asking == null)
                throw new Fail(1, "不存在");
            // 1 agrees; anything else refuses
            if ("1".equals(s(r, "ispass")))
                approved.add(asking);
            return null;
        });
        on("getpushnotification", (r, reply) -> {
            JsonObject user = user(r);
            JsonArray list = new JsonArray();
            int total = 0;
            List<String> terminals = new ArrayList<>();
            for (JsonObject b : bindings)
                if (s(b, "userid").equals(s(user, "userid")))
                    terminals.add(s(b, "terminalid"));
            for (JsonObject e : userEvents)
                if (s(e, "userid").equals(s(user, "userid")) && !terminals.contains(s(e, "terminalid")))
                    terminals.add(s(e, "terminalid"));
            for (String terminalid : terminals) {
                JsonObject b = binding(s(user, "userid"), terminalid);
                JsonObject count = new JsonObject();
                count.addProperty("terminalid", terminalid);
                int chat = 0, img = 0, events = 0, mine = 0;
                if (b != null) {
                    for (JsonElement c : b.getAsJsonArray("chat"))
                        if (c.getAsJsonObject().has("imgType")) img++; else chat++;
                    for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("events").entrySet())
                        events += e.getValue().getAsJsonArray().size();
                }
                for (JsonObject e : userEvents)
                    if (s(e, "userid").equals(s(user, "userid")) && s(e, "terminalid").equals(terminalid))
                        mine++;
                count.addProperty("chatcount", chat);
                count.addProperty("imgcount", img);
                count.addProperty("terminalcount", events);
                count.addProperty("usercount", mine);
                total += chat + img + events + mine;
                list.add(count);
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalcount", total);
            result.add("terminallist", list);
            return result;
        });
        on("userread", (r, reply) -> {
            JsonObject user = user(r);
            JsonObject result = new JsonObject();
            result.addProperty("terminalid", s(r, "terminalid"));
            for (String kind : new String[]{"authpass", "ownerchange", "kickuser", "authphone"})
                result.add(kind, new JsonArray());
            for (Iterator<JsonObject> it = userEvents.iterator(); it.hasNext(); ) {
                JsonObject e = it.next();
                if (s(e, "userid").equals(s(user, "userid")) && s(e, "terminalid").equals(s(r, "terminalid"))) {
                    result.getAsJsonArray(s(e, "kind")).add(e.get("item"));
                    it.remove();
                }
            }
            return result;
        });
    }

    private void watchCommands() {
        on("addterminal", (r, reply) -> {
            JsonObject user = user(r);
            JsonObject watch = null;
            for (JsonObject w : watches.values())
                if (!empty(s(r, "imei")) && (s(r, "imei").equals(s(w, "imei")) || s(r, "imei").equals(s(w, "terminalid")))
                        || !empty(s(r, "cid")) && s(r, "cid").equals(s(w, "cid")))
                    watch = w;
            if (watch == null)
                throw new Fail(1, "手表不存在");
            String terminalid = s(watch, "terminalid");
            JsonObject owner = owner(terminalid);
            JsonObject b = binding(s(user, "userid"), terminalid);
            JsonObject result = new JsonObject();
            String asking = s(user, "userid") + "/" + terminalid;
            if (b == null && owner != null && watch.getAsJsonObject("config").get("confirmstate").getAsInt() == 0
                    && !approved.remove(asking)) {
                // the owner has closed the watch to new members: the owner is asked
                JsonObject request = new JsonObject();
                request.addProperty("time", LocalDateTime.now().format(TIME));
                request.addProperty("imei", s(watch, "imei"));
                request.addProperty("phone", s(user, "phone"));
                request.addProperty("logid", String.valueOf(++lastId));
                // a request that the owner's app asks about (false: only noted)
                request.addProperty("version", true);
                userEvent(s(owner, "userid"), terminalid, "authphone", request);
                joinRequests.put(s(request, "logid"), asking);
                result.addProperty("ownerphone", s(users.get(s(owner, "userid")), "phone"));
                result.addProperty("confirmstate", 0);
                return result;
            }
            if (b == null) {
                b = new JsonObject();
                for (String f : new String[]{"name", "relation", "birthday", "grade", "mobile", "mobile2", "areacode", "areacode2"})
                    b.addProperty(f, "");
                b.addProperty("userterminalid", String.valueOf(++lastId));
                b.addProperty("userid", s(user, "userid"));
                b.addProperty("terminalid", terminalid);
                b.addProperty("isowner", owner == null ? 1 : 0);
                b.add("events", fill(watch.has("events") ? watch.get("events") : new JsonObject(), LocalDate.now()));
                b.add("chat", watch.has("chat") ? watch.get("chat").deepCopy() : new JsonArray());
                bindings.add(b);
                if (owner == null)
                    owner = b;
            }
            String[][] info = {{"terminalname", "name"}, {"relation", "relation"}, {"height", "height"}, {"weight", "weight"},
                    {"gender", "gender"}, {"mobile", "mobile"}, {"mobile2", "mobile2"}, {"mobiletype", "mobiletype"},
                    {"areacode", "areacode"}, {"areacode2", "areacode2"}};
            for (String[] f : info)
                if (r.has(f[0]) && (!empty(s(r, f[0])) || !b.has(f[1])))
                    b.add(f[1], r.get(f[0]));
            result.addProperty("terminalid", terminalid);
            result.addProperty("userterminalid", s(b, "userterminalid"));
            result.addProperty("ownerphone", s(users.get(s(owner, "userid")), "phone"));
            result.addProperty("confirmstate", 1);
            result.add("gps", watch.getAsJsonObject("config").get("gps"));
            result.add("relatives", watch.getAsJsonObject("config").get("relatives"));
            result.addProperty("isOwner", b.get("isowner").getAsInt());
            return result;
        });
        on("terminallist", (r, reply) -> {
            JsonObject user = user(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : bindings) {
                if (!s(b, "userid").equals(s(user, "userid")))
                    continue;
                String terminalid = s(b, "terminalid");
                JsonObject t = new JsonObject();
                t.addProperty("terminalid", terminalid);
                t.addProperty("userterminalid", s(b, "userterminalid"));
                t.add("isowner", b.get("isowner"));
                t.addProperty("chatCount", b.getAsJsonArray("chat").size());
                int events = 0;
                for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("events").entrySet())
                    events += e.getValue().getAsJsonArray().size();
                t.addProperty("msgCount", events);
                JsonObject icon = new JsonObject();
                icon.addProperty("silence", open("silence", terminalid) ? 1 : 0);
                icon.addProperty("alarm", open("alarm", terminalid) ? 1 : 0);
                icon.addProperty("fencing", list("fencing", terminalid).size() > 0 ? 1 : 0);
                t.add("icon", icon);
                list.add(t);
            }
            return list;
        });
        on("queryuserterminainfolist", (r, reply) -> {
            user(r);
            JsonArray list = new JsonArray();
            for (String id : s(r, "userterminalid").split(","))
                for (JsonObject b : bindings)
                    if (s(b, "userterminalid").equals(id))
                        list.add(copy(b, "userterminalid", "userid", "terminalid", "isowner", "events", "chat"));
            return list;
        });
        on("updateuserterminainfo", (r, reply) -> {
            user(r);
            for (JsonObject b : bindings)
                if (s(b, "userterminalid").equals(s(r, "userterminalid")))
                    for (Map.Entry<String, JsonElement> e : copy(r, "userkey", "userterminalid").entrySet())
                        b.add(e.getKey(), e.getValue());
            return null;
        });
        on("deleteterminal", (r, reply) -> {
            JsonObject user = user(r);
            JsonObject b = binding(s(user, "userid"), s(r, "terminalid"));
            if (b == null)
                throw new Fail(1, "未绑定");
            if (b.get("isowner").getAsInt() == 1 && watchers(s(r, "terminalid")).size() > 1) {
                reply.addProperty("ownerstatus", 2);
                return null;
            }
            bindings.remove(b);
            if (b.get("isowner").getAsInt() == 1)
                for (List<JsonObject> items : lists.values())
                    items.removeIf(i -> s(r, "terminalid").equals(s(i, "terminalid")));
            reply.add("ownerstatus", b.get("isowner"));
            return null;
        });
        on("querywatcherlist", (r, reply) -> {
            user(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : watchers(s(r, "terminalid"))) {
                JsonObject watcher = users.get(s(b, "userid"));
                JsonObject w = new JsonObject();
                w.addProperty("careuserid", s(watcher, "userid"));
                w.add("isowner", b.get("isowner"));
                w.addProperty("username", s(watcher, "username"));
                w.addProperty("careuserkey", s(b, "userterminalid"));
                JsonObject phone = new JsonObject();
                phone.addProperty("phonenumber", empty(s(b, "phone")) ? s(watcher, "phone") : s(b, "phone"));
                phone.addProperty("phonename", s(b, "relation"));
                w.add("phone", phone);
                list.add(w);
            }
            return list;
        });
        on("kickterminaluser", (r, reply) -> {
            user(r);
            JsonObject b = binding(careUser(r), s(r, "terminalid"));
            if (b == null)
                throw new Fail(1, "未绑定");
            bindings.remove(b);
            JsonObject item = new JsonObject();
            item.addProperty("time", LocalDateTime.now().format(TIME));
            item.addProperty("imei", s(watches.get(s(r, "terminalid")), "imei"));
            item.addProperty("terminalid", s(r, "terminalid"));
            userEvent(s(b, "userid"), s(r, "terminalid"), "kickuser", item);
            return null;
        });
        on("changeterminalowner", (r, reply) -> {
            JsonObject user = user(r);
            JsonObject from = binding(s(user, "userid"), s(r, "terminalid"));
            JsonObject to = binding(careUser(r), s(r, "terminalid"));
            if (from == null || to == null)
                throw new Fail(1, "未绑定");
            from.addProperty("isowner", 0);
            to.addProperty("isowner", 1);
            JsonObject item = new JsonObject();
            item.addProperty("time", LocalDateTime.now().format(TIME));
            item.addProperty("imei", s(watches.get(s(r, "terminalid")), "imei"));
            userEvent(s(to, "userid"), s(r, "terminalid"), "ownerchange", item);
            return null;
        });
        on("updateuserterminalinfo2", (r, reply) -> {
            JsonObject user = user(r);
            String userid = r.has("careuserid") ? careUser(r) : s(user, "userid");
            JsonObject b = binding(userid, s(r, "terminalid"));
            if (b == null)
                throw new Fail(1, "未绑定");
            b.addProperty("relation", s(r, "relation"));
            if (r.has("phone"))
                b.addProperty("phone", s(r, "phone"));
            return null;
        });
        on("terminalconfig", (r, reply) -> watch(r).getAsJsonObject("config"));
        on("setworkmode", (r, reply) -> set(r, "workmode", r.get("workmode")));
        on("setvolume", (r, reply) -> {
            set(r, "ring_vol", r.get("ring"));
            return set(r, "call_vol", r.get("call"));
        });
        on("updateconfirmstate", (r, reply) -> set(r, "confirmstate", r.get("confirmstate")));
        for (String cmd : new String[]{"setdatetime", "synctime", "shutdown", "resetterminal", "reset", "search",
                "takepicture", "checkbill"})
            on(cmd, (r, reply) -> {
                TOLD.put(s(watch(r), "terminalid") + "/" + cmd, r);
                return null;
            });
        on("setmonitor", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.addProperty("state", online(watch(r)) ? 0 : 1);
            return result;
        });
        on("locationactive", (r, reply) -> active(watch(r), fill(watch(r).get("location"), LocalDate.now())));
        on("heartrateactive", (r, reply) -> {
            JsonArray rates = daily(watch(r), "heartrate", LocalDate.now().toString(), LocalDate.now().toString(), null);
            return active(watch(r), rates.size() == 0 ? null : rates.get(rates.size() - 1));
        });
    }

    /**
     * Items the app saves, one list per kind: save, update and delete commands, the query, the id
     * field and the renames from request field to query field.
     */
    private void savedLists() {
        crud("alarm", "savealarm", "updatealarm", "deletealarm", "queryalarm", "alarmid");
        crud("silence", "savesilence", "updatesilence", "deletesilence", "querysilence", "silenceid");
        crud("detach", "savedetachnotice", "updatedetachnotice", "deletedetachnotice", "querydetachnotice", "detachId",
                "detachnoticeid:detachId", "begintime:beginTime", "endtime:endTime", "isopen:isOpen");
        crud("whitelist", "savewhitelist", "updatewhitelist", "deletewhitelist", "querywhitelist", "phoneid");
        crud("fencing", "savefencing", "updatefencing", "deletefencingrelation", "getfencinglist", "fencingid");
        crud("warn", null, null, "deleteWarnInfo", "queryWarnInfoList", "id", "warninfoid:id");
        crud("friend", null, "updatefriend", "deletefriend", null, "friendid");

        Command querysilence = commands.get("querysilence");
        on("querysilence", (r, reply) -> {
            reply.addProperty("terminalid", s(r, "terminalid"));
            return querysilence.run(r, reply);
        });
        on("queryfriend", (r, reply) -> {
            JsonObject watch = watch(r);
            if (!lists.containsKey("friend") || list("friend", s(watch, "terminalid")).isEmpty() && !watch.has("friendsLoaded")) {
                watch.addProperty("friendsLoaded", true);
                if (watch.has("friends"))
                    for (JsonElement f : watch.getAsJsonArray("friends")) {
                        JsonObject friend = f.getAsJsonObject().deepCopy();
                        friend.addProperty("terminalid", s(watch, "terminalid"));
                        lists.computeIfAbsent("friend", k -> new ArrayList<>()).add(friend);
                    }
            }
            JsonObject result = new JsonObject();
            result.add("friends", array(list("friend", s(watch, "terminalid")), "terminalid"));
            return result;
        });
        on("queryfencingrelation", (r, reply) -> {
            JsonArray result = new JsonArray();
            for (JsonObject f : list("fencing", s(r, "terminalid")))
                if (s(f, "fencingid").equals(s(r, "fencingid"))) {
                    JsonObject relation = new JsonObject();
                    relation.addProperty("fencingid", s(f, "fencingid"));
                    relation.addProperty("terminalId", s(f, "terminalid"));
                    result.add(relation);
                }
            return result;
        });
        on("heartratemodequery", (r, reply) -> setting("heartRateMode", watch(r)));
        on("heartratemodeupdate", (r, reply) -> save("heartRateMode", watch(r), r, "btime", "etime", "mode", "heartrateopen"));
        on("getquerysiminfoway", (r, reply) -> setting("simInfo", watch(r)));
        on("updatequerysiminfoway", (r, reply) -> save("simInfo", watch(r), r, "cxll", "cxye", "number", "numberll"));
        on("getaskuserterminal", (r, reply) -> setting("ask", watch(r)));
        on("askuserterminal", (r, reply) -> save("ask", watch(r), r, "type", "currentnum", "reward"));
    }

    private void crud(String kind, String save, String update, String delete, String query, String id, String... renames) {
        Map<String, String> names = new HashMap<>();
        for (String rename : renames)
            names.put(rename.split(":")[0], rename.split(":")[1]);
        if (save != null)
            on(save, (r, reply) -> {
                user(r);
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> e : copy(r, "userkey", "userid", "channel").entrySet())
                    item.add(names.containsKey(e.getKey()) ? names.get(e.getKey()) : e.getKey(), e.getValue());
                item.addProperty(id, String.valueOf(++lastId));
                if (kind.equals("fencing"))
                    item.addProperty("relationId", "R" + s(item, id));
                lists.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
                return null;
            });
        if (update != null)
            on(update, (r, reply) -> {
                user(r);
                JsonObject item = find(kind, id, r, names).get(0);
                for (Map.Entry<String, JsonElement> e : copy(r, "userkey", "userid", "channel").entrySet())
                    item.add(names.containsKey(e.getKey()) ? names.get(e.getKey()) : e.getKey(), e.getValue());
                return null;
            });
        if (delete != null)
            on(delete, (r, reply) -> {
                user(r);
                lists.get(kind).removeAll(find(kind, kind.equals("fencing") ? "relationId" : id, r, names));
                return null;
            });
        if (query != null)
            on(query, (r, reply) -> array(list(kind, s(watch(r), "terminalid")), "terminalid"));
    }

    private void reportedData() {
        on("location", (r, reply) -> {
            JsonArray result = new JsonArray();
            result.add(fill(watch(r).get("location"), LocalDate.now()));
            return result;
        });
        on("locus", (r, reply) -> daily(watch(r), "track", s(r, "begintime"), s(r, "endtime"), "dateTime"));
        on("querystepcount", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("stepcount", watch(r).get("stepcount"));
            return result;
        });
        on("querystephourlist", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("hourlist", daily(watch(r), "stepHours", s(r, "begintime"), s(r, "endtime"), "time"));
            return result;
        });
        on("querystepdaylist", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("daylist", daily(watch(r), "stepDays", s(r, "begintime"), s(r, "endtime"), null));
            return result;
        });
        on("heartratequery", (r, reply) -> daily(watch(r), "heartrate", s(r, "strdate"), s(r, "strdate"), null));
        on("sleepcheckinfoget", (r, reply) -> daily(watch(r), "sleep", s(r, "date"), s(r, "date"), null));
        on("getbill", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("sms", watch(r).has("bill") ? watch(r).get("bill") : new JsonArray());
            return result;
        });
        on("terminalread", (r, reply) -> {
            JsonObject b = binding(s(user(r), "userid"), s(r, "terminalid"));
            if (b == null)
                throw new Fail(1, "未绑定");
            JsonObject result = b.getAsJsonObject("events");
            b.add("events", new JsonObject());
            for (String kind : new String[]{"isdetached", "sosmsg", "ischager", "islowbat", "pushfencing"})
                if (!result.has(kind))
                    result.add(kind, new JsonArray());
            result.addProperty("terminalid", s(r, "terminalid"));
            result.addProperty("userterminalname", s(b, "name"));
            return result;
        });
        on("querychatmsg", (r, reply) -> {
            JsonObject b = binding(s(user(r), "userid"), s(r, "terminalid"));
            if (b == null)
                throw new Fail(1, "未绑定");
            JsonObject result = new JsonObject();
            result.addProperty("terminalid", s(r, "terminalid"));
            JsonArray voice = new JsonArray(), img = new JsonArray();
            for (JsonElement c : b.getAsJsonArray("chat")) {
                JsonObject msg = copy(c.getAsJsonObject(), "file");
                if (!msg.has("time"))
                    msg.addProperty("time", System.currentTimeMillis());
                (msg.has("imgType") ? img : voice).add(msg);
            }
            b.add("chat", new JsonArray());
            result.add("voice", voice);
            result.add("img", img);
            return result;
        });
    }

    private void contentCommands() {
        on("querychannelconfig", (r, reply) -> data.get("channel"));
        on("getallterminalconfig", (r, reply) -> {
            JsonObject result = data.getAsJsonObject("terminalFeatures").deepCopy();
            result.addProperty("cid", s(r, "cid"));
            return result;
        });
        on("getnewapp", (r, reply) -> {
            JsonObject app = data.getAsJsonObject("newApp").deepCopy();
            // an app older than the newest release is given the package's address
            String newest = newestAppCode != null ? newestAppCode : s(app, "code");
            if (Integer.parseInt(newest) > Integer.parseInt(s(r, "ver")))
                app.addProperty("url", filesUrl + s(app, "file"));
            return app;
        });
        on("getdownloadurl", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("url", data.get("downloadUrl"));
            return result;
        });
        on("askversion", (r, reply) -> data.get("askVersion"));
        on("productpayquery", (r, reply) -> data.get("products"));
        on("productpicpayquery", (r, reply) -> {
            JsonElement pictures = data.getAsJsonObject("productPictures").get(s(r, "productpayid"));
            return pictures == null ? new JsonArray() : pictures;
        });
        on("productpaygeturl", (r, reply) -> {
            JsonObject result = new JsonObject();
            result.add("producturl", data.getAsJsonObject("productUrls").get(s(r, "producttype")));
            return result;
        });
        on("productpicpaydown", (r, reply) -> null);
        on("getPushInfo", (r, reply) -> {
            JsonElement ad = data.getAsJsonObject("adPush").get(s(r, "pushadid"));
            if (ad == null)
                throw new Fail(1, "没有推送");
            return ad;
        });
    }

    // ---- file commands (port 11647): first byte is the type ----

    private byte[] file(byte[] body) throws IOException {
        int type = body[0];
        JsonObject json;
        byte[] content = new byte[0];
        if (type == 10 || type == 8 || type == 4) {
            int n = (body[1] & 0xff) << 24 | (body[2] & 0xff) << 16 | (body[3] & 0xff) << 8 | (body[4] & 0xff);
            json = JsonParser.parseString(new String(body, 5, n, StandardCharsets.UTF_8)).getAsJsonObject();
            content = Arrays.copyOfRange(body, 5 + n, body.length);
        } else {
            json = JsonParser.parseString(new String(body, 1, body.length - 1, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        switch (type) {
            case 10: // head picture of a bound watch
                files.put("head/" + s(json, "userterminalid"), content);
                return new byte[]{10};
            case 9: {
                byte[] head = files.get("head/" + s(json, "userterminalid"));
                if (head == null)
                    return new byte[]{1};
                byte[] reply = new byte[1 + 256 + head.length];
                reply[0] = 1;
                System.arraycopy(head, 0, reply, 257, head.length);
                return reply;
            }
            case 8: { // voice reminder
                List<JsonObject> warns = list("warn", s(json, "terminalid"));
                if (data.has("voiceScheduleLimit") && warns.size() >= data.get("voiceScheduleLimit").getAsInt())
                    return new byte[]{5};
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(++lastId));
                item.addProperty("terminalid", s(json, "terminalid"));
                item.addProperty("warnTime", s(json, "time"));
                item.addProperty("warnContent", s(json, "warnContent"));
                item.addProperty("isDown", 0);
                lists.computeIfAbsent("warn", k -> new ArrayList<>()).add(item);
                files.put("warn/" + s(item, "id"), content);
                return ("\u0004" + s(item, "id")).getBytes(StandardCharsets.UTF_8);
            }
            case 4: // voice message to the watch
                files.put("chat/" + (++lastId), content);
                return new byte[]{4};
            case 3:
            case 6: { // voice or picture from the watch, by msgid
                for (JsonObject w : watches.values())
                    if (w.has("chat"))
                        for (JsonElement c : w.getAsJsonArray("chat"))
                            if (s(json, "msgid").equals(s(c.getAsJsonObject(), "msgid"))) {
                                byte[] f = Files.readAllBytes(new File(dataDir, s(c.getAsJsonObject(), "file")).toPath());
                                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                                reply.write(type);
                                reply.write(f);
                                return reply.toByteArray();
                            }
                return new byte[]{0};
            }
            default: // 5, 7: the app has the file; nothing to answer
                return null;
        }
    }

    // ---- state helpers ----

    private JsonObject text(JsonObject r) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(s(r, "phone"), code);
        System.out.println("[platform] SMS to " + s(r, "phone") + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) throws Fail {
        if (code == null || !code.equals(SMS.get(phone)))
            throw new Fail(6, "验证码错误");
        SMS.remove(phone);
    }

    private JsonObject newUser(String username, String password, String country) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(++lastId));
        user.addProperty("username", username);
        user.addProperty("userpwd", password);
        user.addProperty("nickname", username);
        user.addProperty("phone", username);
        user.addProperty("areacode", country);
        users.put(s(user, "userid"), user);
        return user;
    }

    private JsonObject session(JsonObject user) {
        String key = new BigInteger(128, RANDOM).toString(16);
        while (key.length() < 32)
            key = "0" + key;
        userkeys.put(key, s(user, "userid"));
        JsonObject result = copy(user, "userpwd", "unnid");
        result.addProperty("userkey", key);
        result.addProperty("products", String.valueOf(data.getAsJsonObject("channel").get("products")));
        result.addProperty("channel", "默认渠道");
        result.addProperty("type", user.has("unnid") ? "1" : "0");
        return result;
    }

    private JsonObject bindOther(JsonObject user, JsonObject r) {
        tie(user, s(r, "unnid"));
        user.addProperty("nickname", s(r, "nickname"));
        return session(user);
    }

    /**
     * A WeChat id signs in to one account: the one it is tied to last.
     */
    private void tie(JsonObject user, String unnid) {
        for (JsonObject other : users.values())
            if (unnid.equals(s(other, "unnid")))
                other.remove("unnid");
        user.addProperty("unnid", unnid);
    }

    private JsonObject user(JsonObject r) throws Fail {
        String userid = userkeys.get(String.valueOf(s(r, "userkey")));
        if (userid == null)
            throw new Fail(1, "userkey 无效");
        return users.get(userid);
    }

    private JsonObject byName(String username) {
        return byField("username", username);
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject user : users.values())
            if (value != null && value.equals(s(user, field)))
                return user;
        return null;
    }

    private String careUser(JsonObject r) throws Fail {
        if (users.containsKey(s(r, "careuserid")))
            return s(r, "careuserid");
        JsonObject user = byName(s(r, "username"));
        if (user == null)
            throw new Fail(1, "用户不存在");
        return s(user, "userid");
    }

    private JsonObject watch(JsonObject r) throws Fail {
        JsonObject watch = watches.get(s(r, "terminalid"));
        if (watch == null)
            throw new Fail(1, "手表不存在");
        return watch;
    }

    private static boolean online(JsonObject watch) {
        return !watch.has("online") || watch.get("online").getAsBoolean();
    }

    private JsonObject active(JsonObject watch, JsonElement content) {
        JsonObject result = new JsonObject();
        result.addProperty("state", online(watch) && content != null ? 0 : 3);
        if (online(watch))
            result.add("content", content);
        return result;
    }

    private JsonElement set(JsonObject r, String field, JsonElement value) throws Fail {
        watch(r).getAsJsonObject("config").add(field, value);
        return null;
    }

    private JsonElement setting(String kind, JsonObject watch) {
        JsonObject saved = settings.get(kind + "/" + s(watch, "terminalid"));
        if (saved != null)
            return saved;
        return watch.has(kind) ? watch.get(kind) : new JsonObject();
    }

    private JsonElement save(String kind, JsonObject watch, JsonObject r, String... fields) {
        JsonObject saved = setting(kind, watch).getAsJsonObject().deepCopy();
        for (String field : fields)
            if (r.has(field))
                saved.add(field, r.get(field));
        settings.put(kind + "/" + s(watch, "terminalid"), saved);
        return null;
    }

    private JsonObject binding(String userid, String terminalid) {
        for (JsonObject b : bindings)
            if (s(b, "userid").equals(userid) && s(b, "terminalid").equals(terminalid))
                return b;
        return null;
    }

    private JsonObject owner(String terminalid) {
        for (JsonObject b : watchers(terminalid))
            if (b.get("isowner").getAsInt() == 1)
                return b;
        return null;
    }

    private List<JsonObject> watchers(String terminalid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject b : bindings)
            if (s(b, "terminalid").equals(terminalid))
                result.add(b);
        return result;
    }

    private void userEvent(String userid, String terminalid, String kind, JsonObject item) {
        JsonObject e = new JsonObject();
        e.addProperty("userid", userid);
        e.addProperty("terminalid", terminalid);
        e.addProperty("kind", kind);
        e.add("item", item);
        userEvents.add(e);
    }

    private List<JsonObject> list(String kind, String terminalid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : lists.getOrDefault(kind, new ArrayList<>()))
            if (terminalid.equals(s(item, "terminalid")))
                result.add(item);
        return result;
    }

    private boolean open(String kind, String terminalid) {
        for (JsonObject item : list(kind, terminalid))
            if (item.has("isopen") && item.get("isopen").getAsInt() == 1)
                return true;
        return false;
    }

    private List<JsonObject> find(String kind, String field, JsonObject r, Map<String, String> names) throws Fail {
        String param = field;
        for (Map.Entry<String, String> e : names.entrySet())
            if (e.getValue().equals(field))
                param = e.getKey();
        List<String> ids = Arrays.asList(String.valueOf(s(r, param)).split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : lists.getOrDefault(kind, new ArrayList<>()))
            if (s(item, field) != null && ids.contains(s(item, field)))
                found.add(item);
        if (found.isEmpty())
            throw new Fail(1, "不存在");
        return found;
    }

    /**
     * The daily series of a watch for each day from..to, kept within [from, to] by field when given.
     */
    private JsonArray daily(JsonObject watch, String series, String from, String to, String field) {
        JsonArray result = new JsonArray();
        if (!watch.has(series) || from == null || to == null)
            return result;
        LocalDate day = day(from);
        LocalDate last = day(to);
        for (int n = 0; !day.isAfter(last) && n < 62; day = day.plusDays(1), n++)
            for (JsonElement item : watch.getAsJsonArray(series)) {
                JsonObject filled = fill(item, day).getAsJsonObject();
                String at = field == null ? null : s(filled, field);
                if (at == null || at.compareTo(from) >= 0 && at.compareTo(to) <= 0)
                    result.add(filled);
            }
        return result;
    }

    /** The day of a time the app sends, "yyyy-MM-dd..." (or unpadded, "yyyy-M-d") or "yyyyMMdd...". */
    private static LocalDate day(String time) {
        return time.charAt(4) == '-' ? LocalDate.parse(time.split(" ")[0], DateTimeFormatter.ofPattern("y-M-d")) : LocalDate.parse(time.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static JsonElement fill(JsonElement template, LocalDate day) {
        if (template == null)
            return null;
        Matcher m = DATE.matcher(template.toString().replace("{now}", LocalDateTime.now().format(STAMP)));
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            LocalDate d = day.plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", "")));
            m.appendReplacement(text, m.group(1).equals("day") ? d.format(DateTimeFormatter.BASIC_ISO_DATE) : d.toString());
        }
        m.appendTail(text);
        return JsonParser.parseString(text.toString());
    }

    private static JsonArray array(List<JsonObject> items, String... skip) {
        JsonArray result = new JsonArray();
        for (JsonObject item : items)
            result.add(copy(item, skip));
        return result;
    }

    private static JsonObject copy(JsonObject o, String... skip) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!Arrays.asList(skip).contains(e.getKey()) && !"cmd".equals(e.getKey()))
                result.add(e.getKey(), e.getValue().deepCopy());
        return result;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
