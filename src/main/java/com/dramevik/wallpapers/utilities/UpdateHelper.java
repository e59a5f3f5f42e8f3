package com.dramevik.wallpapers.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.wallpapers.common.model.UpdateInfo;

/**
 * Tells how urgently the remote "update_json" asks the installed version to update.
 */
public class UpdateHelper {
    private static int installedVersionCode;

    public static void init(Activity activity) {
        try {
            installedVersionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0: no update (also for null, which Gson gives for an empty string), 1: flexible, 2 or more:
     * immediate. Only versions older than the newest one are asked to update.
     */
    public static int getUpdateLevel(UpdateInfo updateInfo) {
        if (updateInfo == null || installedVersionCode >= updateInfo.versionCode) {
            return 0;
        }
        return updateInfo.updateLevel;
    }
}
