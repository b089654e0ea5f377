// Stand-in for the app's servers, which cannot be reached from here: the update and new-content
// checks and the content downloads (serverUrl + "/download/..."), the AI music service and the
// MagnetAd ad server. One small local HTTP server (the JDK's com.sun.net.httpserver) on this
// machine; it answers from its own files (stubs/server) and from the request.
package garberex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalServer {
    static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    public final HttpServer http;
    public final File root;
    /** Requests seen, newest last ("METHOD path"), for the start's report and the tests. */
    public final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    LocalServer(File root, int port) throws IOException {
        this.root = root;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/", this::handle);
        this.http.start();
    }

    /** Starts a server on the loopback address (port 0: any free port) over the files under root. */
    public static LocalServer start(File root, int port) throws IOException {
        return new LocalServer(root, port);
    }

    /** The server's own files: stubs/server of the project, found from the working directory up. */
    public static File defaultRoot() {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/server");
    }

    /** The address the app's server setting takes. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        log.add(method + " " + path);
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.equals("/ai") && method.equals("POST")) {
                send(ex, 200, "application/json", aiMusic(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v1/sdk/")) {
                magnet(ex, path.substring("/v1/sdk/".length()), body);
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file under root; HEAD gives its length only. Paths leaving root are refused. */
    void file(HttpExchange ex, String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = f.getName().endsWith(".mp3") ? "audio/mpeg" : f.getName().endsWith(".png") ? "image/png"
                : f.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream";
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            ex.getResponseHeaders();
            ex.close();
            return;
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /**
     * AI music: {"hardness": easy|medium|hard, "userRequest": text} gives a melody made from the
     * text: each letter picks a degree of a scale (minor for sad/dark/persian/arab requests, else
     * major), easy writes long notes in one octave, hard short notes over two. Names number octaves
     * as the app does (C0 is key 0, so "A5" is concert A, key 69); durations are in the song's
     * time units (500 a quarter note at the default tempo).
     */
    static String aiMusic(String request) throws Exception {
        JSONObject in = new JSONObject(request);
        String text = in.optString("userRequest", "").trim();
        String level = in.optString("hardness", "easy").toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw new IllegalArgumentException("userRequest is empty");
        String lower = text.toLowerCase(Locale.ROOT);
        boolean minor = lower.contains("sad") || lower.contains("dark") || lower.contains("persian") || lower.contains("arab");
        int[] scale = minor ? new int[]{0, 2, 3, 5, 7, 8, 10} : new int[]{0, 2, 4, 5, 7, 9, 11};
        int duration = level.equals("hard") ? 125 : level.equals("medium") ? 250 : 500;
        int octaves = level.equals("hard") ? 2 : 1;
        JSONArray notes = new JSONArray();
        for (char c : lower.toCharArray()) {
            if (!Character.isLetter(c)) continue;
            int k = (c - 'a' + 26) % (scale.length * octaves);
            int semitone = scale[k % scale.length];
            int octave = 5 + k / scale.length;
            notes.put(new JSONObject().put("note", NOTE_NAMES[semitone] + octave).put("duration", duration));
            if (notes.length() == 32) break;
        }
        return new JSONObject().put("notes", notes)
                .put("description", notes.length() + " notes in " + (minor ? "a minor" : "a major") + " scale, " + level)
                .toString();
    }

    /** MagnetAd: initialize, an image ad (a video ad with a reward token for the "rewarded" unit) from root/ads, and the impression and completion events. */
    void magnet(HttpExchange ex, String call, byte[] body) throws Exception {
        String appId = ex.getRequestHeaders().getFirst("X-App-Id");
        if (appId == null || appId.isEmpty()) {
            send(ex, 401, "application/json", "{\"detail\":[{\"loc\":[\"header\",\"X-App-Id\"],\"msg\":\"missing\",\"type\":\"auth\"}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject out = new JSONObject();
        switch (call) {
            case "initialize":
                out.put("property_id", appId).put("property_status", "active").put("credentials_valid", true);
                break;
            case "ad-request": {
                JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                // The "rewarded" unit gets a video ad with a reward token, the others an image.
                boolean video = req.optString("ad_unit_id").equals("rewarded");
                File[] ads = new File(root, "ads").listFiles((d, n) -> n.endsWith(video ? ".mp4" : ".png"));
                String requestId = UUID.randomUUID().toString();
                out.put("request_id", requestId);
                if (ads == null || ads.length == 0) {
                    out.put("status", "no_fill");
                    break;
                }
                java.util.Arrays.sort(ads);
                File ad = ads[Math.floorMod(req.optString("ad_unit_id").hashCode(), ads.length)];
                out.put("ad_id", ad.getName()).put("asset_url", url() + "/ads/" + ad.getName())
                        .put("mime_type", video ? "video/mp4" : "image/png").put("ad_ttl_seconds", 300);
                if (video) out.put("reward_token", UUID.randomUUID().toString()).put("video_duration_seconds", 2);
                break;
            }
            case "events/impression": {
                JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                out.put("impression_id", UUID.randomUUID().toString()).put("request_id", req.getString("request_id")).put("status", "recorded");
                break;
            }
            case "events/video-completion": {
                JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                boolean done = req.getDouble("progress_ratio") >= 0.95;
                out.put("request_id", req.getString("request_id")).put("status", "recorded").put("completed", done)
                        .put("reward_granted", done && !req.optString("reward_token").isEmpty());
                break;
            }
            default:
                send(ex, 404, "text/plain", "unknown call".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
