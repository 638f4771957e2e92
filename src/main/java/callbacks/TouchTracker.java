/*
 * Fires its trigger once per completed tap. A down arms it, an up fires only when it is armed, and
 * both up and cancel disarm it, so a cancelled gesture fires nothing.
 */
package callbacks;

import android.view.MotionEvent;

import com.zenrolio.foundation.layout.support.CallbackTrigger;

import delegates.ValueCallback;

/**
 * Trigger that fires on a tap: a touch that goes down and comes up.
 */
public class TouchTracker extends CallbackTrigger {
    private boolean down;

    public TouchTracker(ValueCallback<Boolean> onEnabled) {
        super(onEnabled);
    }

    public void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = true;
                break;
            case MotionEvent.ACTION_UP:
                if (down) {
                    fire(event);
                }
                // Cleared even after firing, so an up with no new down before it fires nothing.
                down = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                down = false;
                break;
        }
    }
}
