/*
 * Keeps the common layout state, name, view, size and position, plus static helpers that
 * non-subclass layouts also call. Every size change passes through computeSize, the hook
 * subclasses override to adjust the size or lay out children. applyLayoutTo turns the relative
 * position into view bounds. updateLayout re-runs sizing and layout while leaving the view where
 * it is.
 */
package com.zenrolio.foundation.layout;

import com.zenrolio.foundation.core.StringHelper;

public abstract class LayoutBase extends ParentHolder implements Layout {


	public static String describe(Layout layout) {
		return StringHelper.concat(layout.getName(), " layout (",
				layout.getClass().getName(), ")");
	}

	public static void updateLayout(Layout layout) {
		// Re-running setSize lets computeSize recompute children for the current size.
		layout.setSize(layout.getSize());
		Point origin = layout.getView().getLocation();
		// Subtracting the position cancels the addition in applyLayoutTo. A view at (50, 30) with
		// position (10, 10) gets offset (40, 20) and ends up at (50, 30) again.
		origin = Point.subtract(origin, layout.getPosition());
		layout.applyLayout(origin);
	}

	private String name;
	private View2 view;

	private Size size = Size.ZERO;

	private Point position = Point.ZERO;

	protected LayoutBase(View2 view, String name) {

		// A null view is replaced by a parentless VirtualView, so getView never returns null.
		if (view == null) {
			view = new VirtualView();
		}

		this.view = view;
		// The name falls back to the view's name, then to an empty string.
		if (name == null) {
			name = this.view.getViewName();
		}
		if (name == null) {
			name = "";
		}

		setName(name);
		// A view without a name takes the layout's name.
		if (StringHelper.isEmpty(this.view.getViewName())) {
			this.view.setViewName(name);
		}

		// The initial size is whatever the view reports; for a new VirtualView that is Size.ZERO.
		size = view.getViewSize();
	}

	@Override
	public String getName() {
		return name;
	}
	private void setName(String name)
	{
		this.name = name;
	}

	@Override
	public Size getRequiredSize() {
		return size;
	}

	@Override
	public final Point getPosition() {
		return position;
	}

	@Override
	public final void setPosition(Point value) {
		position = value;
	}

	@Override
	public final Size getSize() {
		return size;
	}

	@Override
	public final void setSize(Size value) {
		size = computeSize(value);
	}

	protected Size computeSize(Size value) {

		return value;
	}

	@Override
	public void applyLayout(Point offset) {
		applyLayoutTo(this, offset);

	}

	public static void applyLayoutTo(Layout layout, Point offset) {

		// Point.add returns the other operand as is when one of them is Point.ZERO.
		offset = Point.add(offset, layout.getPosition());
		layout.getView().setBounds(offset, layout.getSize());

	}

	@Override
	public boolean isVariableWidth() {
		return false;
	}

	@Override
	public final void update() {
		updateLayout(this);
	}

	@Override
	public Layout scaleXY(float width, float height) {

		setSize(new Size(width, height));
		return this;

	}

	@Override
	public View2 getView() {
		return view;
	}

	@Override
	public void setParent(View2 parent) {
		view.attachTo(parent);
	}

	@Override
	public String toString() {
		return describe(this);
	}
}
