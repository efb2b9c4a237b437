package api.model;

import f4.JsonKey;

/**
 * Holds a language and its status, both as strings.
 */
public class LanguageInfo {
    @JsonKey("Language")
    private String language;

    @JsonKey("LanguageStatus")
    private String languageStatus;

    public String getLanguage() { return language; }

    public String getLanguageStatus() { return languageStatus; }
}
