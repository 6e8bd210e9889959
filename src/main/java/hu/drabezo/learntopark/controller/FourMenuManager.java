/*
 * Receives clicks from the four corner items of a menu screen.
 */
package hu.drabezo.learntopark.controller;

public interface FourMenuManager {

    void topRightMenuClicked();
    void topLeftMenuClicked();
    void bottomRightMenuClicked();
    void bottomLeftMenuClicked();
}
