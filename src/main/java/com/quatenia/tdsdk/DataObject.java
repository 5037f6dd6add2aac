package com.quatenia.tdsdk;

import android.content.Context;
import android.os.Build;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Locale;
import java.util.TimeZone;

/**
 * One collection of device data; Jackson reads and writes its fields.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class DataObject {
    private long collect_time;
    private boolean gdpr_applies;
    private boolean consent;
    private String manufacturer;
    private String model;
    private Integer api_level;
    private String language;
    private String time_zone;

    public final long getCollect_time() {
        return collect_time;
    }

    /**
     * Where GDPR applies and the user has not consented, the device fields stay out.
     */
    public final void collect(Context context, Config config) {
        PrivacyManager privacy = PrivacyManager.Companion.getInstance(context);
        collect_time = System.currentTimeMillis();
        gdpr_applies = privacy.getGdprApplies();
        consent = privacy.getConsent();
        if (gdpr_applies && !consent) {
            return;
        }
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        api_level = Build.VERSION.SDK_INT;
        language = Locale.getDefault().toLanguageTag();
        time_zone = TimeZone.getDefault().getID();
    }
}
