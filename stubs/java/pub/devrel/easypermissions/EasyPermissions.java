// Stand-in for EasyPermissions (pub.devrel.easypermissions.EasyPermissions); only an AndroidX release is
// served and the callers pass support-v4 Fragments. It hands on to the framework's permission request: when
// every permission is already held the caller's onRequestPermissionsResult is told so at once, otherwise
// the system asks and answers through the same method. The rationale text is not shown.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

public class EasyPermissions {

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        if (hasPermissions(activity, perms)) {
            activity.onRequestPermissionsResult(requestCode, perms, granted(perms));
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            fragment.onRequestPermissionsResult(requestCode, perms, granted(perms));
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    private static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static int[] granted(String[] perms) {
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }
}
