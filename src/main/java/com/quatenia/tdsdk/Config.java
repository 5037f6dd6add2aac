/*
 * Settings for collection, sending and expiry, stored as one JSON text in LocalDatabase.
 * Companion.fromDatabase parses the saved text with JsonMapper. When there is no saved text, it
 * builds defaults from TimeDefaults and the server_api_url string resource. Companion.save writes
 * a config back as JSON. The fields have getters only, so their values come from those defaults or
 * from the JSON.
 */
package com.quatenia.tdsdk;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's settings; times are in milliseconds, expiry in days. The server can send a new one.
 */
public final class Config {
    private String server_api_url;
    private long collect_interval;
    private long collect_initial_delay;
    private long send_interval;
    private long send_initial_delay;
    private long expire_time_days;
    public static final Companion Companion = new Companion();

    public final String getServer_api_url() {
        return server_api_url;
    }

    public final long getCollect_interval() {
        return collect_interval;
    }

    public final long getCollect_initial_delay() {
        return collect_initial_delay;
    }

    public final long getSend_interval() {
        return send_interval;
    }

    public final long getSend_initial_delay() {
        return send_initial_delay;
    }

    public final long getExpire_time_days() {
        return expire_time_days;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The saved config, else the defaults.
         */
        public final Config fromDatabase(LocalDatabase db) {
            String saved = db.loadConfig();
            // No saved row gives null here, and a null parse result also falls through to the
            // defaults below.
            Config config = saved == null ? null : (Config) JsonMapper.INSTANCE.fromJson(saved, Config.class);
            if (config != null) {
                return config;
            }
            TimeDefaults defaults = TimeDefaults.INSTANCE;
            config = new Config();
            config.server_api_url = db.context.getString(R.string.server_api_url);
            config.collect_interval = defaults.getLongIntervalMillis();
            config.collect_initial_delay = defaults.getZeroDelayMillis();
            config.send_interval = defaults.getLongIntervalMillis();
            config.send_initial_delay = defaults.getShortDelayMillis();
            // TimeUnit truncates toward zero, so an expiry of 36 hours would give 1 day.
            config.expire_time_days = TimeUnit.MILLISECONDS.toDays(defaults.getExpiryMillis());
            return config;
        }

        public final void save(Config config, LocalDatabase db) {
            // saveConfig replaces the single config row, so only the latest config is kept.
            db.saveConfig(JsonMapper.INSTANCE.toJson(config));
        }
    }
}
