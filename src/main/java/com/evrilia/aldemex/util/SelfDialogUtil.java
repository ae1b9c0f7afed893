/*
 * Builds a SelfDialog from a title, message and image resource id, attaches the OK callback and
 * shows it at once. The dialog is not returned to the caller.
 */
package com.evrilia.aldemex.util;

import android.content.Context;

import com.evrilia.aldemex.listener.OKCallBackLister;
import com.evrilia.aldemex.view.dialog.SelfDialog;

public class SelfDialogUtil {

	public static void showDialog(Context context, String title, String messsage, int img_id, OKCallBackLister mOKCallBackLister) {
		SelfDialog mSelfDialog = new SelfDialog(context,title, messsage, img_id);

		mSelfDialog.setOKCallBackLister(mOKCallBackLister);
		mSelfDialog.show();
	}

}
