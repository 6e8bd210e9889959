/*
 * Shows or hides a shared loading indicator during background work.
 */
package hu.drabezo.learntopark.controller;

public interface ProgressBarController {
    void showLoadingIndicator();
    void hideLoadingIndicator();
}
