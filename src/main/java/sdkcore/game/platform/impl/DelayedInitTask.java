package sdkcore.game.platform.impl;

import com.mellarel.sdk.external.RCSDK;

/**
 * Starts the init request chain when RCSDK posts it with a delay.
 */
public class DelayedInitTask implements Runnable {
    public final RCSDK sdk;

    public DelayedInitTask(RCSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.doInitOnCreate();
    }
}
