// Stand-in for the local-life info SDK (not served): holds nothing, so releasing it on stop does nothing.
package locallifeinfo;

import android.content.Context;

public class LocallifeInfo {
    private static final LocallifeInfo INSTANCE = new LocallifeInfo();

    /** the single instance */
    public static LocallifeInfo a(Context context) {
        return INSTANCE;
    }

    /** release */
    public void a() {
    }
}
