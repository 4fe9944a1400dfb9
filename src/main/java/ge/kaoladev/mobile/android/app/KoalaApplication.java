/*
 * Application subclass that keeps a static reference to itself, so that static helpers can reach
 * shared preferences, connectivity, local broadcasts, toasts and the resource locale without being
 * handed a Context. onCreate stores the instance, then applies the language saved in preferences,
 * or "ka" when none is saved. Every static helper dereferences sInstance, so they can only be used
 * after onCreate has run.
 */
package ge.kaoladev.mobile.android.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

public class KoalaApplication extends Application {

    /**
     * Language codes passed to new Locale. DEFAULT_LANGUAGE_KEY is the preferences key under which
     * the chosen code is stored.
     */
    public static class Language {
        public static String KA = "ka";
        public static String US = "en";
        public static String RU = "ru";

        public static String DEFAULT_LANGUAGE_KEY = "default_lang";
    }

    private static final String F_PREFERENCE = "K_PREFERENCES";
    private static KoalaApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before getSharedData, which reads preferences through sInstance.
        sInstance = this;

        String defaultLang = getSharedData(Language.DEFAULT_LANGUAGE_KEY);
        if (defaultLang == null)
            defaultLang = Language.KA;

        KoalaApplication.changeDefaultLanguage(defaultLang);
    }

    public static KoalaApplication getInstance() {
        return sInstance;
    }

    /**
     * commit() writes to disk synchronously on the calling thread, and its success flag is
     * ignored.
     */
    public static void shareData(String key, String value) {
        SharedPreferences pref = getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key has never been stored, which onCreate uses to fall back to
     * Georgian.
     */
    public static String getSharedData(String key) {
        SharedPreferences pref = getSharedPreferences();
        return pref.getString(key, null);
    }

    public static SharedPreferences getSharedPreferences() {
        return sInstance.getSharedPreferences(F_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null when there is no default network.
     */
    public static boolean internetAvailable() {

        ConnectivityManager cm = (ConnectivityManager) sInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();

        if (nInfo != null && nInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Broadcasts sent through this manager stay inside the app's process.
     */
    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(sInstance);
    }

    public static void registerBroadcastReceiver(BroadcastReceiver receiver,
            IntentFilter intentFilter) {
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        getLocalBroadcastManager().unregisterReceiver(receiver);
    }

    public static void showMessage(int message) {
        showMessage(getInstance().getString(message));
    }

    public static void showMessage(String message) {
        Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Replaces the locale in the shared Resources configuration, so later resource lookups resolve
     * against the matching qualified folders. For example, "ru" selects strings from values-ru.
     */
    public static void changeDefaultLanguage(String lang)     {
        Locale myLocale = new Locale(lang);
        Resources res =sInstance.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        sInstance.getResources().updateConfiguration(sInstance.getResources().getConfiguration(),
        sInstance.getResources().getDisplayMetrics());
    }
    
    /**
     * Reads back the language of the current configuration, for example "en" after
     * changeDefaultLanguage("en").
     */
    public static String getDefaultLanguage()  {
        return sInstance.getResources().getConfiguration().locale.getLanguage();
    }

}
