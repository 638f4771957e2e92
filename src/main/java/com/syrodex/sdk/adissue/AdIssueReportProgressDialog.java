package com.syrodex.sdk.adissue;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog an ad-issue report shows: a title over a spinner while the report is sent (type 5),
 * then a mark for its result, "✓" for success (type 2) or "✗" for an error (type 1). It cannot be
 * cancelled until the reporter allows it.
 */
public class AdIssueReportProgressDialog extends Dialog {
	private final TextView title;
	private final ProgressBar progress;
	private final TextView mark;

	public AdIssueReportProgressDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and touches outside do nothing until the reporter calls setCancelable.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 24 dp in pixels, e.g. 72 px at density 3.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		title = new TextView(context);
		progress = new ProgressBar(context);
		mark = new TextView(context);
		// 32 sp, so the mark scales with the user's font size.
		mark.setTextSize(32);
		layout.addView(title);
		layout.addView(progress);
		layout.addView(mark);
		setContentView(layout);
		changeAlertType(type);
	}

	public AdIssueReportProgressDialog setTitleText(String text) {
		title.setText(text);
		return this;
	}

	public void changeAlertType(int type) {
		progress.setVisibility(type == 5 ? View.VISIBLE : View.GONE);
		mark.setVisibility(type == 5 ? View.GONE : View.VISIBLE);
		// Every type but 2 gets the error mark; type 5 hides the mark and shows the spinner
		// instead.
		mark.setText(type == 2 ? "\u2713" : "\u2717");
	}
}
