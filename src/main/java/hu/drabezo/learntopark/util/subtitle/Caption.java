/*
 * Plain mutable record of one subtitle cue's text, timing, region and style.
 */
package hu.drabezo.learntopark.util.subtitle;

public class Caption {
    public String content = "";
    public Time start;
    public Time end;
    public Region region;
    public Style style;
}
