package com.dalbevex.cjsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.SplashActivity;
import com.dalbevex.cjsw.Manager.UserManager;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.lidroid.xutils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub back end of stubs/server: a fresh server with the
 * seed of stubs/data per test, reached through the JDK proxy setting, as README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded account (stubs/data/tables/users.json). */
    protected static final String LOGIN = "admin";
    protected static final String PASSWORD = "123456";

    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // answers still in flight land on this test's screens, not on the next test's
        waitUntil("the answers in flight", () -> HttpUtils.pending() == 0);
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        for (HttpServer proxy : holdingProxies) {
            proxy.stop(0);
        }
        server.stop();
    }

    protected volatile CountDownLatch gate = new CountDownLatch(0);

    private final List<HttpServer> holdingProxies = new ArrayList<>();

    /** Once set, holdBack's proxy answers the held interface's requests with an empty body. */
    protected volatile boolean answerEmpty;

    /**
     * Puts a proxy in front of the stub server that holds this interface's requests until gate
     * opens; once it is open, everything passes. The proxy stays until the test ends.
     */
    protected void holdBack(String interfaceName) throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "held-proxy");
            t.setDaemon(true);
            return t;
        }));
        proxy.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                if (new String(body, StandardCharsets.UTF_8).contains(interfaceName)) {
                    gate.await(30, TimeUnit.SECONDS);
                    if (answerEmpty) {
                        ex.sendResponseHeaders(200, -1);
                        ex.close();
                        return;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL()
                    .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            c.setRequestMethod(ex.getRequestMethod());
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            byte[] answer = c.getInputStream().readAllBytes();
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            ex.sendResponseHeaders(c.getResponseCode(), answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        proxy.start();
        holdingProxies.add(proxy);
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    /** Lets the main looper run until the condition holds (the server's answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            ComponentName c = intent.getComponent();
            Class<T> cls = (Class<T>) Class.forName(c.getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start: SplashActivity from the launcher intent. */
    protected SplashActivity launchApp() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Waits for the next screen that the app starts and opens it. */
    protected <T extends Activity> T follow(Class<T> expected) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] next = new Intent[1];
        waitUntil("a screen started", () -> (next[0] = app.getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but the app started " + next[0].getComponent());
        }
        return launch(next[0]);
    }

    /** Signs the seeded account in through the stub server, as LoginActivity does. */
    protected void signIn() {
        signIn(LOGIN);
    }

    /** Signs a seeded account in (password as the admin's), as LoginActivity does. */
    protected static void signIn(String login) {
        final String[] result = new String[1];
        new UserManager().loginByPasswordWithUMS(login, PASSWORD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String errorMsg) {
                result[0] = errorMsg == null ? "failed" : errorMsg;
            }
        });
        waitUntil("sign-in", () -> result[0] != null);
        if (!"ok".equals(result[0])) {
            throw new AssertionError("sign-in failed: " + result[0]);
        }
    }

    /** A table row from field/value pairs. */
    protected static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Taps the shown text, or the nearest view around it that takes taps. */
    protected static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown view under root whose text is exactly the given text. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every text shown under the view, in layout order (what a user sees on the screen). */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
