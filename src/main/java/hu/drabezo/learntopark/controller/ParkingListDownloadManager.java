/*
 * Reports whether the parking list download succeeded and returns its items.
 */
package hu.drabezo.learntopark.controller;

import hu.drabezo.learntopark.model.ParkingListItem;

import java.util.List;

public interface ParkingListDownloadManager {
    void downloadSuccess(List<ParkingListItem> parkingListItems);
    void downloadFail();
}
