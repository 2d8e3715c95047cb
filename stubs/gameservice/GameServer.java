/*
 * Stand-in for the game server (HTTP): one small server on the JDK's com.sun.net.httpserver,
 * listening on 127.0.0.1 on a free port. Runs point the library's own host names at it with the
 * JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it is sent absolute
 * request URIs ("GET http://www.gameservice.example/social/json_login HTTP/1.1") and routes by the
 * path after "/social/", whatever the host. The CDN (cf.gameservice.example) and the payment
 * providers' URLs (ShenZhouFu, Amazon) reach it the same way. Every reply is computed from the
 * request and what the server keeps (Social: users, sessions, scores, achievements, queries,
 * news; Payments: papaya balance, purchases, top-ups; Pages: the web pages); the protocol's
 * encodings are read and written with the library's own classes (HttpUtil's cipher,
 * StreamUtils.md5) and Android's org.json.
 */
package gameservice;

import com.jalvedex.support.AmazonParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Requests sent to 127.0.0.1 itself (not through the proxy) reach the control paths that tests
 * use: /control/ping, /control/reset and /control/user?uid=N. A test calls them through reset()
 * and user(uid), which work from any class loader (Robolectric loads this class once per sandbox,
 * while one server serves the whole JVM).
 */
public final class GameServer implements HttpHandler {
    /** The system property that holds the port of the running server. */
    public static final String PORT_PROPERTY = "gameservice.http.port";

    private final Object lock = new Object();
    private final Pages pages = new Pages();
    private Social social;
    private Payments payments;

    private GameServer() {
        clear();
    }

    /**
     * Starts the server once per JVM process: when the port in gameservice.http.port answers,
     * that server is used; otherwise one is started and the property set. Returns the port.
     */
    public static synchronized int start() {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null && control(running, "ping") != null)
            return Integer.parseInt(running);
        try {
            final HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new GameServer());
            server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "gameservice-http");
                thread.setDaemon(true);
                return thread;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts
            // it, so a daemon thread starts it and the server never keeps the JVM alive.
            Thread starter = new Thread(server::start, "gameservice-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int port = server.getAddress().getPort();
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("game server stand-in cannot start", e);
        }
    }

    /** Forgets every user, session, score, purchase and post, as after a fresh start. */
    public static void reset() {
        control(String.valueOf(start()), "reset");
    }

    /**
     * The user as the server keeps it, as JSON text (uid, nickname, casual, papayas, scores,
     * achievements, friends, posts, photos, contacts), or null when there is no such user.
     */
    public static String user(int uid) {
        return control(String.valueOf(start()), "user?uid=" + uid);
    }

    /** GET /control/... on the running server, directly; its body, or null when it fails. */
    private static String control(String port, String what) {
        try {
            URL url = new URL("http://127.0.0.1:" + Integer.parseInt(port) + "/control/" + what);
            HttpURLConnection con = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            con.setConnectTimeout(2000);
            con.setReadTimeout(5000);
            if (con.getResponseCode() != 200) {
                con.disconnect();
                return null;
            }
            try (InputStream in = con.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    private void clear() {
        social = new Social(pages);
        payments = new Payments();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (lock) {
                reply = route(call);
            }
        } catch (Exception e) {
            System.err.println("game server stand-in: " + exchange.getRequestURI() + ": " + e);
            reply = Reply.text(500, "stand-in failed: " + e);
        }
        reply.send(exchange);
    }

    private Reply route(Call call) {
        if (call.direct)
            return control(call);
        if (call.path.endsWith(Payments.SHENZHOUFU_PATH))
            return payments.shenZhouFu(call);
        if (call.host.equalsIgnoreCase(hostOf(AmazonParams.serviceEndpoint)))
            return payments.amazonService(call);
        if (call.host.equalsIgnoreCase(hostOf(AmazonParams.cbuiEndpoint)))
            return payments.amazonPages(call);
        if (call.name == null)
            return pages.cdnFile(call);

        Account.Session session = social.session(call);
        if (!social.signatureOk(call, session))
            return Reply.text(403, "wrong signature for " + call.name);
        switch (call.name) {
        case "json_login":
            return social.login(call);
        case "json_fb_login":
            return social.facebookLogin(call);
        case "misc/pages":
            return Reply.json(pages.update(call.intParam("version", 0)));
        case "misc/page":
            return pages.page(call.param("name"));
        case "misc/include":
            return pages.include(call.param("name"));
        case "getavatarhead":
            return social.avatar(call, true);
        case "getavatar":
            return social.avatar(call, false);
        case "achievementicon":
            return social.achievementIcon(call, session);
        case "newsphoto":
            return social.newsPhoto(call);
        case "amazon_return":
            return payments.amazonReturn(call);
        case "paypal_ipn":
            return payments.payPalNotice(call);
        case "alipay_notify":
            return payments.alipayNotice(call);
        default:
            break;
        }

        if (session == null)
            return Reply.text(401, "no session for social-sid " + call.header("social-sid"));
        switch (call.name) {
        case "json_a":
            return social.checkName(call, session);
        case "json_b":
            return social.register(call, session);
        case "json_c":
            return social.accountLogin(call, session);
        case "json_updatescore":
            return social.updateScore(call, session);
        case "query":
            return social.query(call, session);
        case "json_achievementlist":
            return social.achievementList(call, session);
        case "json_loadachievement":
            return social.loadAchievement(call, session);
        case "json_unlock":
            return social.unlock(call, session);
        case "bannernews_v2":
            return social.bannerNews(call, session);
        case "getunread_Notifications_amt":
            return social.unread(call, session);
        case "json_postnewsfeed":
            return social.postNews(call, session);
        case "json_uploadphoto":
            return social.uploadPhoto(call, session);
        case "json_uploadscreenshot":
            return social.uploadScreenshot(call, session);
        case "json_contacts_collect":
            return social.collectContacts(call, session);
        case "json_contacts_import":
            return social.importContacts(call, session);
        case "json_contacts_export":
            return social.exportContacts(call, session);
        case "award_papayas":
            return payments.award(call, session);
        case "json_get_credit_and_iab_list":
            return payments.credits(call, session);
        case "json_iap":
            return payments.purchase(call, session);
        case "json_iab_verify":
            return payments.verifyStorePurchase(call, session);
        case "json_nanhai":
            return payments.topUpStatus(call, session);
        case "json_paypal_handle_request":
            return payments.payPalTransaction(call, session);
        case "json_addShenzhoufulog":
            return payments.shenZhouFuOrder(call, session);
        case "amazon_caller_reference":
            return payments.amazonCallerReference(call, session);
        case "amazon_update_status":
            return payments.amazonUpdateStatus(call, session);
        case "amazon_success":
            return payments.amazonSuccess(call, session);
        default:
            return Reply.text(404, "no such path: " + call.name);
        }
    }

    private Reply control(Call call) {
        switch (call.path) {
        case "/control/ping":
            return Reply.text("game server stand-in");
        case "/control/reset":
            clear();
            return Reply.text("reset");
        case "/control/user":
            JSONObject user = social.describe(call.intParam("uid", 0));
            return user == null ? Reply.text(404, "no such user") : Reply.json(user);
        default:
            return Reply.text(404, "no such control path: " + call.path);
        }
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (IOException e) {
            return "";
        }
    }
}
