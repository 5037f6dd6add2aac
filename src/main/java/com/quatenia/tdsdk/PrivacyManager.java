/*
 * Keeps the GDPR flag and the user's consent in a private preferences file, apart from the app's
 * default preferences. The GDPR flag is copied from the IAB TCF keys there, and consent is set
 * directly. Both getters return false when nothing was written, so a fresh install counts as GDPR
 * not applying.
 */
package com.quatenia.tdsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The privacy state in the SDK's own preferences: whether GDPR applies and whether the user has
 * consented.
 */
public final class PrivacyManager {
    private static final String GDPR_APPLIES = "gdpr_applies";
    private static final String CONSENT = "consent";
    private final Context context;
    private final SharedPreferences preferences;
    public static final Companion Companion = new Companion();

    private PrivacyManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("tdsdk_privacy", Context.MODE_PRIVATE);
    }

    /**
     * Copies the IAB TCF values that Google's consent SDK leaves in the app's default preferences.
     */
    public final void updateGdprFromGoogleOnline() {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(context);
        // Only an IABTCF_gdprApplies of exactly 1 counts as applying, and a missing key reads as
        // 0. The TC string is copied too, but no getter here reads it.
        preferences.edit()
                .putBoolean(GDPR_APPLIES, tcf.getInt("IABTCF_gdprApplies", 0) == 1)
                .putString("tc_string", tcf.getString("IABTCF_TCString", null))
                .apply();
    }

    public final void updateConsent(boolean consent) {
        preferences.edit().putBoolean(CONSENT, consent).apply();
    }

    public final boolean getGdprApplies() {
        return preferences.getBoolean(GDPR_APPLIES, false);
    }

    public final boolean getConsent() {
        return preferences.getBoolean(CONSENT, false);
    }

    public static final class Companion {

        private Companion() {
        }

        public final PrivacyManager getInstance(Context context) {
            return new PrivacyManager(context.getApplicationContext());
        }
    }
}
