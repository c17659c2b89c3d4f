/*
 * Replaces the mHandler of a dialog's mAlert object with a DialogHandler, reaching both private
 * fields by reflection.
 */
package hk.taldazo.common.util;

import android.app.Dialog;

import java.lang.reflect.Field;

public class DialogHelper {

	/**
	 * 通过反射替换对话框AlertController的mHandler
	 */
	public static void patchDialogHandler(Dialog dialog) {
		try {
			// getDeclaredField searches only the dialog's runtime class, so for a subclass that
			// does not declare mAlert the swap is skipped; every failure is only logged.
			Field mAlert = dialog.getClass().getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(dialog);	
			Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
			mHandler.setAccessible(true);
			mHandler.set(mAlertController, new DialogHandler(dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
