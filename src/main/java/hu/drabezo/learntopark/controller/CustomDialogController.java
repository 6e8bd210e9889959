/*
 * Receives clicks from the two buttons of a custom dialog.
 */
package hu.drabezo.learntopark.controller;

public interface CustomDialogController {
    void firstButtonClicked();
    void secondButtonClicked();
}
