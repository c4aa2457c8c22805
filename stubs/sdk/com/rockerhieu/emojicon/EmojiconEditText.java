// Stand-in for rockerhieu emojicon com.rockerhieu.emojicon.EmojiconEditText: an EditText for text with emoji.
// The platform font draws the emoji characters itself, so it is a plain EditText; usable in layout XML.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
