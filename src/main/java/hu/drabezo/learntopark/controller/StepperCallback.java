/*
 * Receives the next and back button clicks of a stepper.
 */
package hu.drabezo.learntopark.controller;

public interface StepperCallback {
    void nextButtonClicked();
    void backButtonClicked();
}
