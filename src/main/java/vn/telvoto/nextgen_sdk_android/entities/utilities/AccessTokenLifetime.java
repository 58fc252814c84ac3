/*
 * Counts seconds since the access token was issued and starts a token refresh when the count
 * reaches the stored expiry. handleRefreshToken starts a Handler loop that runs once per second.
 * Each tick adds to the counter and compares it with DatabaseHelper's expiry; when it is reached,
 * the tick resets the counter and sends RefreshTokenAPI with this singleton as listener. A
 * successful refresh resets the counter again, and a failed one shows a session-expired toast and
 * logs out through SDK.
 */
package vn.telvoto.nextgen_sdk_android.entities.utilities;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.SDK;
import vn.telvoto.nextgen_sdk_android.api.RefreshTokenAPI;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;

public class AccessTokenLifetime implements APIResponseListener {
    private final String TAG = getClass().getSimpleName();
    private final Activity _activity;
    /**
     * Created by getInstance(Activity); that first Activity is kept for the API request and the
     * toast.
     */
    private static volatile AccessTokenLifetime _instance;
    private final int TIME_SECONDS = 1;
    private long time_count = 0;
    private Handler timerHandler;

    private AccessTokenLifetime(Activity activity) {
        _activity = activity;
    }

    public static AccessTokenLifetime getInstance() {
        if (_instance == null) {
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        return _instance;
    }

    public static AccessTokenLifetime getInstance(Activity activity) {
        synchronized (AccessTokenLifetime.class) {
            if (_instance == null) {
                synchronized (AccessTokenLifetime.class) {
                    if (_instance == null) {
                        _instance = new AccessTokenLifetime(activity);
                    }
                }
            }
            return _instance;
        }
    }

    public void resetTimeCount() {
        time_count = 0;
    }

    private long getTimeCount() {
        return time_count;
    }

    private void addTimeCount(long seconds) {
        time_count += seconds;
    }

    public void handleRefreshToken() {
        if (timerHandler != null) {
            // Cancels any earlier loop, so repeated calls never run two timers at once.
            timerHandler.removeCallbacksAndMessages(null);
        }
        // A Handler built this way posts to the calling thread's Looper, so the loop runs on that
        // thread.
        timerHandler = new Handler();
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessTokenLifetime.getInstance().addTimeCount(TIME_SECONDS);
                int expire = DatabaseHelper.getInstance().getExpiresTime();
                // An expiry of 0, which is what an unset key reads as, turns refreshing off; with
                // 3600, the refresh fires on roughly the 3600th tick.
                if (expire != 0 && AccessTokenLifetime.getInstance().getTimeCount() >= expire) {
                    RefreshTokenAPI refresh_token = new RefreshTokenAPI(_activity);
                    refresh_token.setListener(AccessTokenLifetime.getInstance());
                    // Reset before the request, so counting for the next period starts at once,
                    // even while the request is pending.
                    AccessTokenLifetime.getInstance().resetTimeCount();
                    refresh_token.Request();
                }
                // Reschedules itself, so the loop keeps running until the next handleRefreshToken
                // call removes it.
                timerHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void onSuccess(String response) {
        Log.w(TAG, "Refresh token expire time out");
        resetTimeCount();
    }

    @Override
    public void onError(String response) {
        Toast.makeText(_activity, _activity.getString(R.string.notifi_session_expries), Toast.LENGTH_LONG).show();
        SDK.getInstance().logout();
    }

}
