/*
 * Static accessors over one private shared-preferences file, which holds the Wi-Fi-only flag, the
 * widget mode and the set of pinned widget instance strings. Each call goes through the
 * application context, so every component reaches the same file. The widget mode is stored by its
 * enum ordinal. Pinned instances are kept as a string set that the add and remove methods copy,
 * change and write back whole.
 */
package com.galmenia.cloudacademyapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.galmenia.cloudacademyapp.widget.WidgetMode;

public class Preferences {
    private static final String USER_FILE = "user.preferences";
    private static final String IS_WIFI_ONLY = "is.wifi.only";
    private static final String WIDGET_MODE = "widget.mode";
    private static final String WIDGET_PINNED = "is.widget.pinned";

    private static SharedPreferences getUserPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }
    private static SharedPreferences.Editor getUserEditor(Context context) {
        return getUserPreferences(context).edit();
    }

    public static boolean isWifiOnly(Context context) {
        SharedPreferences preferences = getUserPreferences(context);
        // Defaults to false when the flag was never stored.
        return preferences.getBoolean(IS_WIFI_ONLY, false);
    }

    public static WidgetMode getWidgetMode(Context context) {
        SharedPreferences preferences = getUserPreferences(context);
        // The mode is saved as an ordinal and defaults to CONTINUE_STUDYING. Reordering the
        // WidgetMode constants therefore changes what a saved value means: a stored 1 always reads
        // back as whichever constant is second.
        return WidgetMode.values()[preferences.getInt(WIDGET_MODE, WidgetMode.CONTINUE_STUDYING.ordinal())];
    }

    public static void setWidgetMode(Context context, WidgetMode mode) {
        SharedPreferences.Editor editor = getUserEditor(context);
        editor.putInt(WIDGET_MODE, mode.ordinal());
        editor.apply();
    }

    public static boolean isWidgetPinned(Context context) {
        SharedPreferences preferences = getUserPreferences(context);
        // A missing key yields an empty set, which reads as not pinned. One stored instance is
        // enough to count as pinned.
        Set<String> widgets = preferences.getStringSet(WIDGET_PINNED, new HashSet<>());
        return !widgets.isEmpty();
    }

    public static void addWidgetInstance(Context context, List<String> instances) {
        final SharedPreferences preferences = getUserPreferences(context);
        SharedPreferences.Editor editor = getUserEditor(context);

        // The set returned by getStringSet must not be modified, so it is copied before changing.
        // Adding an instance that is already present has no effect.
        Set<String> widgets = new HashSet<>(preferences.getStringSet(WIDGET_PINNED, new HashSet<>()));
        widgets.addAll(instances);

        editor.putStringSet(WIDGET_PINNED, widgets);
        editor.apply();
    }

    public static void removeWidgetInstance(Context context, List<String> instances) {
        final SharedPreferences preferences = getUserPreferences(context);
        SharedPreferences.Editor editor = getUserEditor(context);

        Set<String> widgets = new HashSet<>(preferences.getStringSet(WIDGET_PINNED, new HashSet<>()));
        // Instances that are not stored are ignored. Removing the last one leaves an empty set,
        // which isWidgetPinned reports as not pinned.
        widgets.removeAll(instances);

        editor.putStringSet(WIDGET_PINNED, widgets);
        editor.apply();
    }
}
