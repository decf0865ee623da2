/*
 * Stand-in (stubs/) for the maker's app gallery and upgrade (billing) service, which is not
 * rebuilt. The gallery is a plain dialog; the upgrade shows the blurb and always answers unpaid.
 */
package com.quanetia.shared.appgallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import java.util.Date;

public class TCAppGalleryActivity {

	public interface SubscriberUpgradeListener {
		public void onSubUpgraded(int subUpgradeType, boolean subSuccessful, String username, String password, Date expirationDate);
	}

	/**
	 * The full variants are 27, 57 and 87, each three below its lite variant (30, 60, 90).
	 */
	public static boolean isVariantFull(int variant) {
		return variant % 30 == 27;
	}

	public static String deviceIdentifier(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void openGallery(Activity activity, int variant) {
		new AlertDialog.Builder(activity)
				.setTitle("More apps")
				.setMessage("The app gallery is not part of this build.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Shows the blurb; closing it answers that nothing was bought. Signing in to an account
	 * (accountText) is left to the real service.
	 */
	public static void openUpgrade(Activity activity, String app, int variant, String blurb, String accountText, final int upgradeType, final SubscriberUpgradeListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle(app)
				.setMessage(blurb)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onSubUpgraded(upgradeType, false, null, null, null);
					}
				})
				.show();
	}
}
