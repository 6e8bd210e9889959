/*
 * Lets screens change the shared app bar's title, info button and visibility.
 */
package hu.drabezo.learntopark.controller;

public interface AppBarController {
    void setTitle(String title);
    void setTitle(int resId);
    void setInfoButtonVisibility(int visibility);
    void show();
    void hide();
}
