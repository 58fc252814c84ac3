/*
 * Wraps one private SharedPreferences file as a process-wide singleton whose keys are AppKey
 * constant names. Each typed put opens an editor through doEdit, writes, and commits synchronously
 * through doCommit, unless edit() has started a bulk update. During a bulk update, writes gather
 * on the shared editor until commit(). Doubles are stored as strings and parsed back on read.
 * getInstance(Context) must run once before the no-argument getInstance can be used.
 */
package vn.telvoto.nextgen_sdk_android.entities.database;

import android.content.Context;
import android.content.SharedPreferences;

import vn.telvoto.nextgen_sdk_android.entities.enums.AppKey;

public class AppPreferencesEnum {
    private static final String SETTINGS_NAME = "default_settings";
    /**
     * Single shared instance, created by the first getInstance(Context) call.
     */
    private static AppPreferencesEnum sSharedPrefs;
    private SharedPreferences mPref;
    /**
     * Non-null only between edit() and commit(), or briefly inside a single put, remove or clear.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * True between edit() and commit(); tells doEdit and doCommit to reuse the shared editor and
     * to hold back committing.
     */
    private boolean mBulkUpdate = false;

    private AppPreferencesEnum(Context context) {
        mPref = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferencesEnum getInstance(Context context) {
        if (sSharedPrefs == null) {
            // Uses the application context, so the preferences are tied to the app and not to
            // whichever component called first.
            sSharedPrefs = new AppPreferencesEnum(context.getApplicationContext());
        }
        return sSharedPrefs;
    }

    /**
     * Throws when no earlier getInstance(Context) call has created the instance.
     */
    public static AppPreferencesEnum getInstance() {
        if (sSharedPrefs == null) {
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        return sSharedPrefs;
    }

    /**
     * Put String value into SharedPreferences with Key
     *
     * @param key   the key name
     * @param value the value to put
     */
    public void put(AppKey key, String value) {
        doEdit();
        mEditor.putString(key.name(), value);
        doCommit();
    }

    public void put(AppKey key, int value) {
        doEdit();
        mEditor.putInt(key.name(), value);
        doCommit();
    }

    public void put(AppKey key, boolean value) {
        doEdit();
        mEditor.putBoolean(key.name(), value);
        doCommit();
    }

    public void put(AppKey key, float value) {
        doEdit();
        mEditor.putFloat(key.name(), value);
        doCommit();
    }

    public void put(AppKey key, double value) {
        doEdit();
        // Stored as text because SharedPreferences has no double type; for example 1.5 becomes
        // "1.5", which getDouble parses back.
        mEditor.putString(key.name(), String.valueOf(value));
        doCommit();
    }

    public void put(AppKey key, long value) {
        doEdit();
        mEditor.putLong(key.name(), value);
        doCommit();
    }

    /**
     * Get saved String value from preferences
     *
     * @param key the key name
     * @return The String value of item on storage
     */
    public String getString(AppKey key) {
        // Returns null when the key is absent.
        return mPref.getString(key.name(), null);
    }

    public String getString(AppKey key, String defaultVaue) {
        return mPref.getString(key.name(), defaultVaue);
    }
    /**
     * Get saved int value from preferences
     *
     * @param key the key name
     * @return The int value of item on storage
     */
    public int getInt(AppKey key) {
        // Absent keys read as 0, so callers cannot tell a stored 0 from a missing key.
        return mPref.getInt(key.name(), 0);
    }

    public int getInt(AppKey key, int defaultVaue) {
        return mPref.getInt(key.name(), defaultVaue);
    }
    /**
     * Get saved long value from preferences
     *
     * @param key the key name
     * @return The long value of item on storage
     */
    public long getLong(AppKey key) {
        return mPref.getLong(key.name(), 0L);
    }

    public long getLong(AppKey key, long defaultVaue) {
        return mPref.getLong(key.name(), defaultVaue);
    }
    /**
     * Get saved float value from preferences
     *
     * @param key the key name
     * @return The float value of item on storage
     */
    public float getFloat(AppKey key) {
        return mPref.getFloat(key.name(), 0.0f);
    }

    public float getFloat(AppKey key, float defaultVaue) {
        return mPref.getFloat(key.name(), defaultVaue);
    }
    /**
     * Get saved Double value from preferences
     *
     * @param key the key name
     * @return The double value of item on storage
     */
    public double getDouble(AppKey key) {
        return getDouble(key, 0.0);
    }

    public double getDouble(AppKey key, double defaultVaue) {
        try {
            // The default is turned into a string so that a missing key parses back to the same
            // value; a stored string that is not a number, such as "abc", returns the default
            // instead.
            return Double.parseDouble(mPref.getString(key.name(), String.valueOf(defaultVaue)));
        } catch (NumberFormatException e) {
            return defaultVaue;
        }
    }
    /**
     * Get saved boolean value from preferences
     *
     * @param key          the key name
     * @param defaultValue the default value
     * @return The boolean value of item on storage
     */
    public boolean getBoolean(AppKey key, boolean defaultValue) {
        return mPref.getBoolean(key.name(), defaultValue);
    }

    public boolean getBoolean(AppKey key) {
        return mPref.getBoolean(key.name(), false);
    }

    /**
     * Remove keys from SharedPreferences.
     *
     * @param keys the keys to delete
     */
    public void remove(AppKey... keys) {
        // All removals share one editor and one commit, or join the pending bulk update.
        doEdit();
        for (AppKey key : keys) {
            mEditor.remove(key.name());
        }
        doCommit();
    }

    /**
     * clear all value from SharedPreferences
     */
    public void clear() {
        doEdit();
        // Removes every entry in the settings file.
        mEditor.clear();
        doCommit();
    }

    /**
     * Start bulk update
     */
    public void edit() {
        // Writes after this reuse one editor and are not saved until commit().
        mBulkUpdate = true;
        mEditor = mPref.edit();
    }

    /**
     * Commit bulk update
     */
    public void commit() {
        // Must follow edit(): it commits the editor that edit() created and then clears it, so
        // later single writes open their own.
        mBulkUpdate = false;
        mEditor.commit();
        mEditor = null;
    }

    private void doEdit() {
        // Outside a bulk update this opens a fresh editor; inside one, the editor from edit() is
        // reused.
        if (!mBulkUpdate && mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    private void doCommit() {
        // Inside a bulk update nothing is committed here; commit() saves everything at once.
        if (!mBulkUpdate && mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}
