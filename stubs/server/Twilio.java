/*
 * Stand-in backend (see StubServer): /twilio?cmd=token|video_token|test_room. The tokens are
 * JWT-shaped texts made from the request's client and room (the Twilio service itself is not
 * rebuilt, so no call really connects); test_room keeps the rooms and who was invited.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class Twilio {

    static void register(Map<String, StubServer.Handler> h) {
        h.put("twilio/token", r -> {
            JSONObject grants = new JSONObject(true);
            grants.put("outgoing", "true".equals(r.get("allowOutgoing")));
            grants.put("incoming", "true".equals(r.get("allowIncoming")));
            return token(r, r.get("client"), grants, r.num("expires", 3600));
        });
        h.put("twilio/video_token", r -> {
            JSONObject grants = new JSONObject(true);
            grants.put("room", r.get("room_name"));
            return token(r, r.get("client"), grants, 3600);
        });
        h.put("twilio/test_room", r -> {
            if (r.get("room_name").isEmpty()) throw new Reply.Fail("room_name is missing", 900001);
            JSONObject room = r.store.positions.computeIfAbsent("room:" + r.get("room_name"), k -> new JSONObject(true));
            room.put("room_name", r.get("room_name"));
            room.put("tos", r.get("tos"));
            room.put("created", Store.now());
            return new Reply.Raw(room.toJSONString());
        });
    }

    /** header.payload.signature (Base64url), signed with the server's key. */
    static Reply.Raw token(Req r, String client, JSONObject grants, int expires) {
        if (client.isEmpty()) throw new Reply.Fail("client is missing", 900002);
        JSONObject payload = new JSONObject(true);
        payload.put("iss", "stand-in");
        payload.put("sub", client);
        payload.put("jti", client + "-" + r.store.nextId());
        payload.put("exp", System.currentTimeMillis() / 1000 + expires);
        payload.put("grants", grants);
        String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(payload.toJSONString());
        // The header claims HS256, but this signature is an MD5 of header.payload plus SIGN_KEY,
        // not the HMAC-SHA256 that real Twilio access tokens carry.
        return new Reply.Raw(body + "." + b64(Req.md5(body + Req.SIGN_KEY)));
    }

    static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
