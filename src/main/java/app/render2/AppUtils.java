/*
 * Static Android helpers: reading the app's label, decoding an asset image, checking whether a
 * package is installed, and showing HTML in a dialog.
 */
package app.render2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppUtils {
	public static final String tag;

	static {
		new AtomicInteger(1);
		tag = AppUtils.class.toString();
	}

	public static String getAppName(Context context) {
	    ApplicationInfo applicationInfo = context.getApplicationInfo();
	    int stringId = applicationInfo.labelRes;
	    // A labelRes of 0 means there is no string resource, so the literal nonLocalizedLabel is
	    // used; otherwise the label is resolved for the current locale.
	    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}


	public static Bitmap loadAsset(Context context, String fileName) {
		AssetManager m = context.getAssets();
		InputStream is = null;
		try {
			is = m.open(fileName);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			// A missing asset gives null, and so does decodeStream on undecodable data, so callers
			// must check.
			return null;
		}
	}


	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed;
		try {
			// Only whether the lookup throws matters, so flags are 0.
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static void showHtmlDialog(Activity activity, String stringHtml) {
		// Any failure is swallowed, so callers get no sign the dialog never appeared.
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setMessage(Html.fromHtml(stringHtml));
			b.setNeutralButton(activity.getString(2131886294), null);
			b.create().show();
		} catch (Throwable ex) {
			// NVM
		}
	}


}
