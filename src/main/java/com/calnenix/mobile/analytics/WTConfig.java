package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * WTConfig provides access to configuration settings. Setting values are taken from these sources
 * in order of priority:
 * 1) On the first run after the package version changed, a string resource value prefixed with "upgrade:".
 * 2) Values previously saved in the key-value store.
 * 3) String resources named after the setting key.
 * 4) Default values in WTCoreConfigSetting.
 */
class WTConfig extends Observable {
    private final Context context;
    /**
     * A null URL means it has not been built yet. getCollectionUrl and buildRcsUrl rebuild a URL
     * only while its field is null.
     */
    private URL collectionUrl = null;
    private URL rcsUrl = null;
    private final WTCoreKvpStore kvpStore;
    /**
     * 0 means the version has not been detected yet. getCollectionVersion recomputes only while it
     * is 0.
     */
    private int collectionVersion;

    protected WTConfig(Context context) {
        this.context = context;
        this.kvpStore = new WTCoreKvpStore("WTConfig", context);
    }

    protected void loadSettings() {
        Resources iniFile = context.getResources();
        applySettings(iniFile, kvpStore, isPackageVersionChanged());
    }

    protected void applySettings(Resources iniFile, WTCoreKvpStore kvpStore, boolean packageVersionChanged) {
        for (WTCoreConfigSetting setting : WTCoreConfigSetting.values()) {
            String iniValue = readResourceString(iniFile, setting);

            // If this is an upgrade from a previous package install with a different version, use the
            // "upgrade:" prefixed value of this setting from the resources.
            if (iniValue != null && iniValue.startsWith("upgrade:")) {
                // The prefix is stripped even when the upgrade value is not applied, so the plain
                // value can still serve as the resource fallback below.
                iniValue = iniValue.substring("upgrade:".length());
                // Applies only on the first run after a version change.
                if (packageVersionChanged && setting.isValid(iniValue)) {
                    setting.setValue(iniValue);
                    continue;
                }
            }

            // Otherwise try to load this setting from kvpStore for a previously set value
            String kvpStoreValue = kvpStore.get(setting.getKey());
            if (kvpStoreValue != null && setting.isValid(kvpStoreValue))
                setting.setValue(kvpStoreValue);

            // If no value was set from kvpStore, try to obtain the value from the resources.
            else if (iniValue != null && setting.isValid(iniValue))
                setting.setValue(iniValue);

            // If no value was obtained from either kvpStore or the resources, and the setting is required, LOG.
            else {
                // Required or not, the setting is reset, so a value from an earlier load does not
                // linger.
                if (setting.isRequired())
                    WTCoreLog.error("No value found for required config: " + setting.getKey());
                setting.resetToDefault(); // no value provided; clear to default
            }
        }

        // With all settings loaded, build the collection url.
        collectionVersion = getCollectionVersion();
        // Both getters compute only while their cached field is 0 or null. A version or URL cached
        // before this reload is returned unchanged.
        collectionUrl = getCollectionUrl();

        // Notify of config setting change.
        notifySettingChanged(null);

    }


    /**
     * Clearing a cached field forces the next getter to rebuild it. The base URL changes both the
     * version and the collection URL. The account ids feed both URLs through getAccountId. DEBUG
     * changes only the dcsverbose query. A rejected value is neither announced nor saved. Unknown
     * keys are never applied but count as applied, so they can still be saved and later read
     * through getSettingValue.
     */
    protected boolean setConfigValue(String key, String value, boolean save) {
        WTCoreConfigSetting setting = WTCoreConfigSetting.fromKey(key);
        boolean applied = true;
        if (setting != null) {
            if (!setting.setValue(value))
                applied = false; // failed applying value
            else {
                if (key.equals(WTCoreConfigSetting.COLLECTION_URL_BASE.getKey())) {
                    collectionVersion = 0;
                    collectionUrl = null;
                } else if (key.equals(WTCoreConfigSetting.DCSID.getKey())) {
                    collectionUrl = null;
                    rcsUrl = null;
                } else if (key.equals(WTCoreConfigSetting.ACCOUNT_GUID.getKey())) {
                    collectionUrl = null;
                    rcsUrl = null;
                } else if (key.equals(WTCoreConfigSetting.DEBUG.getKey())) {
                    collectionUrl = null;
                } else if (key.equals(WTCoreConfigSetting.RCS_URL_BASE.getKey())) {
                    rcsUrl = null;
                }

                notifySettingChanged(setting); // value change applied; notify
            }
        } else {
            applied = true;  // not a predefined setting; no predefined value is ever applied; but allow saving
        }
        if (save && applied)
            kvpStore.put(key, value);
        return applied;
    }

    private String readResourceString(Resources iniFile, WTCoreConfigSetting setting) {
        // A fully qualified resource name, so getIdentifier needs no type or package arguments. It
        // returns 0 when no such string exists.
        String iniName = context.getPackageName() + ":string/" + setting.getKey();
        int id = iniFile.getIdentifier(iniName, null, null);
        return id != 0 ? iniFile.getString(id) : null;
    }


    /**
     * Has a side effect: the current version is stored. It therefore returns true only once per
     * version, including the first run after install, and a second call in the same run returns
     * false.
     */
    private boolean isPackageVersionChanged() {
        String currentVersion = WTCorePackageUtils.getPackageVersion(context);
        if (kvpStore.contains("previous_package_version") &&
                kvpStore.get("previous_package_version").equals(currentVersion))
            return false;

        // First run after an install or version change; remember the current version
        kvpStore.put("previous_package_version", currentVersion);
        return true;
    }

    /**
     * Observable ignores notifyObservers unless setChanged was called first. A null argument means
     * all settings were reloaded.
     */
    private void notifySettingChanged(WTCoreConfigSetting setting) {
        setChanged();
        notifyObservers(setting);
        clearChanged();
    }


    protected int getCollectionVersion() {
        if (collectionVersion == 0) {
            try {
                URL url = new URL((String) WTCoreConfigSetting.COLLECTION_URL_BASE.getValue());
                boolean likeUrl = url.getProtocol().toLowerCase().startsWith("http");

                // Collection v3 detection: http(s) URL whose path starts with "/ots/api/rest-" and which ends with "/"
                boolean hasDevMinDomain = likeUrl && url.getPath().toLowerCase().startsWith("/ots/api/rest-");
                // Without the trailing "/", a rest- path falls through to the v1/v2 detection
                // below.
                hasDevMinDomain = hasDevMinDomain && url.toString().endsWith("/");
                if (hasDevMinDomain) {
                    collectionVersion = 3;
                }

                else {
                    //v1 and v2 detection
                    String[] path = url.getPath().split("/");
                    for (int i = 0; i < path.length; i++) {
                        String v = path[i];
                        // Each segment is tested as one character followed by text found in
                        // "0123456789". For a path "/v2/", the segments are "" and "v2", and "2"
                        // occurs in the digit string, so the version is 2. A later matching
                        // segment overrides an earlier one.
                        if (v.length() >= 2 && "0123456789".indexOf(v.substring(1)) != -1) {
                            collectionVersion = Integer.valueOf(v.substring(1));
                        }
                    }
					// No version segment was found, so the version defaults to 1.
					if (collectionVersion == 0) {
						 collectionVersion = 1;
					}
                }
            } catch (Exception e) {
                // The version stays 0 after a failure, so the next call tries again.
                WTCoreLog.error("Error parsing URL collection version", e);
            }
        }
        return collectionVersion;
    }

    @NonNull
    protected URL getCollectionUrl() {
        // Collection URL if not already set; build URL based on collection version
        if (collectionUrl == null) {
            try {
                int version = getCollectionVersion();
                switch (version) {
                    // For a v1 base ending in "/v1/" with account "abc", the URL ends in
                    // "/v1/abc/event.svc", plus "?dcsverbose=true" when DEBUG is on. The account
                    // id is appended with no separator, so the base is expected to end with "/".
                    case 1:
                        collectionUrl = new URL((String) WTCoreConfigSetting.COLLECTION_URL_BASE.getValue() +
                                getAccountId() + "/event.svc" + ((Boolean) WTCoreConfigSetting.DEBUG.getValue() ? "?dcsverbose=true" : ""));
                        break;
                    case 2:
                        collectionUrl = new URL((String) WTCoreConfigSetting.COLLECTION_URL_BASE.getValue() +
                                getAccountId() + ((Boolean) WTCoreConfigSetting.DEBUG.getValue() ? "?dcsverbose=true" : ""));
                        break;
                    case 3:
                        // v3 uses the base URL as is
                        collectionUrl = new URL((String) WTCoreConfigSetting.COLLECTION_URL_BASE.getValue());
                        break;
                    // Version 0 after a parse failure lands here. The URL stays null and is
                    // rebuilt on the next call.
                    default:
                        WTCoreLog.error("Unsupported DCAPI version: " + version);
                }
            } catch (Exception e) {
                WTCoreLog.error("Error parsing collection URL", e);
            }
        }

        return collectionUrl;
    }

    protected URL buildRcsUrl(String path, String query) {
        // RCS URL if not already set
        if (rcsUrl == null) {
            try {
                // The trailing "/" makes the base a directory, so the relative path below resolves
                // beneath the account id instead of replacing it.
                rcsUrl = new URL((String) WTCoreConfigSetting.RCS_URL_BASE.getValue() + getAccountId() + "/");
            } catch (Exception e) {
                WTCoreLog.error("Error parsing collection URL", e);
                rcsUrl = null;
                return null;
            }
        }

        try {
            // For a base ending in "/abc/", path "tests" and query "a=1", the result ends in
            // "/abc/tests?a=1".
            return new URL(rcsUrl, path + "?" + query);
        } catch (MalformedURLException e) {
            WTCoreLog.error("Error building RCS URL", e);
        }

        return null;
    }

    /**
     * Predefined settings come from the enum. Other keys come only from saved kvpStore values, as
     * strings. Anything else is null.
     */
    protected Object getSettingValue(String key) {
        Object o;
        WTCoreConfigSetting setting = WTCoreConfigSetting.fromKey(key);
        if (setting != null) {
            o = setting.getValue();
        } else if (kvpStore.contains(key)) {
            o = kvpStore.get(key);
        } else {
            o = null;
        }

        return o;
    }

    protected Map<String, Object> getAllSettings() {
        Map<String, Object> map = new HashMap<>();
        for (WTCoreConfigSetting setting : WTCoreConfigSetting.values()) {
            map.put(setting.getKey(), setting.getValue());
        }
        return map;
    }

    /**
     * In state 3 events are stored without client info, session parameters or referrer.
     */
    protected int getOptOutState() {
        return (Integer) WTCoreConfigSetting.OPT_OUT_STATE.getValue();
    }

    /**
     * 3 sends the optimize event data as one event per test.
     */
    protected int getBatchType() {
        return (Integer) WTCoreConfigSetting.BATCH_TYPE.getValue();
    }

    @Nullable
    protected Object getDefaultValue(String key) {
        Object defaultValue = null;
        WTCoreConfigSetting setting = WTCoreConfigSetting.fromKey(key);
        if (setting != null)
            defaultValue = setting.getDefaultValue();
        return defaultValue;
    }

    @Nullable
    private String getAccountId() {
        String id = (String) WTCoreConfigSetting.DCSID.getValue();
        if (id == null || id.length() == 0)
            id = (String)WTCoreConfigSetting.ACCOUNT_GUID.getValue();

        if(id == null || id.length() == 0)
            WTCoreLog.error("You must have either a DCSID or Account GUID configured");

        return id;
    }
}
