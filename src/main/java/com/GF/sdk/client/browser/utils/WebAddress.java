/*
 * Normalises an address at construction, throwing IllegalArgumentException when it cannot be used,
 * and gives the result back through toString.
 */
package com.gf.sdk.client.browser.utils;

import android.net.Uri;

import java.util.Locale;

/** A web address made whole: http when no scheme is given, a lower-case host, a path of at least "/". */
public class WebAddress {
    private final Uri uri;

    public WebAddress(String address) {
        Uri parsed = Uri.parse(address.trim().contains("://") ? address.trim() : "http://" + address.trim());
        String scheme = parsed.getScheme().toLowerCase(Locale.ROOT);
        // A hostless address or a scheme such as ftp is rejected here.
        if (parsed.getHost() == null || parsed.getHost().isEmpty() || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file"))) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        // Only the host text is lowered, so user info keeps its case and the port stays as given.
        String authority = parsed.getEncodedAuthority().replace(parsed.getHost(), parsed.getHost().toLowerCase(Locale.ROOT));
        String path = parsed.getEncodedPath();
        uri = parsed.buildUpon().scheme(scheme).encodedAuthority(authority)
                .encodedPath(path == null || path.isEmpty() ? "/" : path).build();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
