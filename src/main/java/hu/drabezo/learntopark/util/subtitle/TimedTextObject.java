package hu.drabezo.learntopark.util.subtitle;

import java.util.TreeMap;

/**
 * The captions of one subtitle file, keyed by start time in milliseconds, so the values come in
 * start order.
 */
public class TimedTextObject {
    public final TreeMap<Integer, Caption> captions = new TreeMap<>();
}
