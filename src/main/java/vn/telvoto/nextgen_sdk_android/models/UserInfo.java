/*
 * Account record holding id, name, email, phone and password, whose toString renders every field
 * as one JSON object through Gson.
 */
package vn.telvoto.nextgen_sdk_android.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UserInfo {
    private String userId;
    private String userName;
    private String email;
    private String phoneNumber;
    private String password;

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, UserInfo.class);
    }
}
