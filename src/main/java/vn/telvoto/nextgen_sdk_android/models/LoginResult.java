/*
 * Immutable holder of the user id, access token and username handed to the game on login; all
 * three are fixed in the constructor.
 */
package vn.telvoto.nextgen_sdk_android.models;

public class LoginResult {
    private final String userId;
    private final String accessToken;
    private final String username;

    public LoginResult(String userId, String accessToken, String username) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }
}
