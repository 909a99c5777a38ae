// Working replacement for xUtils' RequestParams: headers and a body (an entity, form fields or multipart with files).
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<>();
    /** Body fields in the order added: each holds a name and a String or a File. */
    private final List<Object[]> bodyParams = new ArrayList<>();
    private HttpEntity bodyEntity;

    /** A later header of the same name replaces the earlier one, and also the entity's type. */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    /** When set, the entity is the whole body and the body fields are not sent. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * Sets the headers on the connection and, when withBody, writes the body.
     * Returns the number of body bytes written.
     */
    public long writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
        boolean multipart = false;
        for (Object[] p : bodyParams) {
            multipart |= p[1] instanceof File;
        }
        String boundary = "----FormBoundary" + Long.toHexString(System.nanoTime());
        String type = null;
        byte[] form = null;
        if (withBody && bodyEntity != null) {
            Header h = bodyEntity.getContentType();
            type = h == null ? null : h.getValue();
        } else if (withBody && multipart) {
            type = "multipart/form-data; boundary=" + boundary;
        } else if (withBody && !bodyParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object[] p : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
            }
            form = sb.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        for (String[] h : headers) {
            conn.setRequestProperty(h[0], h[1]);
        }
        if (!withBody || (bodyEntity == null && type == null)) {
            return 0;
        }
        conn.setDoOutput(true);
        if (bodyEntity != null) {
            long length = bodyEntity.getContentLength();
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            }
            OutputStream out = conn.getOutputStream();
            bodyEntity.writeTo(out);
            out.close();
            return Math.max(length, 0);
        }
        if (form != null) {
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            return form.length;
        }
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        long count = 0;
        for (Object[] p : bodyParams) {
            if (p[1] == null) {
                continue;
            }
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] instanceof File) {
                head.append("; filename=\"").append(((File) p[1]).getName())
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p[1]);
            }
            count += write(out, head.toString());
            if (p[1] instanceof File) {
                InputStream in = new FileInputStream((File) p[1]);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; count += n) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            count += write(out, "\r\n");
        }
        count += write(out, "--" + boundary + "--\r\n");
        out.close();
        return count;
    }

    private static int write(OutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b);
        return b.length;
    }
}
