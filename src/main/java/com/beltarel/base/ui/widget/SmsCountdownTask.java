/*
 * Runs once per second during an SMSButton countdown, lowering elapsed and reposting
 * countdownRunnable until the count reaches zero.
 */
package com.beltarel.base.ui.widget;

import com.beltarel.base.util.event.EventPoster;
import com.beltarel.base.util.event.Options;

class SmsCountdownTask implements Runnable {
    final SMSButton button;

    SmsCountdownTask(SMSButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.elapsed--;
        // At zero the button unlocks, shows showText again and posts Options with the start value;
        // a start of 0 ends after one tick, at -1.
        if (button.elapsed <= 0) {
            button.delaying = false;
            button.setClickable(true);
            button.setText(button.showText);
            EventPoster.post(new Options(button.remainingSeconds, true));
        } else {
            button.getHandler().postDelayed(button.countdownRunnable, 1000);
            button.setDelayTimeText(button.elapsed);
        }
    }
}
