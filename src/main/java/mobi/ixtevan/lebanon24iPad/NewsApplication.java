package mobi.ixtevan.lebanon24iPad;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Lets WorkManager initialise on its first use where the manifest's startup provider has not run
 * (under Robolectric, which installs no content providers); on a device the provider runs first.
 */
public final class NewsApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
