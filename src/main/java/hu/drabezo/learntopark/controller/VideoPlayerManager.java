/*
 * Notifies the host when video playback completes on its own.
 */
package hu.drabezo.learntopark.controller;

public interface VideoPlayerManager {

    void onAutoCompletion();
}
