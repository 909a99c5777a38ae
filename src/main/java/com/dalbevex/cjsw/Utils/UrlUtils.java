/*
 * Pulls one query parameter out of an address string without a full URL parser.
 */
package com.dalbevex.cjsw.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads query parameters out of scanned or typed addresses.
 */
public class UrlUtils {

    /**
     * The decoded value of the first parameter called name in url's query, e.g.
     * ("http://h/p?a=1&qruuid=x%2By", "qruuid") gives "x+y"; "" for "name=" and null when url is
     * null or has no such parameter. A '#' fragment is not part of the query.
     */
    public static String getParamByUrl(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        // Without a '?', the whole string is treated as the query, so "a=1&b=2" works as well as a
        // full address.
        String query = start >= 0 ? url.substring(start + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // Keys are compared exactly and are not decoded, so the match is case-sensitive and an
            // encoded key does not match its plain name.
            if (name.equals(key)) {
                return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    private static String decode(String value) {
        try {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A broken escape such as "a%2" makes decode throw IllegalArgumentException, so the
            // raw text is returned instead of failing.
            return value;
        }
    }
}
