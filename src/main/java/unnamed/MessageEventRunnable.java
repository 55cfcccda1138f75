package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;

/**
 * A chat message arrived while MenuActivity shows, as MessageRunnable.
 */
public class MessageEventRunnable extends MessageRunnable {

    /**
     * Only the activity type differs. The alert and the opening of the chat are inherited
     * unchanged.
     */
    public MessageEventRunnable(MenuActivity activity, PrirelorTranslateItemBean message) {
        super(activity, message);
    }
}
