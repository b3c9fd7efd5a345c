/*
 * Runs a one-time startup check. It requests external-storage write permission when denied and
 * records in Settings.storageGranted whether it was already granted. It ends the process when the
 * first signing signature's string matches neither of two fixed values. permissionChecked makes
 * later calls skip straight to returning the stored flag.
 */
package com.OBDALIO.MYJW.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.settings.Settings;

public class IntegrityChecker {

    public static boolean permissionChecked = false;

    public static boolean verifyAccess() {
        if (!permissionChecked) {
            int per = ContextCompat.checkSelfPermission(Central.activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (per == PackageManager.PERMISSION_DENIED) {
                // The request is asynchronous; its answer goes to the activity's permission
                // callback under request code 12254, so this call still returns the earlier
                // storageGranted.
                ActivityCompat.requestPermissions(Central.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12254);
            }
            // storageGranted is set only when write permission is already granted at check time.
            if (per == PackageManager.PERMISSION_GRANTED) {
                Settings.storageGranted = true;
            }

            // Kill the process if the app signature is not a known one
            if (!getSignature().equals("android.content.pm.Signature@a4c2b57") &&
                    !getSignature().equals("android.content.pm.Signature@ee9d2c97")) {
                Process.killProcess(Process.myPid());
            }
            // Set whatever the outcome, so the prompt and signature check run once per process.
            permissionChecked = true;
        }
        return Settings.storageGranted;
    }

    /**
     * Returns the string form of the package's first signature, or null when the package manager
     * cannot find the app's own package.
     */
    public static String getSignature() {
        try {
            PackageInfo packageInfo = Central.context.getPackageManager().getPackageInfo(Central.context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
