package hu.drabezo.learntopark.util.subtitle;

import java.util.Locale;

/**
 * A point in a subtitle's timeline, read from and written as SRT's "HH:MM:SS,mmm".
 */
public class Time {
    public int mseconds;

    public Time(String srtTime) {
        String[] parts = srtTime.trim().split("[:,]");
        mseconds = ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + Integer.parseInt(parts[3]);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", mseconds / 3600000,
                mseconds / 60000 % 60, mseconds / 1000 % 60, mseconds % 1000);
    }
}
