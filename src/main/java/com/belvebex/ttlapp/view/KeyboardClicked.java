/*
 * Shows an enlarged red number tile as a popup over a tapped number cell. show picks the drawable
 * for positions 0 to 32 and places the popup centred on and above the anchor, with its size and
 * offsets derived from a cell width of (Constant.W - Constant.W/20)/7.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;

public class KeyboardClicked extends KeyBoardBase implements View.OnClickListener{
	private Context mContext;
	private TextView textView;
	public KeyboardClicked(Context context) {
		super(context);
		mContext = context;
		// Inflated once; each later show only swaps this TextView's background.
		View view = LayoutInflater.from(mContext).inflate(R.layout.selection_number_item_red_big, null);
		textView = (TextView) view.findViewById(R.id.selection_number_item_red_big);
	
		
		
		// w and h already hold their computed values here, because field initializers run before
		// the constructor body even though they are declared below it.
		setWidth(w);
		setHeight(h);
		setContentView(view);
		// An empty background drawable together with setFocusable(true) is the usual way to let
		// outside taps and the back key dismiss a PopupWindow.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
	}
	/**
	 * With Constant.W at 1080 as an int, the cell is (1080-54)/7 = 146, so w is 213 (146 times
	 * 1.46) and h is 346 (146 times 2.37).
	 */
	private int w = (int) ((Constant.W-Constant.W/20)/7*1.46);
	private int h = (int) ((Constant.W-Constant.W/20)/7*2.37);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void show(int position,View view) {
		initView(position);
		// Positions below 0 or above 32 hit default and leave whatever background was set last.
		switch (position) {
		case 0:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_0);
			break;
		case 1:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_1);
			break;
		case 2:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_2);
			break;
		case 3:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_3);
			break;
		case 4:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_4);
			break;
		case 5:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_5);
			break;
		case 6:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_6);
			break;
		case 7:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_7);
			break;
		case 8:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_8);
			break;
		case 9:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_9);
			break;
		case 10:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_10);
			break;
		case 11:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_11);
			break;
		case 12:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_12);
			break;
		case 13:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_13);
			break;
		case 14:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_14);
			break;
		case 15:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_15);
			break;
		case 16:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_16);
			break;
		case 17:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_17);
			break;
		case 18:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_18);
			break;
		case 19:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_19);
			break;
		case 20:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_20);
			break;
		case 21:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_21);
			break;
		case 22:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_22);
			break;
		case 23:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_23);
			break;
		case 24:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_24);
			break;
		case 25:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_25);
			break;
		case 26:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_26);
			break;
		case 27:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_27);
			break;
		case 28:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_28);
			break;
		case 29:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_29);
			break;
		case 30:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_30);
			break;
		case 31:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_31);
			break;
		case 32:
			textView.setBackgroundResource(R.drawable.selection_number_item_red_32);
			break;
		default:
			break;
		}
		// The x offset shifts the popup left by half its extra width, -(213-146)/2 = -33, to
		// centre it on the cell; the y offset puts its bottom 4 px above the anchor's bottom edge,
		// so it covers the cell.
		showAsDropDown(view, -(w-(Constant.W-Constant.W/20)/7)/2, -h-4);
	}
	private void initView(int position) {
		
		
	}

}
