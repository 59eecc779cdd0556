package unnamed;

import android.content.Context;

import tp.fps90.R;

/** The app's ad setting, read from its string resources: the app-open ad unit id. */
public class AdConfig {
    private static AdConfig applied;

    private final String appOpenAdUnitId;

    private AdConfig(String appOpenAdUnitId) {
        this.appOpenAdUnitId = appOpenAdUnitId;
    }

    public static AdConfig load(Context context) {
        return new AdConfig(context.getString(R.string.admob_app_open_ad_unit_id));
    }

    /** Makes the config's unit the one that AppOpenManager loads. */
    public static void apply(AdConfig config) {
        applied = config;
    }

    public static String getAppOpenAdUnitId() {
        return applied.appOpenAdUnitId;
    }
}
