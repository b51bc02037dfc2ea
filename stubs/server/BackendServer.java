// Stand-in for the app's backend (the operations of core/ApiUrls and the marketing model URL): a small local HTTP server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the JSON POSTs of the app's request classes at {base}/{apiVersion}/{op}[?query] and the
 * marketing model at {base}/udm/{deviceId}, from the data files in one folder (see README there);
 * serves the files those answers name under {base}/files/ and small HTML pages under {base}/page/;
 * takes the user model and marketing model uploads at {base}/um/ and {base}/mm/{deviceId}/{file}.
 * Registered devices, users, push ids, ad statistics, purchase attempts and uploads are kept in memory.
 * Purchases are never validated. Times in the data are minutes before the server started.
 */
public class BackendServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final long startSec = System.currentTimeMillis() / 1000L;
    private final JSONObject config;
    private final JSONArray sources, news, languages, ads, products, marketing;
    private final Map<String, byte[]> packages = new HashMap<>();
    private final Map<String, Long> unpackedSizes = new HashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();

    /** Args: port (0 for a free one, default 8080) and the data folder (default stubs/server/data). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        BackendServer server = start(port, data);
        System.out.println("Backend stand-in on " + server.baseUrl() + " (data " + data.getAbsolutePath() + ")");
    }

    public static BackendServer start(int port, File dataDir) throws IOException, JSONException {
        return new BackendServer(port, dataDir);
    }

    private BackendServer(int port, File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        config = new JSONObject(read("configuration.json"));
        sources = new JSONArray(read("sources.json"));
        news = new JSONArray(read("news.json"));
        languages = new JSONArray(read("languages.json"));
        ads = new JSONArray(read("ads.json"));
        products = new JSONArray(read("products.json"));
        marketing = new JSONArray(read("marketing.json"));
        for (int i = 0; i < products.length(); i++) {
            packTheme(products.getJSONObject(i).getString("product_id"));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The request bodies received for an operation (e.g. "register", "updateAdsStatistics"), oldest first. */
    public synchronized List<JSONObject> recorded(String op) {
        return new ArrayList<>(records.getOrDefault(op, Collections.emptyList()));
    }

    /** An error the client gets as HTTP status code with {status: "error", description}. */
    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String description) {
            super("KIBO API ERROR: " + description);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        // From the raw target: a base ending in "/" gives "//v1/op", which URI would read as a host.
        String path = ex.getRequestURI().toString().split("\\?")[0];
        List<String> p = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) p.add(s);
        }
        try {
            if (p.size() == 3 && p.get(0).equals("files")) {
                serveFile(ex, p.get(1), p.get(2));
                return;
            }
            if (p.size() == 3 && p.get(0).equals("page")) {
                send(ex, 200, "text/html; charset=utf-8", page(p.get(1), p.get(2)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (p.size() == 3 && (p.get(0).equals("um") || p.get(0).equals("mm"))) {
                sendJson(ex, 200, upload(p.get(0).equals("um") ? "uploadUserModel" : "uploadMarketingModel", p.get(1), p.get(2), ex));
                return;
            }
            JSONObject body = readBody(ex);
            JSONObject answer;
            if (p.size() == 2 && p.get(0).equals("udm")) {
                answer = marketingModel(body);
            } else if (p.size() == 2 && p.get(0).equals(config.getString("api_version"))) {
                answer = api(p.get(1), body);
            } else {
                throw new ApiError(404, "no operation at " + path);
            }
            sendJson(ex, 200, answer);
        } catch (ApiError e) {
            sendJson(ex, e.code, error(e.getMessage()));
        } catch (JSONException e) {
            sendJson(ex, 400, error("KIBO API ERROR: bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error("KIBO API ERROR: " + e));
        }
    }

    private synchronized JSONObject api(String op, JSONObject body) throws ApiError, JSONException {
        records.computeIfAbsent(op, k -> new ArrayList<>()).add(body);
        System.out.println("[backend] " + op + " from " + body.optString("device_id", "?"));
        switch (op) {
            case "register": return register(body);
            case "addUser": return addUser(body);
            case "GcmRegistration": return gcmRegistration(body);
            case "addPurchase": return error("purchase not validated: the stand-in backend validates no purchase");
            case "updateAdsStatistics": return adsStatistics(body);
            case "getConfiguration": return configuration(body);
            case "getLanguages": return languages(body);
            case "getSources": return sources(body);
            case "getUpdatedSources": return updatedSources(body);
            case "getNews": return news(body);
            case "getAds": return ads(body);
            case "getProductsStore": return productsStore(body);
            case "downloadProduct": return downloadProduct(body);
            default: throw new ApiError(404, "unknown operation " + op);
        }
    }

    // ---------------------------------------------------------------- users

    /** Hands out a user id per device and keeps it; a device registering again keeps its id. */
    private JSONObject register(JSONObject body) throws ApiError, JSONException {
        String deviceId = need(body, "device_id");
        JSONObject device = devices.get(deviceId);
        if (device == null) {
            device = new JSONObject().put("user_id", "u" + (devices.size() + 1)).put("registered_at", now());
            devices.put(deviceId, device);
        }
        device.put("device", body.optJSONObject("device")).put("channels", body.optJSONArray("channels"))
                .put("package_name", body.optString("package_name")).put("referrer", body.optString("referrer"));
        String userId = device.getString("user_id");
        return ok().put("user_id", userId).put("url_share", baseUrl() + "/page/share/" + userId);
    }

    /** A signed-in user (by e-mail) gets a referrer id of their own; who referred them is kept. */
    private JSONObject addUser(JSONObject body) throws ApiError, JSONException {
        String email = need(body, "user_id");
        JSONObject account = accounts.get(email);
        if (account == null) {
            account = new JSONObject().put("referrer_id", "r" + (accounts.size() + 1))
                    .put("referred_by", body.optString("referrer_id"));
            accounts.put(email, account);
        }
        account.put("device_id", body.optString("device_id")).put("registers_type", body.optInt("registers_type"));
        return ok().put("referrer_id", account.getString("referrer_id"));
    }

    private JSONObject gcmRegistration(JSONObject body) throws ApiError, JSONException {
        String deviceId = need(body, "device_id");
        String pushId = need(body, "registration_id");
        JSONObject device = devices.get(deviceId);
        if (device != null) device.put("registration_id", pushId);
        return ok();
    }

    private JSONObject adsStatistics(JSONObject body) throws ApiError, JSONException {
        need(body, "device_id");
        JSONArray list = body.getJSONArray("ads");
        int events = 0;
        for (int i = 0; i < list.length(); i++) {
            events += list.getJSONObject(i).getJSONArray("timestamps").length();
        }
        return ok().put("events", events);
    }

    // ---------------------------------------------------------------- configuration and languages

    private JSONObject configuration(JSONObject body) throws JSONException {
        JSONObject answer = ok().put("next_update", String.valueOf(config.getInt("next_update_minutes")))
                .put("geo", config.getString("geo"))
                .put("products", config.getJSONArray("products"))
                .put("news_supported_languages", newsLanguages().toString());
        JSONObject device = devices.get(body.optString("device_id"));
        if (device != null) answer.put("user_id", device.getString("user_id"));
        return answer;
    }

    /** {"default": ..., "languages": [...]}: the languages the sources are in. */
    private JSONObject newsLanguages() throws JSONException {
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < sources.length(); i++) {
            String language = sources.getJSONObject(i).getString("language");
            if (!seen.contains(language)) {
                seen.add(language);
                list.put(language);
            }
        }
        return new JSONObject().put("default", config.getString("news_default_language")).put("languages", list);
    }

    /** As the app resolves it: the whole code upper-cased, else its first two letters, else the default. */
    private String newsLanguage(String code) throws JSONException {
        JSONArray supported = newsLanguages().getJSONArray("languages");
        String full = code.toUpperCase();
        String two = full.length() >= 2 ? full.substring(0, 2) : full;
        for (String candidate : new String[]{full, two}) {
            for (int i = 0; i < supported.length(); i++) {
                if (supported.getString(i).equals(candidate)) return candidate;
            }
        }
        return config.getString("news_default_language");
    }

    /** The packs in the format the app reads whose file exists, each with its download address here. */
    private JSONObject languages(JSONObject body) throws JSONException {
        String format = body.optString("language_pack_format", "");
        JSONArray list = new JSONArray();
        for (int i = 0; i < languages.length(); i++) {
            JSONObject l = languages.getJSONObject(i);
            File file = new File(dataDir, l.getString("file"));
            if ((!format.isEmpty() && !format.equals(l.optString("format"))) || !file.isFile()) continue;
            list.put(new JSONObject().put("id", l.getString("id")).put("status", l.getInt("status"))
                    .put("name", l.getString("name")).put("native_name", l.getString("native_name"))
                    .put("version_updated", l.getInt("version_updated"))
                    .put("url", baseUrl() + "/files/langpacks/" + file.getName()));
        }
        return ok().put("languages", list);
    }

    // ---------------------------------------------------------------- sources and news

    /** Per channel asked for: sources added, changed or deleted after its last_update. */
    private JSONObject sources(JSONObject body) throws JSONException {
        String language = newsLanguage(body.optString("language", ""));
        JSONArray added = new JSONArray(), updated = new JSONArray(), deleted = new JSONArray();
        JSONArray channels = body.getJSONArray("channels");
        for (int c = 0; c < channels.length(); c++) {
            String channel = channels.getJSONObject(c).getString("channel_id");
            long since = seconds(channels.getJSONObject(c).optLong("last_update", 0L));
            for (int i = 0; i < sources.length(); i++) {
                JSONObject s = sources.getJSONObject(i);
                if (!channel.equals(s.getString("channel")) || !language.equals(s.getString("language"))) continue;
                long addedAt = ago(s, "added_min_ago");
                if (s.has("deleted_min_ago")) {
                    if (since > 0 && addedAt <= since && ago(s, "deleted_min_ago") > since) {
                        deleted.put(new JSONObject().put("source_id", s.getInt("source_id")));
                    }
                } else if (addedAt > since) {
                    added.put(source(s));
                } else if (s.has("updated_min_ago") && ago(s, "updated_min_ago") > since) {
                    updated.put(source(s));
                }
            }
        }
        return ok().put("new", added).put("updated", updated).put("deleted", deleted);
    }

    private JSONObject updatedSources(JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("sources");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = find(sources, "source_id", ids.getString(i));
            if (s != null && !s.has("deleted_min_ago")) list.put(source(s));
        }
        return ok().put("sources", list);
    }

    /** news[0] maps each channel asked for to its items published after that channel's last_update. */
    private JSONObject news(JSONObject body) throws JSONException {
        String language = newsLanguage(body.optString("language", ""));
        JSONObject byChannel = new JSONObject();
        JSONArray channels = body.getJSONArray("channels");
        for (int c = 0; c < channels.length(); c++) {
            String channel = channels.getJSONObject(c).getString("channel_id");
            long since = seconds(channels.getJSONObject(c).optLong("last_update", 0L));
            JSONArray items = new JSONArray();
            for (int i = 0; i < news.length(); i++) {
                JSONObject n = news.getJSONObject(i);
                JSONObject s = find(sources, "source_id", n.getString("source_id"));
                long published = ago(n, "published_min_ago");
                if (s == null || s.has("deleted_min_ago") || published <= since
                        || !channel.equals(s.getString("channel")) || !language.equals(s.getString("language"))) continue;
                String page = baseUrl() + "/page/news/" + n.getInt("id");
                items.put(new JSONObject().put("id", String.valueOf(n.getInt("id")))
                        .put("title", n.getString("title")).put("description", n.getString("description"))
                        .put("published_time", published)
                        .put("expired_time", published + n.getInt("expires_in_days") * 86400L)
                        .put("image_url", baseUrl() + "/files/img/news-" + n.getInt("id") + ".png")
                        .put("video_url", "").put("source_url", page).put("share_url", page)
                        .put("source_id", n.getInt("source_id")));
            }
            byChannel.put(channel, items);
        }
        return ok().put("news", new JSONArray().put(byChannel));
    }

    private JSONObject source(JSONObject s) throws JSONException {
        int id = s.getInt("source_id");
        return new JSONObject().put("source_id", id).put("source_name", s.getString("source_name"))
                .put("source_url_icon", baseUrl() + "/files/img/source-" + id + ".png")
                .put("source_type", s.getInt("source_type"));
    }

    /** The entry of a data list whose key has this value, or null. */
    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    // ---------------------------------------------------------------- ads and store

    /** The ads of the channels and language asked for, active from an hour before the server started. */
    private JSONObject ads(JSONObject body) throws JSONException {
        String language = body.optString("language", "").toUpperCase();
        JSONArray list = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject a = ads.getJSONObject(i);
            JSONArray adLanguages = a.optJSONArray("languages");
            if (!asks(body, a.getString("channel"))
                    || (adLanguages != null && !adLanguages.toString().contains("\"" + language + "\""))) continue;
            JSONObject ad = new JSONObject(a.toString());
            ad.remove("channel");
            ad.remove("languages");
            ad.remove("active_days");
            String id = a.getString("id");
            list.put(ad.put("start_time", startSec - 3600L).put("end_time", startSec + a.getInt("active_days") * 86400L)
                    .put("click_URL", baseUrl() + "/page/ad/" + id)
                    .put("image_URL", baseUrl() + "/files/img/ad-" + id + ".png"));
        }
        return ok().put("ads", list);
    }

    private JSONObject productsStore(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject pr = products.getJSONObject(i);
            String id = pr.getString("product_id");
            if (!asks(body, String.valueOf(pr.getInt("channel_id")))) continue;
            list.put(new JSONObject().put("product_id", id).put("status", pr.getString("status"))
                    .put("name", pr.getString("name")).put("description", pr.getString("description"))
                    .put("google_id", pr.getString("google_id"))
                    .put("small_thumbnail", baseUrl() + "/files/img/theme-" + id + "-small.png")
                    .put("large_thumbnail", baseUrl() + "/files/img/theme-" + id + "-large.png")
                    .put("channel_id", pr.getInt("channel_id")).put("type", pr.getString("type"))
                    .put("order", pr.getInt("order"))
                    .put("package_size_initial", packages.get(id).length)
                    .put("package_size_final", unpackedSizes.get(id)));
        }
        return ok().put("products", list);
    }

    /** Free products get their package's address; no purchase is ever validated, so the others are refused. */
    private JSONObject downloadProduct(JSONObject body) throws ApiError, JSONException {
        String id = need(body, "product_id");
        JSONObject product = find(products, "product_id", id);
        if (product == null) return ok().put("download_status", "error").put("package_url", "");
        boolean free = product.getString("status").equals("free");
        return ok().put("download_status", free ? "valid" : "invalid")
                .put("package_url", free ? baseUrl() + "/files/themes/" + id + ".zip" : "");
    }

    /** data: the models of the languages asked for whose date differs from the app's; {} when there is none. */
    private synchronized JSONObject marketingModel(JSONObject body) throws JSONException {
        records.computeIfAbsent("marketingModel", k -> new ArrayList<>()).add(body);
        JSONArray asked = body.getJSONArray("languages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject l = asked.getJSONObject(i);
            for (int j = 0; j < marketing.length(); j++) {
                JSONObject m = marketing.getJSONObject(j);
                if (m.getString("lang").equals(l.getString("lang")) && !m.getString("date").equals(l.optString("date"))) {
                    list.put(new JSONObject().put("lang", m.getString("lang")).put("date", m.getString("date"))
                            .put("get", baseUrl() + "/files/marketing/" + new File(m.getString("file")).getName()));
                }
            }
        }
        return ok().put("data", list.length() > 0 ? list : new JSONObject());
    }

    /**
     * A file as the app's FileUploader sends it: one multipart part, gzipped when compressed. Kept
     * for recorded(op) as {device_id, file, content}.
     */
    private JSONObject upload(String op, String deviceId, String name, HttpExchange ex) throws IOException, JSONException, ApiError {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n");
        int end = body.lastIndexOf("\r\n--" + type.replaceFirst(".*boundary=", ""));
        if (!type.startsWith("multipart/form-data") || start < 0 || end < start) throw new ApiError(400, "not a multipart upload");
        byte[] data = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        if (data.length > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
            data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        JSONObject file = new JSONObject().put("device_id", deviceId)
                .put("file", URLDecoder.decode(name, StandardCharsets.UTF_8)).put("content", new String(data, StandardCharsets.UTF_8));
        synchronized (this) {
            records.computeIfAbsent(op, k -> new ArrayList<>()).add(file);
        }
        System.out.println("[backend] " + op + " " + file.getString("file") + " from " + deviceId);
        return ok();
    }

    // ---------------------------------------------------------------- files and pages

    private void serveFile(HttpExchange ex, String kind, String name) throws IOException, JSONException, ApiError {
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (kind.equals("langpacks")) {
            bytes = listedFile(languages, "file", name);
        } else if (kind.equals("marketing")) {
            bytes = listedFile(marketing, "file", name);
            type = "text/plain; charset=utf-8";
        } else if (kind.equals("themes") && name.endsWith(".zip")) {
            bytes = packages.get(name.substring(0, name.length() - 4));
            type = "application/zip";
        } else if (kind.equals("img") && name.endsWith(".png")) {
            bytes = png(name);
            type = "image/png";
        }
        if (bytes == null) throw new ApiError(404, "no file " + kind + "/" + name);
        send(ex, 200, type, bytes);
    }

    /** Only files the data lists are served. */
    private byte[] listedFile(JSONArray list, String key, String name) throws IOException, JSONException {
        for (int i = 0; i < list.length(); i++) {
            File file = new File(dataDir, list.getJSONObject(i).getString(key));
            if (file.getName().equals(name) && file.isFile()) return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    /** The page a news item's source_url/share_url, an ad's click_URL or the sharing URL opens. */
    private synchronized String page(String kind, String id) throws JSONException, ApiError {
        String title = null, text = "";
        JSONObject item = kind.equals("news") ? find(news, "id", id) : kind.equals("ad") ? find(ads, "id", id)
                : kind.equals("share") ? find(new JSONArray(devices.values()), "user_id", id) : null;
        if (item != null) {
            title = kind.equals("share") ? "Get the keyboard" : item.optString("title", "Ad " + id);
            text = kind.equals("share") ? "Shared by " + id : item.optString("description");
        }
        if (title == null) throw new ApiError(404, "no page " + kind + "/" + id);
        return "<html><head><title>" + html(title) + "</title></head><body><h1>" + html(title)
                + "</h1><p>" + html(text) + "</p></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A theme package as ThemeDownloader unpacks it into the themes folder: <productId>/valid.txt, colors.json, ... */
    private void packTheme(String productId) throws IOException {
        File dir = new File(dataDir, "themes/" + productId);
        File[] files = dir.listFiles();
        if (files == null) throw new IOException("no theme folder " + dir);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long unpacked = 0;
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : files) {
                byte[] content = Files.readAllBytes(f.toPath());
                zip.putNextEntry(new ZipEntry(productId + "/" + f.getName()));
                zip.write(content);
                zip.closeEntry();
                unpacked += content.length;
            }
        }
        packages.put(productId, out.toByteArray());
        unpackedSizes.put(productId, unpacked);
    }

    /** A 64x64 PNG in a colour taken from the name, with a darker frame: icons, thumbnails, ad and news images. */
    private static byte[] png(String name) throws IOException {
        int size = 64, rgb = (name.hashCode() & 0x7F7F7F) | 0x808080, frame = (rgb >> 1) & 0x7F7F7F;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    int c = (x < 4 || y < 4 || x >= size - 4 || y >= size - 4) ? frame : rgb;
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(StandardCharsets.US_ASCII));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- helpers

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException, JSONException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** Whether the request's channels name this channel. */
    private static boolean asks(JSONObject body, String channel) throws JSONException {
        JSONArray channels = body.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            if (channels.getJSONObject(i).optString("channel_id").equals(channel)) return true;
        }
        return false;
    }

    private static String need(JSONObject body, String key) throws ApiError {
        String value = body.optString(key, "");
        if (value.isEmpty()) throw new ApiError(400, "missing " + key);
        return value;
    }

    /** A data time given as minutes before the server started, in seconds since the epoch. */
    private long ago(JSONObject o, String key) throws JSONException {
        return startSec - o.getLong(key) * 60L;
    }

    /** The app's times are seconds; a value in milliseconds is taken as such. */
    private static long seconds(long time) {
        return time > 100_000_000_000L ? time / 1000L : time;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "valid");
    }

    private static JSONObject error(String description) {
        try {
            return new JSONObject().put("status", "error").put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
