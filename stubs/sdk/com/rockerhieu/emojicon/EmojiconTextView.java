// Stand-in for rockerhieu emojicon com.rockerhieu.emojicon.EmojiconTextView: a TextView for text with emoji.
// The platform font draws the emoji characters itself, so it is a plain TextView; usable in layout XML.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
