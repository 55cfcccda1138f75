package unnamed;

import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * Reply of the current earnings page of MyWalletFragment, as WalletBalanceCallback.
 */
public class CurrentEarningsCallback extends WalletBalanceCallback {

    public CurrentEarningsCallback(MyWalletFragment fragment) {
        // Same handling as the balance page; only the request differs.
        super(fragment);
    }
}
