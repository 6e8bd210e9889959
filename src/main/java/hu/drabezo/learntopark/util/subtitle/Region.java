package hu.drabezo.learntopark.util.subtitle;

/**
 * Screen area of a caption; SRT carries none, so it stays empty.
 */
public class Region {
}
