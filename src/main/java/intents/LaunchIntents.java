package intents;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * PendingIntents that start an activity of this app, with an optional Uri as the intent's data.
 */
public final class LaunchIntents {
    public static final LaunchIntents INSTANCE = new LaunchIntents();

    private LaunchIntents() {
    }

    public final <T extends Activity> PendingIntent create(Context context, Class<T> activityClass, Uri uri) {
        Intent intent = new Intent(context, activityClass);
        intent.setData(uri);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Mask bit 4 leaves the Uri at its default, null.
     */
    public static PendingIntent create$default(LaunchIntents self, Context context, Class activityClass, Uri uri, int mask, Object marker) {
        if ((mask & 4) != 0) {
            uri = null;
        }
        return self.create(context, activityClass, uri);
    }
}
