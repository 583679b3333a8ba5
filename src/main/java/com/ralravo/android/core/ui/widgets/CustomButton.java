/*
 * A plain Button subclass with only the constructor used when inflating from XML layouts.
 */
package com.ralravo.android.core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
