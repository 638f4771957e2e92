/*
 * Wraps an Android View as a View2 node and tracks its position, size and parent. getTag returns
 * the wrapped view itself, and child adds, removals and bound changes all go through it, so
 * addChild needs that view to be a ViewGroup. setBounds pushes new bounds to the parent as
 * RelativeLayout params only when a parent is attached and the bounds changed.
 */
package com.zenrolio.foundation.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.layout.ParentHolder;
import com.zenrolio.foundation.layout.Point;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.layout.View2;
import com.zenrolio.foundation.layout.Visibility;

public class AdContainerView extends ParentHolder implements View2 {
    private View view;
    private Point position;
    private Size size;
    private View2 parent;

    public AdContainerView(Context context, boolean opaque) {
        // The default content is a transparent EnhancedRelativeLayout; opaque makes it clickable
        // so it takes touches instead of letting them pass to views behind it.
        this(createContentView(context, opaque, Color.TRANSPARENT));
    }

    public AdContainerView(View contentView) {
        this.view = contentView;
        this.position = Point.ZERO;
        // The initial size comes from the view's current width and height, which are 0 before the
        // view has been laid out.
        this.size = new Size(contentView.getWidth(), contentView.getHeight());
    }

    protected static View createContentView(Context context, boolean opaque, int color) {
        RelativeLayout relativeLayout = new EnhancedRelativeLayout(context);
        relativeLayout.setClickable(opaque);
        relativeLayout.setBackgroundColor(color);
        return relativeLayout;
    }

    /**
     * Brings the view to the front.
     */
    @Override
    public void bringToFront() {
        view.bringToFront();
    }

    public Point getLocation() {
        return position;
    }

    /**
     * Always returns the origin, whatever location has been recorded.
     */
    public Point getAbsolutePosition() {
        return Point.ZERO;
    }

    /**
     * The name is kept in the wrapped view's tag; a view without a tag has an empty name.
     */
    public String getViewName() {
        Object tag = view.getTag();
        return tag == null ? "" : tag.toString();
    }

    public void setViewName(String name) {
        view.setTag(name);
    }

    /**
     * Returns the wrapped view, not the view's tag, which holds the name.
     */
    public Object getTag() {
        return view;
    }

    /**
     * Size is rounded and position converted to ints, and the top-left margins place the child
     * inside a RelativeLayout.
     */
    public void addChildWithBounds(View2 item, Point position, Size size) {
        applyLayoutParams(item, Size.round(size.width), Size.round(size.height),
                Point.toInt(position.x), Point.toInt(position.y), 0, 0);
    }

    /**
     * Replaces the item's layout params entirely, so any earlier rules on them are lost.
     */
    private void applyLayoutParams(View2 item, int width, int height, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        ((View)item.getTag()).setLayoutParams(params);
    }

    public void setVisibility(Visibility visibility) {
        switch (visibility) {
            case VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            case GONE:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Requires a parent set by attachTo; otherwise it throws NullPointerException.
     */
    public void remove() {
        parent.removeChild(this);
        parent = null;
    }

    /**
     * Records the parent, and a non-null parent then attaches this view to itself.
     */
    public void attachTo(View2 parent) {
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public void addChild(View2 item) {
        ((ViewGroup)getTag()).addView((View)item.getTag());
    }

    public void removeChild(View2 item) {
        ((ViewManager)getTag()).removeView((View)item.getTag());
    }

    public boolean isVariableWidth() {
        return false;
    }

    /**
     * Example: before attachTo, setBounds((10,20),(100,50)) records nothing; after attaching, the
     * same call applies those bounds through the parent.
     */
    public void setBounds(Point position, Size size) {
        if (hasLayoutChanged(position, size)) {
            parent.addChildWithBounds(this, position, size);
        }
    }

    /**
     * Stored bounds are updated only together with a true result, so they always match what the
     * parent last received.
     */
    private boolean hasLayoutChanged(Point position, Size size) {
        if (parent != null &&
            (this.position.x != position.x || this.position.y != position.y
                || this.size.width != size.width || this.size.height != size.height)) {

            this.position = position;
            this.size = size;

            return true;
        }

        return false;
    }

    public Size getViewSize() {
        return size;
    }

    public View getContentView() {
        return view;
    }

    public static void setViewSize(View view, Size size) {
        setViewSize(view, Size.round(size.width), Size.round(size.height));
    }

    /**
     * Creates RelativeLayout params when none exist; otherwise it writes only when width or height
     * differs, which avoids a needless setLayoutParams and relayout.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        else if (params.height != height || params.width != width) {
            params.height = height;
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
