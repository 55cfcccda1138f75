/*
 * Drives one WebSocket conversation for a translation order. As soon as the connection opens, it
 * sends a JSON login that carries the order's room id, its order id and the dev flag. Each text
 * frame is then parsed as a PrirelorTranslateStepBean: one with an action goes to the activity's
 * step handler, and anything else goes back to it as plain text. Socket errors are passed on as
 * their message.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;
import com.prirelor.translator.mvp.bean.CreatePrirelorTranslateBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateStepBean;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Chat socket of CreatePrirelorTranslateActivity: joins the order's room once open, and hands each
 * step the translator sends (accept, save_one_sentence, finish) back to the screen; other text is
 * shown as a message.
 */
public class ChatSocketClient extends WebSocketClient {
    private final CreatePrirelorTranslateActivity activity;
    private final CreatePrirelorTranslateBean bean;
    /**
     * Sent in the login only; it does not change how incoming frames are handled.
     */
    private final boolean dev;

    public ChatSocketClient(CreatePrirelorTranslateActivity activity, URI serverUri, CreatePrirelorTranslateBean bean, boolean dev) {
        super(serverUri);
        this.activity = activity;
        this.bean = bean;
        this.dev = dev;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        JSONObject login = new JSONObject();
        login.put("type", "login");
        login.put("room_id", bean.room_id);
        login.put("order_id", bean.order_id);
        login.put("dev", dev);
        // The login goes out inside onOpen because the room can only be joined once the connection
        // is up.
        send(login.toJSONString());
    }

    @Override
    public void onMessage(String message) {
        PrirelorTranslateStepBean step = null;
        try {
            // If parsing throws, the stack trace is printed and step stays null, so the raw text
            // falls through to showMessageFrom.
            step = JSON.parseObject(message, PrirelorTranslateStepBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, {"action":"accept"} goes to handleStepFrom, while valid JSON without an
        // action, such as {"msg":"hi"}, is shown as text.
        if (step != null && step.action != null) {
            CreatePrirelorTranslateActivity.handleStepFrom(activity, step);
        } else {
            CreatePrirelorTranslateActivity.showMessageFrom(activity, message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        CreatePrirelorTranslateActivity.showErrorFrom(activity, ex.getMessage());
    }
}
