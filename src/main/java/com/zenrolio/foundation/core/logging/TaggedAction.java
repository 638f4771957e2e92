package com.zenrolio.foundation.core.logging;

import com.zenrolio.foundation.core.callbacks.Action;

public class TaggedAction implements Action {
	// The tag that was current before this action set its own one.
	private final String previousTag = Logger.getCurrentTag();

	/**
	 * The field initializer runs before this body, so previousTag holds the tag set before this
	 * one.
	 */
	public TaggedAction(String tag) {
		Logger.setCurrentTag(tag);
	}

	@Override
	public void execute() {
		// Run this on the thread that constructed the action, because the tag is thread-local.
		Logger.setCurrentTag(this.previousTag);
	}
}
