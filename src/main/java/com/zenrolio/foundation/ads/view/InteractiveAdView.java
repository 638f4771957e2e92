/*
 * Adds tap, press, release, cancel, click and long-press hooks to a container view and reports
 * interactions to an analytics listener. Each CallbackTrigger gets a callback that receives a
 * Boolean. Press, release, cancel and tap callbacks install the shared base touch listener. A true
 * value to the click or long-press callback installs click listeners, and the click callback also
 * installs a composite touch listener. The clicked flag ties these together: ACTION_DOWN resets
 * it, a click or long click sets it, and the base listener returns it as its consumed result.
 */
package com.zenrolio.foundation.ads.view;

import com.zenrolio.foundation.layout.support.CallbackTrigger;
import callbacks.TouchTracker;
import delegates.ValueCallback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;

import com.zenrolio.foundation.layout.LayoutView;
import com.zenrolio.foundation.analytics.events.Listener;

public class InteractiveAdView extends AdContainerView implements LayoutView {

    private Listener listener;
    private TouchTracker tapHandler;
    private CallbackTrigger cancelHandler;
    private CallbackTrigger pressHandler;
    private CallbackTrigger releaseHandler;
    private CallbackTrigger clickHandler;
    private CallbackTrigger longPressHandler;
    private boolean clicked;
    private OnTouchListener touchListener;
    private boolean enabled = true;

    public InteractiveAdView(Context context, boolean opaque, Listener listener) {
        super(context, opaque);
        this.listener = listener;
        initHandlers();
    }

    public InteractiveAdView(View contentView, Listener listener) {
        super(contentView);
        this.listener = listener;
        initHandlers();
    }

    private void initHandlers() {
        // Ignores the value and installs the base touch listener, replacing any touch listener
        // already set, including the composite one built for clicks.
        ValueCallback<Boolean> enabledCallback = new ValueCallback<Boolean>() {
            public void invoke(Boolean value) {
                getContentView().setOnTouchListener(getTouchListener());
            }
        };

        tapHandler = new TouchTracker(enabledCallback);

        pressHandler = new CallbackTrigger(enabledCallback);

        releaseHandler = new CallbackTrigger(enabledCallback);

        cancelHandler = new CallbackTrigger(enabledCallback);

        clickHandler = new CallbackTrigger(new ValueCallback<Boolean>() {
            public void invoke(Boolean value) {
                if (value) {
                    getContentView().setOnClickListener(new OnClickListener() {
                        public void onClick(View clickedView) {
                            // Marks the gesture as clicked, sends masked event 2, then fires the
                            // click trigger.
                            clicked = true;

                            listener.onEventMasked(InteractiveAdView.this, 2L);
                            clickHandler.fire(InteractiveAdView.this);
                        }
                    });

                    // The extra touch listener sends masked event 1 on ACTION_DOWN and a plain
                    // event on ACTION_UP while enabled; it always returns false, so it never
                    // consumes a touch.
                    attachTouchListener(new OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (enabled) {
                                        listener.onEventMasked(InteractiveAdView.this, 1L);
                                    }
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // On ACTION_UP a plain event goes out only while the view is
                                    // enabled.
                                    if (enabled) {
                                        listener.onEvent(InteractiveAdView.this);
                                    }
                                    break;
                            }

                            return false;
                        }
                    });
                }
            }
        });

        longPressHandler = new CallbackTrigger(new ValueCallback<Boolean>() {
            public void invoke(Boolean value) {
                if (value) {
                    getContentView().setOnLongClickListener(new OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            // The long-press trigger's result becomes the long-click result; true
                            // tells Android the long press was handled, so no click follows it.
                            clicked = true;
                            listener.onEvent(InteractiveAdView.this);
                            return longPressHandler.fire(InteractiveAdView.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Created lazily and reused, so every installer shares one instance and one clicked flag.
     */
    private OnTouchListener getTouchListener() {
        if (touchListener == null) {
            touchListener = new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    tapHandler.track(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clicked = false;
                            pressHandler.fire(InteractiveAdView.this);
                            break;

                        case MotionEvent.ACTION_UP:
                            releaseHandler.fire(InteractiveAdView.this);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            cancelHandler.fire(InteractiveAdView.this);
                            break;
                    }

                    // Example: ACTION_DOWN resets clicked and returns false; if a click or long
                    // click set the flag earlier in the gesture, later events return true.
                    return clicked;
                }
            };
        }
        return touchListener;
    }

    /**
     * Runs the base listener first; the extra listener runs only if the base did not consume the
     * event, and if the extra one consumes it the pending long press is cancelled.
     */
    private void attachTouchListener(final OnTouchListener listener) {
        final OnTouchListener currentListener = getTouchListener();
        OnTouchListener compositeListener = new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed = currentListener.onTouch(view, event);
                if (!consumed) {
                    consumed = listener.onTouch(view, event);
                    if (consumed) {
                        view.cancelLongPress();
                    }
                }
                return consumed;
            }
        };

        getContentView().setOnTouchListener(compositeListener);
    }

    public CallbackTrigger getClickTrigger() {
        return clickHandler;
    }
}
