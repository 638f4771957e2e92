/*
 * A RelativeLayout that suppresses IllegalArgumentException while collecting accessibility
 * children and reports it at most once per process. It can also hand touch interception to a
 * custom listener that may be set only once.
 */
package com.zenrolio.foundation.ads.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import java.util.ArrayList;

public class EnhancedRelativeLayout extends RelativeLayout {

    private static final Logger LOG = LoggerFactory.createLogger("EnhancedRelativeLayout");

    /**
     * Static, so the report is shared across all instances; it stays false while the logger is
     * null, so a later instance that has a logger can still report it.
     */
    private static boolean loggedError = false;
    private ILogger logger;

    private View.OnTouchListener customInterceptTouchListener;

    public EnhancedRelativeLayout(Context context) {
        this(context, null);
    }

    public EnhancedRelativeLayout(Context context, ILogger logger) {
        super(context);
        this.logger = logger;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void addChildrenForAccessibility (ArrayList outChildren) {
        try {
            super.addChildrenForAccessibility(outChildren);
        }
        catch (IllegalArgumentException e) {
            if (!loggedError && logger != null) {
                logger.logEvent("IllegalArgumentException - Comparison method error is occured");
                loggedError = true;
            }
        }
    }

    public void setCustomInterceptTouchListener(View.OnTouchListener customInterceptTouchListener) {
        // A non-null listener cannot be replaced and throws; setting null leaves the field unset,
        // so another listener can still be set later.
        if (this.customInterceptTouchListener != null) {
            throw new UnsupportedOperationException("Cannot change custom intercept touch listener once it is set.");
        }
        this.customInterceptTouchListener = customInterceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The custom listener's return value decides interception; true takes the gesture away
        // from child views.
        return customInterceptTouchListener != null
                ? customInterceptTouchListener.onTouch(EnhancedRelativeLayout.this, ev)
                : super.onInterceptTouchEvent(ev);
    }
}
