/*
 * Drops clicks that arrive within DELAY_TIME ms (900 by default) of the last accepted click and
 * passes the rest to onFastClick.
 */
package com.bravelin.haktoys;

import android.view.View;

public abstract class OnClickFastListener extends BaseClickListener {

    /**
     * Static, so every instance shares the window: a click on one listener can suppress a click on
     * another.
     */
    private static long lastClickTime;
    private long DELAY_TIME = 900;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        } else
            onFastClick(v);

    }

    public abstract void onFastClick(View v);

    public OnClickFastListener setDelayTime(long time) {
        this.DELAY_TIME = time;
        return this;
    }

}
