// Replacement for the permission check the code imports as android.support.v4.content.a_2 (not served
// under this name): a(context, permission) hands on to Context.checkPermission for this process.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
