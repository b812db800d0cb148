// Stand-in for the outside preference helper: string, int and boolean values in this app's
// SharedPreferences. with() keeps the application context, so it still answers when a caller's
// fragment has left its activity and passes null.
package b.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {

    private static Context appContext;

    private final SharedPreferences preferences;

    private a_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static a_2 with(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return new a_2(appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE));
    }

    public String read(String key) {
        return preferences.getString(key, "");
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
