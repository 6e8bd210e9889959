/*
 * Lists the video quality labels; "Full HD" keeps its space, which callers strip.
 */
package hu.drabezo.learntopark.util;

public enum VideoQuality {
    Normal("Normal"),
    HD("HD"),
    FullHD("Full HD");

    private String value;
    VideoQuality(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
