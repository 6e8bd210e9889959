/*
 * Reports which side the user picked in a two-sided choice.
 */
package hu.drabezo.learntopark.controller;

import hu.drabezo.learntopark.util.Constants;

public interface TwoSideChangeController {
    void sideChanged(Constants.Side side);
}
