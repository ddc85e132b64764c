// Stand-in for the HTTP services the app calls: the profile API /serviceapi, the account and ads API under /parent/v2 and the weather API under /apistore/weatherservice; for local runs and tests only.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * /serviceapi takes the command in the "cmd" header and a JSON body, or a multipart form with "json"
 * and "file" parts; it answers code (4 bytes), JSON length (4 bytes), JSON, file length (8 bytes, 0).
 * /files/ serves the data folder's files/. Profiles and pictures the app saves stay in memory. Accounts come from /openLogin (password:
 * "accounts"."defaultPassword" of the data file); /login sets a session cookie that /adverts needs
 * (else 401); the adverts are "adverts" of the data file. The weather answers come from "weather" of the
 * data file: "cities" by name with "info" (cityinfo), "today" (cityid, cityname) and "recent"
 * (recentweathers); "*" answers any other name, with {city} and {code} filled in; {date} and {date+N}
 * as in WatchPlatform.
 */
public class WebApis {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private final File dataDir;
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> cityCodes = new HashMap<>();

    public WebApis(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        dataDir = dataFile.getAbsoluteFile().getParentFile();
    }

    /**
     * Starts the HTTP stand-in on port (0: any free port) and returns the bound port.
     */
    public static int start(int port, File dataFile) throws IOException {
        WebApis apis = new WebApis(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                apis.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/watch-data.json");
        System.out.println("HTTP APIs on " + start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, dataFile));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        if (path.equals("/serviceapi")) {
            serviceApi(exchange, body);
        } else if (path.startsWith("/pictures/") && pictures.containsKey(path.substring(10))) {
            reply(exchange, 200, "image/png", pictures.get(path.substring(10)));
        } else if (path.startsWith("/files/") && new File(dataDir, path).isFile()) {
            reply(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(dataDir, path).toPath()));
        } else if (path.startsWith("/parent/v2/")) {
            account(exchange, path.substring(11), form(new String(body, StandardCharsets.UTF_8)));
        } else if (path.startsWith("/apistore/weatherservice/")) {
            weather(exchange, path.substring(25), form(exchange.getRequestURI().getRawQuery()));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void serviceApi(HttpExchange exchange, byte[] body) throws IOException {
        String cmd = exchange.getRequestHeaders().getFirst("cmd");
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = new HashMap<>();
        if (type.startsWith("multipart/"))
            parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        else
            parts.put("json", body);
        JsonObject request = JsonParser.parseString(new String(parts.get("json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String userid = WatchPlatform.s(request, "userid");
        JsonObject profile = profiles.computeIfAbsent(String.valueOf(userid), k -> new JsonObject());
        int code = 0;
        JsonObject result = new JsonObject();
        if ("getuserinfo".equals(cmd)) {
            result = profile;
        } else if ("updateuserinfo".equals(cmd)) {
            for (String field : new String[]{"name", "address", "area", "description", "age", "sex"})
                if (request.has(field))
                    profile.add(field, request.get(field));
            if (parts.containsKey("file")) {
                String id = new BigInteger(64, RANDOM).toString(16);
                pictures.put(id, parts.get("file"));
                profile.addProperty("pictureid", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/" + id);
            }
        } else {
            code = 1;
        }
        byte[] json = result.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) (code >> 24), (byte) (code >> 16), (byte) (code >> 8), (byte) code});
        out.write(new byte[]{(byte) (json.length >> 24), (byte) (json.length >> 16), (byte) (json.length >> 8), (byte) json.length});
        out.write(json);
        out.write(new byte[8]);
        reply(exchange, 200, "application/octet-stream", out.toByteArray());
    }

    private void account(HttpExchange exchange, String api, Map<String, String> form) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String session = cookie.contains("SESSION=") ? cookie.substring(cookie.indexOf("SESSION=") + 8).split(";")[0] : "";
        JsonObject result = new JsonObject();
        switch (api) {
            case "openLogin":
                accounts.putIfAbsent(form.get("tpAccount"), data.getAsJsonObject("accounts").get("defaultPassword").getAsString());
                result.addProperty("account", form.get("tpAccount"));
                break;
            case "login":
                String password = accounts.get(form.get("accountName"));
                if (password == null || !password.equals(form.get("password"))) {
                    result.addProperty("error_code", "90000");
                    result.addProperty("description", "账号无效");
                    json(exchange, 400, result);
                    return;
                }
                String token = new BigInteger(128, RANDOM).toString(16);
                sessions.put(token, form.get("accountName"));
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                break;
            case "logout":
                sessions.remove(session);
                break;
            case "adverts":
                if (!sessions.containsKey(session)) {
                    result.addProperty("error_code", "401");
                    json(exchange, 401, result);
                    return;
                }
                result.addProperty("paging", false);
                result.add("result", data.has("adverts") ? data.get("adverts") : new JsonArray());
                break;
            default:
                json(exchange, 404, result);
                return;
        }
        json(exchange, 200, result);
    }

    private void weather(HttpExchange exchange, String api, Map<String, String> query) throws IOException {
        JsonObject cities = data.getAsJsonObject("weather").getAsJsonObject("cities");
        String city = query.containsKey("cityname") ? query.get("cityname") : cityCodes.get(query.get("cityid"));
        JsonObject entry = null;
        for (Map.Entry<String, JsonElement> e : cities.entrySet())
            if (e.getKey().equals(city) || Objects.equals(WatchPlatform.s(e.getValue().getAsJsonObject().getAsJsonObject("info"), "cityCode"), query.get("cityid"))) {
                entry = e.getValue().getAsJsonObject();
                city = e.getKey();
            }
        if (entry == null && city != null)
            entry = cities.getAsJsonObject("*");
        JsonObject result = new JsonObject();
        result.addProperty("errNum", entry == null ? -1 : 0);
        result.addProperty("errMsg", entry == null ? "no city" : "success");
        if (entry != null) {
            String code = "W" + Math.abs(city.hashCode());
            cityCodes.put(code, city);
            String part = api.equals("cityinfo") ? "info" : api.equals("recentweathers") ? "recent" : "today";
            String text = entry.get(part).toString().replace("{city}", city).replace("{code}", code);
            for (int n = 7; n >= 0; n--)
                text = text.replace("{date+" + n + "}", LocalDate.now().plusDays(n).toString());
            result.add("retData", JsonParser.parseString(text.replace("{date}", LocalDate.now().toString())));
        }
        json(exchange, 200, result);
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd)
                continue;
            String content = part.substring(headEnd + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text != null)
            for (String pair : text.split("&"))
                if (pair.contains("="))
                    form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
