/*
 * A progress bar set to indeterminate mode in its XML constructor, so it spins without showing any
 * amount of progress.
 */
package com.ralravo.android.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinner shown while data loads.
 */
public class CircularProgressWheel extends ProgressBar {

	public CircularProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
