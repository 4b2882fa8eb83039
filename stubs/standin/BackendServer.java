// Stand-in for the app's backend (the cold-chain platform behind the *.example host names): a small HTTP
// server that the app reaches as its HTTP and HTTPS proxy (http.proxyHost/http.proxyPort, and the same
// port as https.proxyHost/https.proxyPort). A plain request on that port goes to the HTTP server; a CONNECT
// opens a tunnel to an HTTPS server with the same handler, whose self-signed certificate names each host the
// app calls (made once per JVM with the JDK's keytool; the file is in the standin.keystore property, which
// the client's trust store must take). It answers each request by its path, from data kept in memory
// (loaded from stubs/backend-data.json), and keeps what the app sends.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([mhd])");
    static final List<String> USER_FIELDS = Arrays.asList("admin_user", "admin_realname", "admin_mailbox", "admin_pass",
            "admin_mobile", "admin_company", "admin_company_address", "admin_company_tel", "readonly");
    static final List<String> AUTH = Arrays.asList("UserP", "admin_user", "admin_pass", "admin_permit", "controller");
    /** Every host the app calls: the certificate names each. */
    static final List<String> HOSTS = Arrays.asList("api.example", "coldchain.example", "server.example", "service.example",
            "www.alarmservice.example", "www.api.example", "www.api-host.example", "www.belberio.example", "www.coldchain.example",
            "www.datahost.example", "www.files.example", "www.service.example", "www.update-host.example", "www.vendor.example",
            "www.vendor-files.example");
    public static final String KEYSTORE_PASSWORD = "standin";

    /** A logger; a reading is {time, temperature01, temperature02, humidity, power, jingdu, weidu, speed, xinghaoqiangdu, xiangzistate}. */
    static class Logger {
        String shebeibianhao, admin_user, chepaihao = "";
        Map<String, String> params = new LinkedHashMap<>();
        List<String[]> readings = new ArrayList<>();
    }

    /** A U-disk record: its fields, and its temperatures from qidongshijian on, one each caiyangjiange. */
    static class Udisk {
        Map<String, String> info;
        double[] t;
    }

    static class Data {
        String vision, url;
        List<Map<String, String>> users, waybills;
        Map<String, String> deviceDefaults;
        List<Logger> loggers;
        List<Udisk> udisk;
        Map<String, List<String>> picks;
    }

    private final Gson gson = new Gson();
    private final LocalDateTime start = LocalDateTime.now();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Data data;
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket front;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile boolean empty;

    private BackendServer(int port, String dataFile) throws IOException, GeneralSecurityException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8), Data.class);
        data.deviceDefaults.replaceAll((k, v) -> when(v));
        for (Logger l : data.loggers) {
            Map<String, String> p = new LinkedHashMap<>(data.deviceDefaults);
            p.putAll(l.params);
            p.replaceAll((k, v) -> when(v));
            l.params = p;
            l.readings.forEach(r -> r[0] = when(r[0]));
            l.readings.sort((a, b) -> b[0].compareTo(a[0]));
        }
        data.waybills.forEach(w -> w.replaceAll((k, v) -> when(v)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        tls.createContext("/", this::handle);
        tls.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread(this::accept);
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        try {
            return new BackendServer(port, dataFile);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy port. */
    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() {
        close(front);
        open.forEach(BackendServer::close);
        server.stop(0);
        tls.stop(0);
    }

    /** From now on every request gets an empty answer (tests of the app's empty-answer paths use it). */
    public void answerEmpty() {
        empty = true;
    }

    /** The key store holding the certificate (PKCS12, password KEYSTORE_PASSWORD), made on the first call in this JVM. */
    public static synchronized String keyStore() throws IOException {
        String file = System.getProperty("standin.keystore");
        if (file != null && Files.exists(Paths.get(file))) return file;
        Path dir = Files.createTempDirectory("standin");
        Path store = dir.resolve("standin.p12");
        dir.toFile().deleteOnExit();
        store.toFile().deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", KEYSTORE_PASSWORD, "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in",
                    "-ext", "SAN=" + HOSTS.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")))
                    .redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("standin.keystore", store.toString());
        return store.toString();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.parseInt(System.getProperty("standin.port", "8089")),
                System.getProperty("standin.data", "stubs/backend-data.json"));
        System.out.println("backend stand-in on 127.0.0.1:" + s.getPort() + ", its certificate in " + keyStore());
    }

    // ---- the proxy port: a CONNECT line opens a tunnel to the HTTPS server, any other request goes to the HTTP server

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                thread(() -> route(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        open.add(client);
        try (Socket c = client; InputStream in = c.getInputStream()) {
            String first = line(in);
            boolean connect = first.startsWith("CONNECT ");
            if (connect) {
                while (!line(in).isEmpty()) ;
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            }
            // The host and port named by a CONNECT line are never read. Every tunnel leads to this
            // process's own HTTPS server, and every plain request goes to its own HTTP server,
            // whatever host the URL names. A real HTTP proxy instead connects to the origin server
            // that the request names.
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), (connect ? tls : server).getAddress().getPort())) {
                if (!connect) back.getOutputStream().write((first + "\r\n").getBytes(ISO_8859_1));
                thread(() -> {
                    try {
                        in.transferTo(back.getOutputStream());
                        back.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                back.getInputStream().transferTo(c.getOutputStream());
            } finally {
                open.remove(c);
            }
        } catch (IOException ignored) {
        }
    }

    /** One header line, read byte by byte so that what follows stays in the stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) if (b != '\r') s.append((char) b);
        return s.toString();
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "standin-proxy");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (empty) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        Map<String, String> q = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), q, files);
        } else {
            form(new String(body, UTF_8), q);
        }
        Object answer = answer(ex.getRequestURI().getPath().trim(), q, files.get("image"));
        byte[] out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", !(answer instanceof byte[]) ? "application/json; charset=utf-8"
                : out[0] == '%' ? "application/pdf" : out[0] == (byte) 0xFF ? "image/jpeg" : "image/png");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** The body is read as ISO-8859-1, so each part's text maps back to its bytes. */
    private static void multipart(String body, String boundary, Map<String, String> q, Map<String, byte[]> files) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) files.put(name.group(1), value);
            else q.put(name.group(1), new String(value, UTF_8));
        }
    }

    // ---- answers by path

    private Object answer(String path, Map<String, String> q, byte[] image) {
        Map<String, String> user = user(q);
        boolean denied = q.containsKey("admin_user") && user == null;
        Logger logger = logger(q.getOrDefault("shebeibianhao", q.getOrDefault("SheBeiBianHao", q.get("s"))));
        List<String[]> range = logger == null || denied ? new ArrayList<>()
                : range(logger, q.getOrDefault("StartTime", q.get("t1")), q.getOrDefault("EndTime", q.get("t2")));
        if (path.startsWith("/images/app_image/lunbo")) return Pictures.banner(path.charAt(23) - '1');
        if (path.startsWith("/Android-Update")) return result(10000, "success", "", "vision", data.vision, "url", data.url);
        switch (path) {
            case "/json/04_00_tb_admin_return.php":
                return user == null ? fail() : ok(user);
            case "/json/umeng/03_00_tb_admin_device_token.php": {
                Map<String, String> u = find(data.users, "admin_user", q.get("admin_user"));
                if (u != null) u.put("device_token", q.get("device_token"));
                return ok("");
            }
            case "/json/03_00_tb_admin.php": {
                Map<String, String> u = find(data.users, "admin_user", q.get("admin_user"));
                if ("register".equals(q.get("controller"))) {
                    if (u != null) return fail();
                    data.users.add(u = new LinkedHashMap<>());
                    u.put("flag", "1");
                } else if (u == null || !u.get("admin_pass").equals(q.get("admin_oldpass"))) {
                    return fail();
                }
                for (String k : USER_FIELDS) if (q.containsKey(k)) u.put(k, q.get(k));
                if (image != null) photos.put("user:" + u.get("admin_user"), image);
                return ok("");
            }
            case "/json/04_01_tb_admin_return_bmp.php":
                return photos.getOrDefault("user:" + q.get("admin_user"), Pictures.avatar());
            case "/json/02_01_tb_baojing_float.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Logger l : owned(user)) rows.addAll(alarms(l, time(LocalDateTime.now().minusDays(1))));
                rows.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
                return rows.isEmpty() ? result(20000, "nodata", "") : ok(rows);
            }
            case "/json/02_00_tb_baojing.php":
                return list(logger == null || denied ? new ArrayList<>() : alarms(logger, ""), q);
            case "/json/00_00_tb_shebeidongtai.php":
                return list(owned(user).stream().filter(l -> !l.readings.isEmpty())
                        .map(l -> row(l, l.readings.get(0))).collect(Collectors.toList()), q);
            case "/json/00_01_tb_shebeidongtai.php": {
                String since = time(LocalDateTime.now().minusHours(num(q.get("hour"), 1)));
                List<Map<String, Object>> rows = new ArrayList<>();
                int online = 0;
                for (Logger l : owned(user)) {
                    boolean on = !l.readings.isEmpty() && l.readings.get(0)[0].compareTo(since) >= 0;
                    online += on ? 1 : 0;
                    rows.add(map("shebeibianhao", l.shebeibianhao, "power", l.readings.isEmpty() ? "-" : l.readings.get(0)[4], "state", on ? 1 : 0));
                }
                Map<String, Object> m = list(rows, q);
                m.put("zongshu", rows.size());
                m.put("online", online);
                m.put("offline", rows.size() - online);
                return m;
            }
            case "/json/00_02_tb_shebeidongtai.php": {
                String soon = time(LocalDateTime.now().plusDays(30));
                List<Map<String, Object>> rows = owned(user).stream().filter(l -> l.params.get("daoqishijian").compareTo(soon) <= 0)
                        .map(l -> map("shebeibianhao", l.shebeibianhao, "daoqishijian", l.params.get("daoqishijian"))).collect(Collectors.toList());
                Map<String, Object> m = list(rows, q);
                m.put("daoqizongshu", rows.size());
                return m;
            }
            case "/json/01_00_tb_history_data.php": {
                Map<String, Object> m = list(rows(logger, range), q);
                if (logger != null && !denied) {
                    m.putAll(summary(range));
                    m.putAll(map("chepaihao", logger.chepaihao, "printshidu", logger.params.get("printshidu"),
                            "device_printhead", logger.params.get("device_printhead"), "printtime", time(LocalDateTime.now())));
                }
                return m;
            }
            case "/json/10_00_tb_drawline_guiji.php": {
                Map<String, Object> m = list(rows(logger, range), q);
                return ((List<?>) m.get("resultCode")).isEmpty() ? result(20000, "nodata", "") : m;
            }
            case "/graphics/picture01_1_small.php":
            case "/graphics/picture01.php": {
                List<String[]> rs = page(range, num(q.get("n"), 0), num(q.get("l"), range.size()));
                Collections.reverse(rs);
                return rs.isEmpty() ? result(20000, "nodata", "") : Pictures.curve(rs);
            }
            case "/tcpdf/pdf/pdf_out.php": {
                List<String> lines = new ArrayList<>(Arrays.asList("Temperature report, logger " + q.get("s"),
                        "From " + q.get("t1") + " to " + q.get("t2"), "", "Time                    T1(C)   T2(C)   Humidity(%RH)   Power(%)"));
                for (String[] r : range) lines.add(String.format("%-22s  %6s  %6s  %14s  %9s", r[0], r[1], r[2], r[3], r[4]));
                Map<String, Object> s = summary(range);
                lines.addAll(Arrays.asList("", "Readings: " + range.size(), "T1 max/min/avg: " + s.get("maxtemperature01") + " / "
                        + s.get("mintemperature01") + " / " + s.get("avgtemperature01")));
                return Pictures.pdf(lines);
            }
            case "/json/07_00_tb_device_bangding.php":
                if (user == null || logger == null || logger.admin_user != null && !logger.admin_user.equals(user.get("admin_user")))
                    return fail();
                logger.admin_user = user.get("admin_user");
                return ok("");
            case "/json/08_00_tb_device_jiechubangding.php":
                if (user == null || logger == null) return fail();
                logger.admin_user = null;
                return ok("");
            case "/json/05_00_tb_device.php":
                if (user == null || logger == null) return fail();
                for (Map.Entry<String, String> e : q.entrySet())
                    if (data.deviceDefaults.containsKey(e.getKey())) logger.params.put(e.getKey(), e.getValue());
                return ok("");
            case "/json/06_00_tb_device_chanshu.php": {
                Map<String, Object> m = new LinkedHashMap<>(logger == null ? data.deviceDefaults : logger.params);
                m.put("shebeibianhao", q.get("shebeibianhao"));
                m.put("admin_user", logger == null ? "" : logger.admin_user);
                return ok(m);
            }
            case "/json/13_00_tb_yundan_return.php": {
                LocalDateTime now = LocalDateTime.now();
                Map<String, Object> m = ok("");
                m.putAll(data.picks);
                m.putAll(map("danhao", "YD" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), "chufatime", time(now),
                        "yujidaodatime", time(now.plusDays(1)), "device_json", owned(user).stream().map(l -> l.shebeibianhao).collect(Collectors.toList())));
                for (String k : Arrays.asList("baojingwendu_shangxian", "baojingwendu_xiaxian", "hegewendu_shangxian", "hegewendu_xiaxian"))
                    m.put(k, data.deviceDefaults.get(k));
                return m;
            }
            case "/json/13_00_tb_yundan_post.php": {
                if (user == null) return fail();
                String controller = q.get("controller");
                if ("register".equals(controller)) {
                    Map<String, String> w = new LinkedHashMap<>(q);
                    w.keySet().removeAll(AUTH);
                    w.putAll(map("state", "0", "yonghuming", user.get("admin_user"), "suoshujigou", user.get("admin_company"),
                            "zhuangchetime", "", "yundatime", ""));
                    if (w.getOrDefault("createtime", "").isEmpty()) w.put("createtime", time(LocalDateTime.now()));
                    data.waybills.add(w);
                    return ok("");
                }
                Map<String, String> w = find(waybills(user), "danhao", q.get("danhao"));
                if (w == null) return fail();
                w.put("state", q.get("state"));
                w.put("update_zhuangche".equals(controller) ? "zhuangchetime" : "yundatime", time(LocalDateTime.now()));
                if (image != null) photos.put("yundan:" + w.get("danhao"), image);
                return ok("");
            }
            case "/json/13_01_tb_yundan_return.php": {
                Map<String, String> w = find(data.waybills, "danhao", q.get("danhao"));
                Map<String, Object> m = new LinkedHashMap<>(w == null ? Collections.singletonMap("state", "") : w);
                List<Map<String, Object>> rows = new ArrayList<>();
                if (w != null) for (String no : w.get("shebeibianhao").split(",")) {
                    Logger l = logger(no);
                    String end = w.getOrDefault("yundatime", "");
                    Map<String, Object> s = summary(l == null ? new ArrayList<>() : range(l, w.get("createtime"), end.isEmpty() ? null : end));
                    s.put("shebeibianhao", no);
                    rows.add(s);
                }
                m.put("data", rows);
                return ok(m);
            }
            case "/json/13_02_tb_yundan_return.php": {
                List<Map<String, String>> rows = waybills(user);
                rows.sort((a, b) -> b.get("createtime").compareTo(a.get("createtime")));
                Map<String, Object> m = ok("");
                m.put("data", rows);
                return m;
            }
            case "/json/bmp_yundan.php":
                return photos.getOrDefault("yundan:" + q.get("danhao"), Pictures.avatar());
            case "/jiekou/tcpdf/pdf/yundanPDF.PHP": {
                Map<String, String> w = find(data.waybills, "danhao", q.get("danhao"));
                List<String> lines = new ArrayList<>(Collections.singletonList("Waybill " + q.get("danhao")));
                if (w != null) for (String k : Arrays.asList("yewudanhao", "shebeibianhao", "bianhao", "yaopinshuliang", "state",
                        "createtime", "zhuangchetime", "yujidaodatime", "yundatime"))
                    lines.add(k + ": " + w.get(k));
                return Pictures.pdf(lines);
            }
            case "/json/15_00_tb_U_list.php":
                return list(data.udisk.stream().filter(u -> user != null && u.info.get("yonghuming").equals(user.get("admin_user")))
                        .map(this::udiskInfo).collect(Collectors.toList()), q);
            case "/json/15_00_tb_U_return.php": {
                Udisk u = denied ? null : udisk(q.get("shebeibianhao"), q.get("qidongshijian"));
                return ok(Collections.singletonList(u == null ? new HashMap<>() : udiskInfo(u)));
            }
            case "/json/15_01_tb_U_post.php": {
                Udisk u = udisk(q.get("shebeibianhao"), q.get("qidongshijian"));
                if (user == null || u == null) return fail();
                for (String k : Arrays.asList("yunshudanhao", "shouhuoren", "lianxidianhua", "shouhuodizhi")) u.info.put(k, q.get(k));
                return ok("");
            }
            case "/json/15_03_tb_U_history_data.php": {
                Udisk u = denied ? null : udisk(q.get("SheBeiBianHao"), q.get("StartTime"));
                List<Map<String, Object>> rows = new ArrayList<>();
                if (u != null) for (String[] r : udiskReadings(u))
                    if (r[0].compareTo(q.get("StartTime")) >= 0 && r[0].compareTo(q.get("EndTime")) <= 0)
                        rows.add(map("id", String.valueOf(rows.size() + 1), "shebeibianhao", u.info.get("shebeibianhao"),
                                "time", r[0], "servicetime", r[0], "temperature01", r[1]));
                rows = page(rows, num(q.get("StartNo"), 0), num(q.get("Length"), rows.size()));
                return rows.isEmpty() ? result(20000, "nodata", "") : ok(rows);
            }
            case "/jiekou/upanPDF.php": {
                Udisk u = denied ? null : udisk(q.get("shebeibianhao"), q.get("qidongshijian"));
                List<String> lines = new ArrayList<>(Collections.singletonList("U-disk record, logger " + q.get("shebeibianhao")));
                if (u != null) {
                    Map<String, Object> m = udiskInfo(u);
                    for (String k : Arrays.asList("qidongshijian", "tingzhishijian", "jiluzongdianshu", "shangxianwendu", "xiaxianwendu",
                            "zuigaowendu", "zuidiwendu", "pingjunwendu", "MKTwendu", "gaowenbaojing_count", "diwenbaojing_count", "yunshudanhao"))
                        lines.add(k + ": " + m.get(k));
                    lines.add("");
                    for (String[] r : udiskReadings(u)) lines.add(r[0] + "   " + r[1] + " C");
                }
                return Pictures.pdf(lines);
            }
            default:
                return fail();
        }
    }

    // ---- answer shapes

    static Map<String, Object> result(int code, String message, Object resultCode, Object... more) {
        Map<String, Object> m = map("code", code, "message", message, "resultCode", resultCode);
        m.putAll(map(more));
        return m;
    }

    static Map<String, Object> ok(Object resultCode) {
        return result(10000, "success", resultCode);
    }

    static Map<String, Object> fail() {
        return result(20000, "fail", "");
    }

    /** A page of rows: "success" with rows; none on the first page is "nodata" with [], none past the end is 30000 with []. */
    static Map<String, Object> list(List<?> all, Map<String, String> q) {
        int n = num(q.get("StartNo"), 0);
        List<?> rows = page(all, n, num(q.get("Length"), all.size()));
        return !rows.isEmpty() ? ok(rows) : n == 0 ? result(20000, "nodata", rows) : result(30000, "success", rows);
    }

    static <T> List<T> page(List<T> all, int n, int len) {
        return new ArrayList<>(all.subList(Math.min(n, all.size()), Math.min(n + len, all.size())));
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    // ---- data

    private String when(String v) {
        Matcher m = RELATIVE.matcher(v);
        if (!m.matches()) return v;
        ChronoUnit unit = m.group(2).equals("m") ? ChronoUnit.MINUTES : m.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.DAYS;
        return time(start.plus(Long.parseLong(m.group(1)), unit));
    }

    static String time(LocalDateTime t) {
        return t.format(FMT);
    }

    static int num(String s, int otherwise) {
        return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s);
    }

    static <M extends Map<String, String>> M find(List<M> list, String key, String value) {
        return list.stream().filter(m -> Objects.equals(m.get(key), value)).findFirst().orElse(null);
    }

    /** The user named by admin_user if admin_pass is right, else null. */
    private Map<String, String> user(Map<String, String> q) {
        Map<String, String> u = find(data.users, "admin_user", q.get("admin_user"));
        return u != null && u.get("admin_pass").equals(q.get("admin_pass")) ? u : null;
    }

    private Logger logger(String no) {
        return data.loggers.stream().filter(l -> l.shebeibianhao.equals(no)).findFirst().orElse(null);
    }

    private List<Logger> owned(Map<String, String> user) {
        return data.loggers.stream().filter(l -> user != null && user.get("admin_user").equals(l.admin_user)).collect(Collectors.toList());
    }

    private List<Map<String, String>> waybills(Map<String, String> user) {
        return data.waybills.stream().filter(w -> user != null && user.get("admin_user").equals(w.get("yonghuming"))).collect(Collectors.toList());
    }

    /** The logger's readings from..to (either may be null), newest first. */
    static List<String[]> range(Logger l, String from, String to) {
        return l.readings.stream().filter(r -> (from == null || r[0].compareTo(from) >= 0) && (to == null || r[0].compareTo(to) <= 0))
                .collect(Collectors.toList());
    }

    static List<Map<String, Object>> rows(Logger l, List<String[]> readings) {
        return readings.stream().map(r -> row(l, r)).collect(Collectors.toList());
    }

    static Map<String, Object> row(Logger l, String[] r) {
        Map<String, String> p = l.params;
        return map("id", String.valueOf(l.readings.indexOf(r) + 1), "shebeibianhao", l.shebeibianhao, "chepaihao", l.chepaihao,
                "time", r[0], "servicetime", r[0], "temperature01", r[1], "temperature02", r[2], "humidity", r[3], "power", r[4],
                "jingdu", r[5], "weidu", r[6], "speed", r[7], "xinghaoqiangdu", r[8], "xiangzistate", r[9], "net_leixing", "GPRS",
                "baojingwendushangxian", p.get("baojingwendu_shangxian"), "baojingwenduxiaxian", p.get("baojingwendu_xiaxian"),
                "hegewendushangxian", p.get("hegewendu_shangxian"), "hegewenduxiaxian", p.get("hegewendu_xiaxian"));
    }

    /** max/min/avg of temperature01, temperature02 and humidity ("-" when there are no readings). */
    static Map<String, Object> summary(List<String[]> readings) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] names = {"temperature01", "temperature02", "humidity"};
        for (int c = 0; c < 3; c++) {
            int col = c + 1;
            DoubleSummaryStatistics s = readings.stream().mapToDouble(r -> Double.parseDouble(r[col])).summaryStatistics();
            m.put("max" + names[c], readings.isEmpty() ? "-" : one(s.getMax()));
            m.put("min" + names[c], readings.isEmpty() ? "-" : one(s.getMin()));
            m.put("avg" + names[c], readings.isEmpty() ? "-" : one(s.getAverage()));
        }
        return m;
    }

    static String one(double v) {
        return String.format("%.1f", v);
    }

    /** The alarms of the logger's readings since the given time, newest first, for each alarm switched on. */
    static List<Map<String, Object>> alarms(Logger l, String since) {
        String[][] kinds = {{"baojingwendu_shangxian", "高温报警"}, {"baojingwendu_xiaxian", "低温报警"}, {"dianliang_xiaxian", "低电量报警"}};
        Map<String, String> p = l.params;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] r : l.readings) {
            if (r[0].compareTo(since) < 0) continue;
            for (String[] k : kinds) {
                double bound = Double.parseDouble(p.get(k[0]));
                double v = Double.parseDouble(k[0].startsWith("dian") ? r[4] : r[1]);
                if (!"1".equals(p.get(k[0] + "_baojing")) || (k[0].endsWith("shangxian") ? v <= bound : v >= bound)) continue;
                rows.add(map("shebeibianhao", l.shebeibianhao, "time", r[0], "power", r[4], "chepaihao", l.chepaihao,
                        "temperature01", r[1], "temperature02", r[2], "humidity", r[3], "baojingleixing", k[1],
                        "dianliang_xiaxian", p.get("dianliang_xiaxian"), "baojingwendu_xiaxian", p.get("baojingwendu_xiaxian"),
                        "baojingwendu_shangxian", p.get("baojingwendu_shangxian"),
                        "neirong", "设备" + l.shebeibianhao + " " + r[0] + " " + k[1] + "：温度" + r[1] + "℃，电量" + r[4] + "%"));
            }
        }
        return rows;
    }

    private Udisk udisk(String no, String qidong) {
        return data.udisk.stream().filter(u -> u.info.get("shebeibianhao").equals(no) && u.info.get("qidongshijian").equals(qidong))
                .findFirst().orElse(null);
    }

    static int interval(Udisk u) {
        return Integer.parseInt(u.info.get("caiyangjiange").replaceAll("\\D", ""));
    }

    /** {time, temperature} for each reading of the record, oldest first. */
    static List<String[]> udiskReadings(Udisk u) {
        LocalDateTime t0 = LocalDateTime.parse(u.info.get("qidongshijian"), FMT);
        List<String[]> rs = new ArrayList<>();
        for (int i = 0; i < u.t.length; i++) rs.add(new String[]{time(t0.plusMinutes((long) i * interval(u))), String.valueOf(u.t[i])});
        return rs;
    }

    /** The record's fields with its summary: stop time, counts, max/min/avg, MKT and the alarm counts and durations. */
    Map<String, Object> udiskInfo(Udisk u) {
        Map<String, Object> m = new LinkedHashMap<>(u.info);
        double up = Double.parseDouble(u.info.get("shangxianwendu")), low = Double.parseDouble(u.info.get("xiaxianwendu"));
        long high = Arrays.stream(u.t).filter(v -> v > up).count(), under = Arrays.stream(u.t).filter(v -> v < low).count();
        DoubleSummaryStatistics s = Arrays.stream(u.t).summaryStatistics();
        double mean = Arrays.stream(u.t).map(v -> Math.exp(-10000 / (v + 273.15))).average().orElse(1);
        int step = interval(u), total = (u.t.length - 1) * step;
        m.putAll(map("tingzhishijian", udiskReadings(u).get(u.t.length - 1)[0], "jiluzongdianshu", String.valueOf(u.t.length),
                "jiluzongshichang", total / 60 + "小时" + total % 60 + "分钟", "zuigaowendu", one(s.getMax()), "zuidiwendu", one(s.getMin()),
                "pingjunwendu", one(s.getAverage()), "MKTwendu", one(10000 / -Math.log(mean) - 273.15),
                "gaowenbaojing_count", String.valueOf(high), "diwenbaojing_count", String.valueOf(under),
                "gaowenbaojing_count_shichang", high * step + "分钟", "diwenbaojing_count_shichang", under * step + "分钟",
                "gaowenbaojing_T", (int) up, "diwenbaojing_T", (int) low));
        return m;
    }
}
