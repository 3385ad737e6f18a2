package mallserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's backend process: the REST API on https 8443 (hosts api.mall.example,
 * api.shop.example, api.mall-app.example), the socket.io namespace /campaign on https 8000, the Tencent
 * COS bucket (upload and image hosts, https 443), and the placeholder images and web pages that the
 * server's answers point at. Key store: -Dmall.keystore (PKCS12, password -Dmall.storepass, default changeit);
 * -Dmall.seed may name another seed file.
 */
public class Main {
    final Store st;
    final Api api;
    final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    final Map<String, byte[]> cos = new ConcurrentHashMap<>(), images = new ConcurrentHashMap<>();
    SocketIONamespace ns;

    Main() throws Exception {
        st = Store.load();
        api = new Api(st, this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        try {
            new Main().run();
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    void run() throws Exception {
        String host = System.getProperty("mall.host", "127.0.0.1");
        char[] pass = System.getProperty("mall.storepass", "changeit").toCharArray();
        String keystore = System.getProperty("mall.keystore", "server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (String port : System.getProperty("mall.https.ports", "8443,443").split(",")) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(host, Integer.parseInt(port.trim())), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        Configuration conf = new Configuration();
        conf.setHostname(host);
        conf.setPort(Integer.parseInt(System.getProperty("mall.socket.port", "8000")));
        conf.getSocketConfig().setReuseAddress(true);
        conf.setKeyStoreFormat("PKCS12");
        conf.setKeyStorePassword(new String(pass));
        conf.setKeyStore(new FileInputStream(keystore));
        SocketIOServer io = new SocketIOServer(conf);
        ns = io.addNamespace("/campaign");
        // The app sends one argument: the JSON text {"campaignId","accessToken"}.
        ns.addEventListener("WatchCampaign", Object.class, (client, data, ack) -> {
            JsonObject o = data instanceof String ? JsonParser.parseString((String) data).getAsJsonObject() : gson.toJsonTree(data).getAsJsonObject();
            String id = Api.s(o, "campaignId");
            client.joinRoom(id);
            System.out.println("SOCKET WatchCampaign " + id);
        });
        io.start();
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        System.out.println("mall server up: https " + host + ":" + System.getProperty("mall.https.ports", "8443,443") + ", socket.io https :" + conf.getPort());
    }

    /** Ends campaigns whose endAt has passed and tells their rooms. */
    void tick() {
        synchronized (st) {
            long now = System.currentTimeMillis();
            for (Store.Campaign c : st.campaigns)
                if (!c.ended && now >= c.endAt) {
                    c.ended = true;
                    api.finish(c);
                    emit(c._id, "EndOfCampaign", Api.m("campaignId", c._id));
                }
        }
    }

    void emit(String room, String event, Object data) {
        ns.getRoomOperations(room).sendEvent(event, data);
        System.out.println("SOCKET " + event + " " + room);
    }

    void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")), path = ex.getRequestURI().getRawPath(), m = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (host.contains(".myqcloud.com")) storage(ex, m, path, body);
            else if (path.startsWith("/img/")) send(ex, 200, "image/png", png(path.substring(5).replaceAll("\\.png$", "")));
            else if (path.startsWith("/web/")) send(ex, 200, "text/html; charset=utf-8", page(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/api/v1/")) api(ex, m, path.startsWith("/api/v1/client/") ? path.substring(14) : path.substring(7), body);
            else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes()); } catch (Exception ignored) { }
        }
    }

    void api(HttpExchange ex, String m, String path, byte[] body) throws Exception {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject b = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        int code = 200;
        Map<String, Object> r;
        try {
            Object data;
            synchronized (st) { data = api.call(m, URLDecoder.decode(path, "UTF-8"), q, b, token); }
            r = Api.m("status", 200, "data", data);
        } catch (Api.Fail f) {
            code = f.http;
            r = Api.m("status", f.http, "error", Api.m("code", f.code, "message", f.getMessage()));
        }
        System.out.println(m + " " + ex.getRequestURI() + " -> " + code + (code != 200 ? " " + r.get("error") : ""));
        send(ex, code, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /** The COS bucket: PUT (or POST) stores the bytes under the path, GET serves them; the query (imageView2/...) is ignored. */
    void storage(HttpExchange ex, String m, String path, byte[] body) throws Exception {
        if (m.equals("PUT") || m.equals("POST")) {
            cos.put(path, body);
            System.out.println("COS " + m + " " + path + " " + body.length + " bytes");
            // The ETag here is the hex of Arrays.hashCode of the body. COS itself gives the MD5 of
            // the object for a simple upload.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] d = cos.get(path);
            // A missing key gets a plain-text body here. COS answers 404 with an XML error
            // document whose Code is NoSuchKey.
            if (d == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes());
            else send(ex, 200, d.length > 3 && d[1] == 'P' && d[2] == 'N' ? "image/png" : "image/jpeg", d);
        }
    }

    /** A plain solid-colour PNG per name: wide for banners and tags, grey for used coupons ("_got"). */
    byte[] png(String name) {
        return images.computeIfAbsent(name, n -> {
            int w = 400, h = 400;
            if (n.startsWith("banner")) { w = 750; h = 320; }
            else if (n.startsWith("tag")) { w = 750; h = 300; }
            else if (n.startsWith("coupon")) { w = 600; h = 200; }
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, n.endsWith("_got") ? 0f : 0.45f, n.endsWith("_got") ? 0.75f : 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(im, "png", out); } catch (Exception e) { throw new RuntimeException(e); }
            return out.toByteArray();
        });
    }

    /** Simple pages for the web links the server hands out (detail, share, agreement, events). */
    String page(String p) {
        String title = "优选", body = "<p>欢迎参加优选品鉴活动，更多好物正在上新。</p>";
        synchronized (st) {
            String[] s = p.split("/");
            Store.Campaign c = s.length == 2 ? st.campaign(s[1]) : null;
            if (c != null) {
                Store.Product pr = st.product(c.productId);
                title = pr.brandEnglishName + " " + c.title;
                StringBuilder b = new StringBuilder();
                if (s[0].equals("share")) b.append("<p>").append(c.category == 200 ? "当前价" : "售价").append(" ¥").append((long) st.currentPrice(c)).append("</p>");
                b.append("<table>");
                for (Map<String, String> i : pr.infos) b.append("<tr><td>").append(i.get("name")).append("</td><td>").append(i.get("value")).append("</td></tr>");
                b.append("</table>");
                for (String img : c.images) b.append("<p><img width=\"100%\" src=\"").append(Store.img(img)).append("\"></p>");
                body = b.toString();
            } else if (p.startsWith("agreement")) {
                title = "用户协议";
                body = "<p>注册即表示您同意本平台的用户协议与隐私政策。拍卖出价后不可撤回，保证金在拍卖结束后退还未中拍用户。</p>";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
        ex.close();
    }
}
