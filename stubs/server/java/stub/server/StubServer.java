// Stand-in for the servers the app talks to: the community backend (/ils/ API), the SMS gateway,
// the door-intercom WebSocket (/ils/call/1/{mobile}), the weather service, WeChat's OAuth sign-in,
// and the image/page hosts. Built on okhttp's MockWebServer; listens on 127.0.0.1 (default 18080).
// Tester paths: GET /stub/sms/{phone}, POST /stub/call/{mobile}?code=, POST /stub/hangup/{mobile},
// GET /stub/calllog/{mobile}, GET /stub/records?kind=, GET /stub/ping, POST /stub/reset,
// POST /stub/fail?path= (the next call of that API path, e.g. user/register, gets HTTP 503),
// POST /stub/hold?path=, POST /stub/release?fail= (a slow or failing network).
package stub.server;

import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.*;
import java.util.regex.*;

import okhttp3.*;
import okhttp3.mockwebserver.*;
import okhttp3.mockwebserver.Dispatcher;
import okio.Buffer;
import okio.ByteString;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.server.Backend.GSON;
import static stub.server.Backend.map;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPw6bkJAALZAbINiU5bAAAAAElFTkSuQmCC");
    private static StubServer shared;

    private final int requestedPort;
    private MockWebServer server;   // null when another class loader of this JVM already serves the port
    private volatile Backend backend;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, CallLog> calls = new ConcurrentHashMap<>();
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private volatile String heldPath;                                   // see hold() and release()
    private volatile CountDownLatch held = new CountDownLatch(0);
    private volatile boolean failHeld;

    private static final class CallLog {
        final List<String> received = Collections.synchronizedList(new ArrayList<>());
        final AtomicInteger binary = new AtomicInteger();
    }

    private StubServer(int port) { requestedPort = port; }

    /** Starts the stand-in once per JVM; later calls return the same instance. */
    public static synchronized StubServer startShared(int port) {
        if (shared != null) return shared;
        StubServer s = new StubServer(port);
        try {
            s.start();
        } catch (BindException e) {   // already served (e.g. by the same class in another class loader)
            s.server = null;
            if (!"pong".equals(s.http("GET", "/stub/ping"))) throw new IllegalStateException("port " + port + " is in use", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return shared = s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = startShared(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server listening on " + s.port());
        Thread.currentThread().join();
    }

    private void start() throws IOException {
        LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest rq) {
                try { server.takeRequest(0, TimeUnit.MILLISECONDS); } catch (InterruptedException ignored) { }   // keep the request log empty
                String path = rq.getPath(), hold = heldPath;
                if (path.startsWith("/ils/") && hold != null && path.contains(hold)) {
                    try { held.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                    if (failHeld) return new MockResponse().setResponseCode(503);
                }
                try {
                    return route(rq);
                } catch (NoSuchElementException e) {
                    return notFound();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return json(Backend.env(1, "服务器内部错误: " + e, ""));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), requestedPort);
        try { backend = new Backend(loadSeed()); } catch (IOException | RuntimeException e) { server.shutdown(); throw e; }
    }

    static Backend.Seed loadSeed() throws IOException {
        Path p = Paths.get("stubs", "server", "seed.json");
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new FileNotFoundException("stubs/server/seed.json");
        try (Reader r = new InputStreamReader(in, UTF_8)) { return GSON.fromJson(r, Backend.Seed.class); }
    }

    // ---- public API for tests ----
    public int port() { return server != null ? server.getPort() : requestedPort; }

    public String smsCode(String phone) { return http("GET", "/stub/sms/" + phone); }

    /** Forgets every change: the data is the seed again. */
    public void reset() { http("POST", "/stub/reset"); }

    /** The next call of this API path (e.g. "user/register") fails: the server is unavailable (503). */
    public void failNext(String apiPath) { http("POST", "/stub/fail?path=" + apiPath); }

    /** From now on, replies to API paths containing {@code path} wait until {@link #release}, as on a slow network. */
    public void hold(String path) { http("POST", "/stub/hold?path=" + URLEncoder.encode(path, UTF_8)); }

    /** Lets the held replies go; with {@code fail} they are 503 Service Unavailable instead. */
    public void release(boolean fail) { http("POST", "/stub/release?fail=" + fail); }

    /** Sends {"event":"call","code":deviceCode} / {"event":"hangUp"} on the phone's intercom socket; false if none is open. */
    public boolean ring(String mobile, String deviceCode) { return sent(http("POST", "/stub/call/" + mobile + "?code=" + URLEncoder.encode(deviceCode, UTF_8))); }

    public boolean hangUp(String mobile) { return sent(http("POST", "/stub/hangup/" + mobile)); }

    /** Text events the app sent on its intercom socket (answer / refuse / open JSON). */
    @SuppressWarnings("unchecked")
    public List<String> callLog(String mobile) { return (List<String>) callState(mobile).get("received"); }

    public int binaryFrames(String mobile) { return ((Number) callState(mobile).get("binaryFrames")).intValue(); }

    public boolean isConnected(String mobile) { return Boolean.TRUE.equals(callState(mobile).get("connected")); }

    /** Stored records of a kind: fault, complaint, feedback, openDoorFeedback, avatar, password, tCode, open (null = all). */
    public List<Map<String, Object>> records(String kind) {
        return GSON.fromJson(http("GET", "/stub/records" + (kind == null ? "" : "?kind=" + kind)), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private Map<String, Object> callState(String mobile) {
        return GSON.fromJson(http("GET", "/stub/calllog/" + mobile), new TypeToken<Map<String, Object>>() {}.getType());
    }
    private static boolean sent(String json) { return json != null && json.contains("\"sent\":true"); }

    private String http(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
            c.setRequestMethod(method);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), UTF_8); }
        } catch (ConnectException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- routing ----
    private MockResponse route(RecordedRequest rq) {
        HttpUrl url = rq.getRequestUrl();
        List<String> s = url.pathSegments();
        String rest = String.join("/", s.subList(1, s.size()));
        if (s.get(0).equals("stub")) return stub(s, url);
        if (!s.get(0).equals("ils")) return notFound();
        if (s.size() == 4 && rest.startsWith("call/1/")) return new MockResponse().withWebSocketUpgrade(new Line(s.get(3)));
        if (rest.equals("weather")) return json(backend.weather(url.queryParameter("city"), url.queryParameter("date")));
        // Only the code query parameter reaches the backend here, so appid, secret and grant_type
        // are ignored and any values pass, whereas WeChat's own access_token endpoint checks the
        // appid and secret and answers with an errcode when they are wrong.
        if (rest.equals("sns/oauth2/access_token")) return json(backend.wxToken(url.queryParameter("code")));
        if (rest.startsWith("img/")) return bytes("image/png", PNG);   // every seeded image: one 1x1 placeholder
        byte[] f = backend.file(rest);
        if (f != null) return bytes(rest.endsWith(".png") ? "image/png" : rest.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", f);
        String page = backend.page(rest);
        if (page != null) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
        if (s.size() < 3) return notFound();
        if (failNext.remove(s.get(1) + "/" + s.get(2))) return new MockResponse().setResponseCode(503);
        Map<String, Object> env = backend.api(s.get(1) + "/" + s.get(2), request(rq, s.subList(3, s.size()), url));
        if (env == null) return notFound();   // {base} in seeded links becomes this server's /ils/ URL
        return json(GSON.toJson(env).replace("{base}", "http://" + rq.getHeader("Host") + "/ils/"));
    }

    private MockResponse stub(List<String> s, HttpUrl url) {
        String arg = s.size() > 2 ? s.get(2) : "";
        switch (s.size() > 1 ? s.get(1) : "") {
            case "ping": return text("pong");
            case "sms": { String c = backend.smsCode(arg); return c == null ? notFound() : text(c); }
            case "call": return json(map("sent", send(arg, map("event", "call", "code", url.queryParameter("code")))));
            case "hangup": return json(map("sent", send(arg, map("event", "hangUp"))));
            case "calllog": {
                CallLog l = log(arg);
                synchronized (l.received) {
                    return json(map("mobile", arg, "connected", sockets.containsKey(arg), "received", new ArrayList<>(l.received), "binaryFrames", l.binary.get()));
                }
            }
            case "records": return json(backend.records(url.queryParameter("kind")));
            case "fail": failNext.add(url.queryParameter("path")); return text("ok");
            case "hold":
                held = new CountDownLatch(1);
                failHeld = false;
                heldPath = url.queryParameter("path");
                return text("ok");
            case "release":
                failHeld = "true".equals(url.queryParameter("fail"));
                heldPath = null;
                held.countDown();
                return text("ok");
            case "reset": {   // back to the seed: each test class starts from the same data
                try { backend = new Backend(loadSeed()); } catch (IOException e) { throw new UncheckedIOException(e); }
                calls.clear();
                failNext.clear();
                return text("ok");
            }
            default: return notFound();
        }
    }

    private boolean send(String mobile, Map<String, Object> event) {
        WebSocket ws = sockets.get(mobile);
        return ws != null && ws.send(GSON.toJson(event));
    }
    private CallLog log(String mobile) { return calls.computeIfAbsent(mobile, k -> new CallLog()); }

    /** Server side of the intercom socket of one phone. */
    private final class Line extends WebSocketListener {
        private final String mobile;
        Line(String mobile) { this.mobile = mobile; }
        @Override public void onOpen(WebSocket ws, Response response) { sockets.put(mobile, ws); }
        @Override public void onMessage(WebSocket ws, String text) {
            if (text.isEmpty()) return;   // the app's heartbeat
            log(mobile).received.add(text);
            try {
                Map<?, ?> e = GSON.fromJson(text, Map.class);
                if (e != null && "open".equals(e.get("event"))) backend.record("open", map("deviceNo", e.get("code"), "telephone", mobile, "via", "intercom"));
                if (e != null && "answer".equals(e.get("event"))) ws.send(ByteString.of(new byte[64]));   // the door's video starts
            } catch (RuntimeException ignored) { }
        }
        @Override public void onMessage(WebSocket ws, ByteString bytes) { log(mobile).binary.incrementAndGet(); }
        @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); sockets.remove(mobile, ws); }
        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { sockets.remove(mobile, ws); }
    }

    // ---- request / response helpers ----
    private static Backend.Req request(RecordedRequest rq, List<String> args, HttpUrl url) {
        byte[] body = rq.getBody().readByteArray();
        String ct = rq.getHeader("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        List<String[]> files = new ArrayList<>();
        if (ct != null && ct.startsWith("multipart/")) {   // okhttp 3 has no multipart reader: split on the boundary
            String boundary = "--" + ct.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = NAME.matcher(head), f = FILE.matcher(head);
                String name = n.find() ? utf8(n.group(1)) : "";
                if (f.find()) files.add(new String[]{name, utf8(f.group(1)), content});
                else fields.put(name, utf8(content));
            }
        } else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {   // form fields (passwords)
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return new Backend.Req() {
            public String arg(int i) { if (i >= args.size()) throw new NoSuchElementException(); return args.get(i); }
            public String query(String name) { return url.queryParameter(name); }
            public String header(String name) { return rq.getHeader(name); }
            public String body() { return new String(body, UTF_8); }
            public Map<String, String> fields() { return fields; }
            public List<String[]> files() { return files; }
        };
    }
    private static String utf8(String latin1) { return new String(latin1.getBytes(ISO_8859_1), UTF_8); }

    private static MockResponse json(Object o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o instanceof String ? (String) o : GSON.toJson(o));
    }
    private static MockResponse text(String s) { return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(s); }
    private static MockResponse bytes(String type, byte[] b) { return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b)); }
    private static MockResponse notFound() { return new MockResponse().setResponseCode(404).setBody("not found"); }
}
