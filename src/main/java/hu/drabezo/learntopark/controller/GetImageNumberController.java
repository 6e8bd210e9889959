/*
 * Reports the start and result of an image-count download.
 */
package hu.drabezo.learntopark.controller;

import hu.drabezo.learntopark.model.GetImageNumberInput;

public interface GetImageNumberController {
    void startDownload();
    void finishedDownload(boolean success, int number, GetImageNumberInput input);
}
