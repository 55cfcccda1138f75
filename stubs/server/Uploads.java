/*
 * Stand-in backend (see StubServer): uploads - Base64 images and avatars, multipart files, the
 * old form upload - kept in the store and served back at /files/<fid>.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Keeps decoded uploads in the store as Blobs under fresh numeric ids and serves them back from
 * /files/<fid>, with a content type guessed from the file name's extension.
 */
class Uploads {

    static void register(Map<String, StubServer.Handler> h) {
        h.put("upload/base64_upload", r -> fid(r.store.keep(name(r), base64(r.dec("content")))));
        h.put("upload/upload_avatar", r -> {
            String fid = r.store.keep(name(r), base64(r.dec("content")));
            JSONObject o = fid(fid);
            o.put("url", r.base + "/files/" + fid);
            JSONObject u = r.store.users.get(r.get("translator_id", r.get("customer_id")));
            if (u != null) {
                u.put("image_id", fid);
                u.put("image_url", o.getString("url"));
            }
            return o;
        });
        h.put("upload/upload_file_for_app", r -> {
            if (r.file == null) throw new Reply.Fail("No file was sent", 400001);
            return fid(r.store.keep(r.fileName, r.file));
        });
        h.put("Base64Upload", r -> {
            String fid = r.store.keep(name(r), base64(r.get("content")));
            return Reply.legacy(r.base + "/files/" + fid, fid);
        });
    }

    static String name(Req r) {
        String n = r.get("file_name", "upload");
        return n.contains(".") || r.get("ext").isEmpty() ? n : n + "." + r.get("ext");
    }

    static byte[] base64(String s) {
        byte[] b = Base64.getMimeDecoder().decode(s.replaceAll("[^A-Za-z0-9+/=]", ""));
        if (b.length == 0) throw new Reply.Fail("The file is empty", 400005);
        return b;
    }

    static JSONObject fid(String fid) {
        JSONObject o = new JSONObject(true);
        o.put("fid", fid);
        return o;
    }

    /** GET /files/<fid>: the bytes, typed by extension, with the file name in Content-Disposition. */
    static void serve(Store store, HttpExchange ex, String fid) throws IOException {
        Store.Blob b;
        synchronized (store) {
            b = store.files.get(fid);
        }
        if (b == null) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = b.name.contains(".") ? b.name.substring(b.name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("txt") ? "text/plain; charset=utf-8" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + b.name.replaceAll("[\"\\r\\n;]", "_") + "\"");
        StubServer.send(ex, 200, type, b.bytes);
    }
}
