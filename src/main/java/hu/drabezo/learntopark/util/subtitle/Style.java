package hu.drabezo.learntopark.util.subtitle;

/**
 * Look of a caption; SRT carries none, so it stays empty.
 */
public class Style {
}
