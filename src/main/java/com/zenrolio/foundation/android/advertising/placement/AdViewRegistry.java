/*
 * Keeps two static registries used while ad views are placed: a weak map from views to expected
 * sizes in dp, and a list of labelled size entries that expire after ten seconds. A hierarchy
 * listener installed on a placement reads the size map when an ad view is added, then sizes it and
 * anchors it at the bottom centre. It also follows nested FrameLayouts so their children get the
 * same treatment. findEntry prunes the timed list while it searches it.
 */
package com.zenrolio.foundation.android.advertising.placement;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.layout.Size;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AdViewRegistry
{
    /**
     * Weak keys let a view be garbage collected once nothing else holds it, and its size entry
     * goes with it; the values are Size objects in dp, converted to pixels where used.
     */
    private static WeakHashMap viewSizes = new WeakHashMap();
    private static ArrayList<TimedEntry> entries = new ArrayList<TimedEntry>();

    public static void putSize(View adView, Size size)
    {
        viewSizes.put(adView, size);
    }

    static Size getSize(View view)
    {
        return (Size)viewSizes.get(view);
    }

    public static void installHierarchyListener(ViewGroup adPlacement)
    {
        // The placement's own class is captured so that later parents of that same type are
        // handled like FrameLayouts.
        adPlacement.setOnHierarchyChangeListener(new HierarchyChangeListener(adPlacement.getClass()));
    }

    public static void addEntry(int width, int height, String label)
    {
        entries.add(new TimedEntry(width, height, label));
    }

    // Drops expired entries and returns the most recently added one matching the given size
    public static TimedEntry findEntry(int width, int height)
    {
        TimedEntry result = null;

        // Walking from the end lets remove(i) run without shifting indices still to be visited,
        // and the loop goes on after a match so every expired entry is pruned.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            TimedEntry entry = entries.get(i);
            if (entry.isExpired())
            {
                entries.remove(i);
            }
            else if (result == null && entry.matches(width, height))
            {
                result = entry;
            }
        }

        return result;
    }

    private static class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener
    {
        private Class containerClass;

        private HierarchyChangeListener(Class containerClass)
        {
            this.containerClass = containerClass;
        }

        @Override
        public void onChildViewAdded(View placement, View googleAdView)
        {
            // Only FrameLayout parents, or parents of the placement's own class, are handled;
            // other containers are left alone.
            if (placement instanceof FrameLayout || placement.getClass() == containerClass)
            {
                PixelDensityConverter converter = new PixelDensityConverter(googleAdView.getContext());

                Size predefinedAdViewSize = getSize(googleAdView);
                // A size registered for the ad view itself wins, and its layout params are
                // replaced outright with pixel dimensions and bottom-centre gravity.
                if (predefinedAdViewSize != null)
                {
                    // We know anticipated size of this ad view, adjusts corresponding layout params

                    predefinedAdViewSize = converter.dpToPx(predefinedAdViewSize);
                    googleAdView.setLayoutParams(new FrameLayout.LayoutParams(Size.round(predefinedAdViewSize.width), Size.round(predefinedAdViewSize.height), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                }
                else
                {
                    // With no size for the ad view, the nearest registered size on the placement
                    // or one of its ancestors is used instead.
                    Size placementDpSize = findSize(placement);

                    boolean modified = false;
                    LayoutParams layoutParams = googleAdView.getLayoutParams();

                    // Only the height is filled in, and only when the view would wrap its content;
                    // an explicit height is kept.
                    if (layoutParams.height == LayoutParams.WRAP_CONTENT && placementDpSize != null)
                    {
                        layoutParams.height = Size.round(converter.dpToPx(placementDpSize.height));
                        modified = true;
                    }

                    if (layoutParams instanceof FrameLayout.LayoutParams)
                    {
                        ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        modified = true;
                    }

                    // Params are reapplied only after a change, since setLayoutParams asks for a
                    // new layout.
                    if (modified)
                    {
                        googleAdView.setLayoutParams(layoutParams);
                    }

                    // Listening on a FrameLayout ad view extends this handling to views placed
                    // inside it, where the FrameLayout test above then matches.
                    if (googleAdView instanceof FrameLayout)
                    {
                        ((FrameLayout)googleAdView).setOnHierarchyChangeListener(this);
                    }
                }
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child)
        {
            // do nothing
        }

        /**
         * Climbs parent links until it finds a view with a registered size, and returns null when
         * the chain reaches a parent that is not a View.
         */
        private Size findSize(View adView)
        {
            Size size = getSize(adView);

            if (size == null)
            {
                ViewParent parent = adView.getParent();

                if (parent instanceof View)
                {
                    size = findSize((View)parent);
                }
            }

            return size;
        }
    }

    public static class TimedEntry
    {
        private final int width;
        private final int height;
        private final String label;
        private final long createdAt;

        private TimedEntry(int width, int height, String label)
        {
            this.width = width;
            this.height = height;
            this.label = label;

            createdAt = nowMillis();
        }

        private boolean matches(int width, int height)
        {
            return this.height == height && this.width == width;
        }

        public String getLabel()
        {
            return label;
        }

        private boolean isExpired()
        {
            // Entries live for ten seconds: one created at 5,000 ms is still valid at 15,000 ms
            // and expired at 15,001 ms.
            return nowMillis() - createdAt > 10 * 1000;
        }
    }

    private static long nowMillis()
    {
        // Milliseconds from the monotonic nanoTime clock, so expiry ignores wall-clock changes;
        // only differences between readings mean anything.
        return System.nanoTime() / 1000 / 1000;
    }
}
