/*
 * Shows two prompt dialogs, a no-prize one and a limit one, built from layouts that the
 * constructor inflates once. Each show method creates its Dialog with the alertDialog style on its
 * first call and re-shows that same instance on later calls.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

public class CustomNotWinDialog {
	View view_noPrize;
	Dialog noPrizeDialog;
	View view_limit;
	Dialog limitDialog;
	Context context;
	public CustomNotWinDialog(Context context) {
		this.context = context;
		view_noPrize = LayoutInflater.from(context).inflate(
				R.layout.layout_shake_no, null);
		view_limit = LayoutInflater.from(context).inflate(
				R.layout.layout_limit, null);
	}

	public Dialog showNoPrizeDialog() {
		// Built lazily once; repeated calls only show the existing dialog again.
		if(noPrizeDialog==null){
		noPrizeDialog = new Dialog(context,R.style.alertDialog);
		RelativeLayout shake_gift = (RelativeLayout) view_noPrize
				.findViewById(R.id.shake_gift);
		// Integer division runs before the multiply, so with Constant.W at 1080 the width passed
		// is 1080/7 = 154, times 6, which is 924.
		Utils.initView(shake_gift, 
				Constant.W  / 7 *6, 
				Constant.H / 5 *4,
				 0,
				 0,0, 0);
		noPrizeDialog.setContentView(view_noPrize);
		noPrizeDialog.setCancelable(true);
		// The back key can close it, but a touch outside cannot; the limit dialog allows both.
		noPrizeDialog.setCanceledOnTouchOutside(false);
		}
		noPrizeDialog.show();
		return noPrizeDialog;
	}

	public void showLimitDialog() {
		if(limitDialog==null){
		limitDialog = new Dialog(context,R.style.alertDialog);
		limitDialog.setContentView(view_limit);
		limitDialog.setCancelable(true);
		limitDialog.setCanceledOnTouchOutside(true); 
		}
		limitDialog.show();
	}
}
