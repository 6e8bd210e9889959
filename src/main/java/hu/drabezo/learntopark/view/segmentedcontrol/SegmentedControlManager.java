/*
 * Receives the index of the newly selected segment after each tap or setSelection call.
 */
package hu.drabezo.learntopark.view.segmentedcontrol;

public interface SegmentedControlManager {

    void segmentedControlChanged(int itemId);
}
