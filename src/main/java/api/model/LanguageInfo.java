/*
 * Gson-mapped pair of language and language-status strings read from JSON keys; either is null
 * when its key is absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class LanguageInfo {
    @SerializedName("Language")
    private String language;

    @SerializedName("LanguageStatus")
    private String languageStatus;

    public String getLanguage() { return language; }

    public String getLanguageStatus() { return languageStatus; }
}
