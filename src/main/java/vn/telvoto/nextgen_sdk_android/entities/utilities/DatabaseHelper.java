/*
 * Typed accessors over the AppPreferencesEnum singleton for the signed-in user's id, name, tokens,
 * token expiry and serialized user info. getInstance(Context) must be called once first, and that
 * call also initializes AppPreferencesEnum. String getters return an empty string when nothing is
 * saved, and the expiry reads as 0. For user info, the text "{}" means that none is stored.
 */
package vn.telvoto.nextgen_sdk_android.entities.utilities;

import android.content.Context;

import com.google.gson.Gson;

import vn.telvoto.nextgen_sdk_android.entities.database.AppPreferencesEnum;
import vn.telvoto.nextgen_sdk_android.entities.enums.AppKey;
import vn.telvoto.nextgen_sdk_android.models.UserInfo;

public class DatabaseHelper {
    private static volatile DatabaseHelper _instance;
    private final AppPreferencesEnum db;

    public static DatabaseHelper getInstance() {
        if (_instance == null) {
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        return _instance;
    }

    /**
     * The context is only used to create AppPreferencesEnum, which takes its application context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (_instance == null) {
            _instance = new DatabaseHelper(context);
        }
        return _instance;
    }

    private DatabaseHelper(Context context) {
        db = AppPreferencesEnum.getInstance(context);
    }

    public void setUserId(String userId) {
        db.put(AppKey.USER_ID, userId);
    }

    public String getUserId() {
        return db.getString(AppKey.USER_ID, "");
    }

    public void setUsername(String username) {
        db.put(AppKey.USER_NAME, username);
    }

    public String getUsername() {
        return db.getString(AppKey.USER_NAME, "");
    }

    public void setAccessToken(String accessToken) {
        db.put(AppKey.ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        return db.getString(AppKey.ACCESS_TOKEN,"");
    }

    public void setRefreshToken(String refreshToken) {
        db.put(AppKey.REFRESH_TOKEN, refreshToken);
    }

    public String getRefreshToken() {
        return db.getString(AppKey.REFRESH_TOKEN, "");
    }

    public void setExpiresTime(int expires_time) {
        db.put(AppKey.EXPIRES_INT, expires_time);
    }

    public int getExpiresTime() {
        // 0 when unset, which AccessTokenLifetime treats as no expiry.
        return db.getInt(AppKey.EXPIRES_INT);
    }

    /**
     * Save authentication  to preferences
     *
     * @param authObj An auth object to save
     */
    public void setUserInfo(UserInfo authObj) {
        if (authObj == null) {
            // A null object is stored as "{}", the same marker that clearUserInfo writes and that
            // getUserInfo reads as null.
            db.put(AppKey.AUTH, "{}");
            return;
        }
        // getUserInfo parses this string with Gson, so UserInfo.toString() output has to be JSON
        // that matches UserInfo's fields.
        db.put(AppKey.AUTH, authObj.toString());
    }

    /**
     * Load saved authentication from preferences
     *
     * @return Return an auth object that save recent, otherwise a null
     */
    public UserInfo getUserInfo() {
        try {
            Gson gson = new Gson();
            String jsonAuthObject = db.getString(AppKey.AUTH, "{}");
            if (jsonAuthObject.contentEquals("{}"))
                return null;
            return gson.fromJson(jsonAuthObject, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearUserInfo() {
        db.put(AppKey.AUTH, "{}");
    }

    public void clearDatabase() {
        // Clears every saved key, tokens and expiry included, not just the user info.
        db.clear();
    }

    public AppPreferencesEnum getDb() {
        return db;
    }
}
