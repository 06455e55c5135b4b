/*
 * Base class for ROM descriptions. It reads system properties captured by RomDetector, parses a
 * ROM version number, and opens an app page in a market app, preferring a given or target package.
 * Subclasses supply getTargetPackage and may override the market URI prefix. Property keys are
 * wrapped in brackets because getprop prints lines such as "[key]: [value]", which Properties.load
 * splits at the colon.
 */
package rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseRom
{
    public String romName;
    public String versionName;
    public int versionCode;
    public String romVersionName;
    public int romVersionCode;
    
    /**
     * Returns false, rather than throwing, while buildProps is null.
     */
    public static boolean hasProp(final String key) {
        return RomDetector.buildProps != null && RomDetector.buildProps.containsKey("[" + key + "]");
    }
    
    /**
     * Removes every '[' and ']' from the value, so a stored "[12.0.1]" becomes "12.0.1". A missing
     * or empty value gives null.
     */
    public static String getProp(final String key) {
        if (RomDetector.buildProps != null) {
            final String property = RomDetector.buildProps.getProperty("[" + key + "]");
            if (!TextUtils.isEmpty(property)) {
                return property.replace("[", "").replace("]", "");
            }
        }
        return null;
    }
    
    public abstract String getTargetPackage();
    
    public String getMarketPrefix() {
        return "market://details?id=";
    }
    
    /**
     * romVersionName is stored even if parsing then fails. The first run of digits and dots gives
     * romVersionCode: "V10.1.0" gives the group "10.1.0" and the code 10. A parse failure leaves
     * the old code unchanged, and empty input changes nothing.
     */
    public void parseVersion(final String romVersionName) {
        if (TextUtils.isEmpty(romVersionName)) {
            return;
        }
        this.romVersionName = romVersionName;
        final Matcher matcher = Pattern.compile("([\\d.]+)[^\\d]*").matcher(romVersionName);
        if (matcher.find()) {
            try {
                final String group = matcher.group(1);
                if (group != null) {
                    final String[] split = group.split("\\.");
                    this.romVersionCode = Integer.parseInt(split[0]);
                    if (split.length > 1) {
                        Integer.parseInt(split[1]);
                    }
                }
            }
            catch (Exception ex) {}
        }
    }
    
    public final boolean openMarket(final Context context, final String appId, final String packageName) {
        final Intent intent = new Intent();
        try {
            intent.setAction("android.intent.action.VIEW");
            if (!(context instanceof Activity)) {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when starting an activity
                // from a context that is not an Activity.
                intent.addFlags(268435456);
            }
            intent.setData(Uri.parse(this.getMarketPrefix() + appId));
            // An explicit packageName always pins the handler. Otherwise the target package is
            // pinned only if it appears among the installed packages, and if not, the system picks
            // any app that handles market URIs.
            if (packageName == null || packageName.trim().isEmpty()) {
                final String targetPackage = this.getTargetPackage();
                if (targetPackage != null && targetPackage.trim().length() != 0) {
                    final PackageManager packageManager = context.getPackageManager();
                    List<PackageInfo> installedPackages;
                    if (packageManager != null) {
                        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
                    }
                    else {
                        installedPackages = null;
                    }
                    if (installedPackages != null && !installedPackages.isEmpty()) {
                        final Iterator<PackageInfo> iterator = installedPackages.iterator();
                        while (iterator.hasNext()) {
                            if (targetPackage.equals(iterator.next().packageName)) {
                                intent.setPackage(targetPackage);
                                break;
                            }
                        }
                    }
                }
            }
            else {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
            return true;
        }
        catch (Exception ex) {
            // Returns false when startActivity throws, for example when no app can handle the
            // intent.
            return false;
        }
    }
    
    /**
     * Returns false without starting anything when no activity resolves the intent with
     * MATCH_DEFAULT_ONLY, or when the start throws.
     */
    public final boolean startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        catch (Exception ex) {
            Log.e("ROM", "start activity failed: " + ex.getMessage());
            return false;
        }
    }
    
    @Override
    public final String toString() {
        return "Rom{name=" + this.romName + ", romVersionName=" + this.romVersionName + ", romVersionCode=" + this.romVersionCode + ", versionName=" + this.versionName + ", versionCode=" + this.versionCode + '}';
    }
}
