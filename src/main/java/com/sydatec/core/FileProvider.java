/*
 * Maps files under the configured root folders to content URIs and back, and serves them through
 * the ContentProvider calls. roots parses the XML on each call into an ordered map from name to
 * canonical directory. getUriForFile picks the deepest root that holds a file and encodes the rest
 * of its path. fileFor reverses that from a URI's first segment. openFile, query and delete all
 * resolve through fileFor, while insert and update are refused.
 */
package com.sydatec.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares files of this app with other apps (the camera writes the captured photo through it) as
 * content://&lt;authority&gt;/&lt;name&gt;/&lt;path&gt;, for the folders named in
 * res/xml/ft_unity_provider_paths.xml.
 */
public class FileProvider extends ContentProvider {

    /**
     * Throws IllegalArgumentException when the path can't be made canonical or no root contains
     * it.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        // The longest matching root wins: with roots /d/files and /d/files/img, /d/files/img/a.jpg
        // gets img. The "/" test keeps /d/filesX out of /d/files.
        for (Map.Entry<String, File> root : roots(context).entrySet()) {
            String rootPath = root.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
                    && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        // Removes the root prefix and its slash, so "a b.jpg" under img is encoded as a%20b.jpg,
        // with "/" kept as a separator.
        String relative = path.substring(best.getValue().getPath().length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(best.getKey()).appendEncodedPath(Uri.encode(relative, "/")).build();
    }

    /**
     * A later entry with the same name replaces the earlier one. Unknown tags, and bases that are
     * null (such as unavailable external storage), are skipped.
     */
    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser xml = context.getResources().getXml(R.xml.ft_unity_provider_paths)) {
            for (int type = xml.next(); type != XmlResourceParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = null;
                switch (xml.getName()) {
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                    case "external-files-path": base = context.getExternalFilesDir(null); break;
                    case "external-cache-path": base = context.getExternalCacheDir(); break;
                    default: break;
                }
                if (base != null) {
                    // A missing path attribute means the base directory itself.
                    String sub = xml.getAttributeValue(null, "path");
                    roots.put(xml.getAttributeValue(null, "name"),
                            new File(base, sub == null ? "" : sub).getCanonicalFile());
                }
            }
        } catch (Exception e) {
            // A parse or I/O failure throws rather than returning a partial map.
            throw new IllegalStateException("Failed to read ft_unity_provider_paths", e);
        }
        return roots;
    }

    /**
     * Finds the root by the URI's first segment and resolves the decoded rest of the path under
     * it. Unknown names throw FileNotFoundException, which query and delete turn into null and 0.
     */
    private File fileFor(Uri uri) throws FileNotFoundException {
        File root = roots(getContext()).get(uri.getPathSegments().get(0));
        // The rest is taken from the encoded path after the name: /img/a%20b.jpg gives /a%20b.jpg,
        // which decodes to /a b.jpg under the img root.
        String rest = uri.getEncodedPath().substring(uri.getPathSegments().get(0).length() + 1);
        File file = root == null ? null : new File(root, Uri.decode(rest));
        if (file == null || !file.getAbsolutePath().startsWith(root.getPath())) {
            throw new FileNotFoundException("Unknown file " + uri);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because roots are read on demand from the context.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode takes strings such as "r", "w" or "rw" and throws IllegalArgumentException for
        // any other.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // Only name and size are returned, whatever projection is asked for; a file that doesn't
        // exist yet reports size 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type comes only from the URI's extension, such as image/jpeg for .jpg, else
        // application/octet-stream.
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            // Returns 1 when the file was removed and 0 otherwise.
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
