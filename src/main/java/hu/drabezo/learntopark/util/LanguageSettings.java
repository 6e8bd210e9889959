/*
 * Keeps the language chosen for the app's texts, one per process. Language keeps the default
 * toString, so a stored name goes back through valueOf.
 */
package hu.drabezo.learntopark.util;

public class LanguageSettings {

    private static LanguageSettings instance;
    private Language selectedLanguage = Language.ENG;

    public enum Language {
        HUN,
        ENG
    }

    private LanguageSettings() {
    }

    public static synchronized LanguageSettings getInstance() {
        if (instance == null) {
            instance = new LanguageSettings();
        }
        return instance;
    }

    public void changeLanguage(Language language) {
        selectedLanguage = language;
    }

    public Language getSelectedLanguage() {
        return selectedLanguage;
    }
}
