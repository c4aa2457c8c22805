/*
 * Gives a PopupWindow a show(position, view) entry point that subclasses override to use the
 * position, and holds a number-selection listener for them. The default ignores position and drops
 * the popup right below the anchor.
 */
package com.belvebex.ttlapp.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class KeyBoardBase extends PopupWindow{
	OnKeyValueSelected mOnKeyValueSelected;
	
	public KeyBoardBase(Context context){
		super(context);
	}
	public void  show(int position, View view){
		showAsDropDown(view, 0, 0);
	}
	public void setOnKeyValueSelected(OnKeyValueSelected onKeyValueSelected){
		mOnKeyValueSelected= onKeyValueSelected;
	}
	public interface OnKeyValueSelected{
		public void  onKeyValueSelected(String number);
	}
	
}
