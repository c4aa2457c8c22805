/*
 * Shows an enlarged blue number tile as a popup over a tapped number cell. It reuses the red item
 * layout and changes only its background, choosing among blue drawables for positions 0 to 15.
 * Size and placement come from a cell width of (Constant.W - Constant.W/20)/7.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;

public class KeyboardClickedBlue extends KeyBoardBase implements View.OnClickListener{
	private Context mContext;
	private TextView textView;
	public KeyboardClickedBlue(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.selection_number_item_red_big, null);
		textView = (TextView) view.findViewById(R.id.selection_number_item_red_big);
	
		
		
		// w and h are already set here, because field initializers run before the constructor
		// body.
		setWidth(w);
		setHeight(h);
		setContentView(view);
		// An empty background drawable with focusable set is the usual way to let outside taps and
		// the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
	}
	/**
	 * The popup is 1.46 cells wide and 2.37 cells tall; with Constant.W at 1080 as an int that is
	 * 213 by 346 px.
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
		// Only 0 to 15 map to blue drawables; any other position keeps the previous background.
		switch (position) {
		case 0:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_0);
			break;
		case 1:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_1);
			break;
		case 2:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_2);
			break;
		case 3:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_3);
			break;
		case 4:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_4);
			break;
		case 5:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_5);
			break;
		case 6:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_6);
			break;
		case 7:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_7);
			break;
		case 8:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_8);
			break;
		case 9:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_9);
			break;
		case 10:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_10);
			break;
		case 11:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_11);
			break;
		case 12:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_12);
			break;
		case 13:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_13);
			break;
		case 14:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_14);
			break;
		case 15:
			textView.setBackgroundResource(R.drawable.selection_number_item_blue_15);
			break;
		
		default:
			break;
		}
		// Centres the popup horizontally on the anchor cell and sets its bottom 4 px above the
		// anchor's bottom, so it sits over the tapped cell.
		showAsDropDown(view, -(w-(Constant.W-Constant.W/20)/7)/2, -h-4);
	}
	private void initView(int position) {
		
		
	}

}
