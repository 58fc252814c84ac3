/*
 * Static helpers used across the SDK: deriving a short password from a code, reading the device
 * ID, switching and reading the app language, and validating usernames and passwords. They also
 * format the device name and map negative API result codes to localized messages. Each method
 * stands alone, and none keeps state.
 */
package vn.telvoto.nextgen_sdk_android.entities.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.entities.enums.LanguageType;
import vn.telvoto.nextgen_sdk_android.secure.OSCrypt;

public class Common {

    public static String getPassword(String code, String password) {
        // Hashes the code followed by the password with OSCrypt.MD5 and keeps the first 8
        // characters; requireNonNull throws NullPointerException if the hash comes back null.
        return Objects.requireNonNull(OSCrypt.MD5(code + password)).substring(0, 8);
    }

    public static String getDeviceId(Context context) {
        String id = "";
        // Chooses the settings provider by SDK level, with Android 10 (Q) as the switch point;
        // either way the ANDROID_ID key is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static void setLocal(Context context, LanguageType language) {
        Locale myLocale = new Locale(language.getValue());
        // Also sets the JVM default locale, which getCurrentLangCode reads back.
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        // Applies the locale to this context's resources, so later getString calls return the
        // matching language.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public  static  LanguageType getCurrentLangCode() {
        String curr_lang = Locale.getDefault().getLanguage();
        // Any language other than "vi" maps to ENGLISH; for example, "fr" gives ENGLISH.
        return curr_lang.equals(LanguageType.VIETNAMESE.getValue()) ? LanguageType.VIETNAMESE : LanguageType.ENGLISH;
    }

    /**
     * Checks if the specified username is valid.
     *
     * @param username Username to check
     * @return {@code true} if the username is valid, {@code false} otherwise
     */
    public static boolean isValidUsername(String username) {
        // An alphanumeric first character followed by 2 to 29 word characters, so 3 to 30
        // characters in all; "ab" fails, "a_b" passes, "_ab" fails.
        String expression = "^[A-Za-z0-9]\\w{2,29}$";
        Pattern pattern = Pattern.compile(expression);
        // Null is rejected before it reaches the matcher.
        return ((username == null) ? false : pattern.matcher(username).matches());
    }

    /**
     * Checks if the specified password is valid.
     *
     * @param password Password to check
     * @return {@code true} if the password is valid, {@code false} otherwise
     */
    public static boolean isValidPassword(String password) {
        // At least 8 characters, including at least one lowercase ASCII letter; "PASSWORD1" fails,
        // "password" passes.
        String expression = "^(?=.*[a-z]).{8,}$";
        Pattern pattern = Pattern.compile(expression);
        return ((password == null) ? false : pattern.matcher(password).matches());
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it; otherwise, for
        // example, manufacturer "samsung" with model "SM-G" gives "Samsung SM-G".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input yields an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String apiResponseErr(Activity activity, int err) {
        // Codes -1 to -14 each have their own string resource; any other value, positive ones
        // included, gets the unknown-error message.
        switch (err)
        {
            case -1:
                return activity.getString(R.string.api_res_err_1);
            case -2:
                return activity.getString(R.string.api_res_err_2);
            case -3:
                return activity.getString(R.string.api_res_err_3);
            case -4:
                return activity.getString(R.string.api_res_err_4);
            case -5:
                return activity.getString(R.string.api_res_err_5);
            case -6:
                return activity.getString(R.string.api_res_err_6);
            case -7:
                return activity.getString(R.string.api_res_err_7);
            case -8:
                return activity.getString(R.string.api_res_err_8);
            case -9:
                return activity.getString(R.string.api_res_err_9);
            case -10:
                return activity.getString(R.string.api_res_err_10);
            case -11:
                return activity.getString(R.string.api_res_err_11);
            case -12:
                return activity.getString(R.string.api_res_err_12);
            case -13:
                return activity.getString(R.string.api_res_err_13);
            case -14:
                return activity.getString(R.string.api_res_err_14);
            default:
                return activity.getString(R.string.api_res_err_unknow);
        }
    }
}
