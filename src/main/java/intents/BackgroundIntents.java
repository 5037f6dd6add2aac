package intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Broadcast PendingIntents that carry a Uri to the app's own package.
 */
public final class BackgroundIntents {
    public static final BackgroundIntents INSTANCE = new BackgroundIntents();

    private BackgroundIntents() {
    }

    public final PendingIntent create(Context context, Uri uri) {
        Intent intent = new Intent().setData(uri).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
