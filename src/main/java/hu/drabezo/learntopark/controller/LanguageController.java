/*
 * Notifies listeners that the app's language has changed.
 */
package hu.drabezo.learntopark.controller;

public interface LanguageController {
    void languageChanged();
}
