/*
 * Supported UI languages, each carrying the language code that Common.setLocal passes to Locale.
 */
package vn.telvoto.nextgen_sdk_android.entities.enums;

public enum LanguageType {
    VIETNAMESE("vi"),
    ENGLISH("en");

    private final String _value;

    public String getValue() {
        return _value;
    }

    LanguageType(String value) {
        _value = value;
    }
}
