// Working replacement for xUtils' HttpUtils: real HTTP through java.net.HttpURLConnection on a background thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    /** Requests sent whose callback has not run yet. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    /** connTimeout (ms) bounds both connecting and each read. */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /** How many requests are still waiting for their answer's callback (a test lets them all land before it ends). */
    public static int pending() {
        return PENDING.get();
    }

    /** No response cache is kept, so every request already goes to the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Neither send nor download returns anything, so a caller cannot cancel or track a request;
     * xUtils' versions return an HttpHandler for that, and its send also takes a callback of any
     * result type instead of only String.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        execute(callBack, new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = open(method, url, params, 0, callBack);
                try {
                    checkStatus(conn, conn.getResponseCode());
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn, body, 0, callBack);
                    return new String(body.toByteArray(), charsetOf(conn.getContentType()));
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Writes the body of a GET of url to target. autoResume continues an existing file with a
     * Range request (a server that answers 200 rewrites it); autoRename renames the file to the
     * name that a Content-Disposition header gives.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        execute(callBack, new Callable<File>() {
            @Override
            public File call() throws Exception {
                File file = new File(target);
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null, have, callBack);
                try {
                    int code = conn.getResponseCode();
                    if (code == 416 && have > 0) {
                        return file; // nothing left to fetch
                    }
                    checkStatus(conn, code);
                    boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(conn, out, append ? have : 0, callBack);
                    } finally {
                        out.close();
                    }
                    String name = autoRename ? fileNameOf(conn.getHeaderField("Content-Disposition")) : null;
                    if (name != null && !name.equals(file.getName())) {
                        File renamed = new File(dir, name);
                        renamed.delete();
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    return file;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    private <T> void execute(final RequestCallBack<T> callBack, final Callable<T> work) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        PENDING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = work.call();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onSuccess(new ResponseInfo<T>(result));
                            } finally {
                                PENDING.decrementAndGet();
                            }
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onFailure(error, error.getMessage());
                            } finally {
                                PENDING.decrementAndGet();
                            }
                        }
                    });
                }
            }
        });
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   long resumeFrom, RequestCallBack<?> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(encodeUnsafe(url)).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        conn.setRequestMethod(method.name());
        if (resumeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
        }
        if (params != null) {
            long sent = params.writeTo(conn, method != HttpRequest.HttpMethod.GET);
            if (sent > 0) {
                loading(callBack, sent, sent, true);
            }
        }
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn, int code) throws IOException, HttpException {
        if (code >= 400) {
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            String reason = conn.getResponseMessage();
            throw new HttpException(code + (reason == null ? "" : " " + reason));
        }
    }

    /** Copies the response body to out, reporting progress; start is what the file already holds. */
    private static void copy(HttpURLConnection conn, OutputStream out, long start, RequestCallBack<?> callBack)
            throws IOException {
        long length = conn.getContentLengthLong();
        long total = length < 0 ? 0 : start + length;
        long current = start;
        long lastReport = 0;
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 100) {
                    lastReport = now;
                    loading(callBack, total, current, false);
                }
            }
        } finally {
            in.close();
        }
        loading(callBack, total, current, false);
    }

    private static void loading(final RequestCallBack<?> callBack, final long total, final long current,
                                final boolean uploading) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.toLowerCase().indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
        name = new File(name).getName(); // no folders from the server
        return name.isEmpty() ? null : name;
    }

    /** Percent-encodes spaces and non-ASCII characters as UTF-8; the address itself is kept. */
    private static String encodeUnsafe(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                sb.append('%').append(String.format("%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
