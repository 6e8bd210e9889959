/*
 * Contract for subtitle formats: parseFile turns a named input stream into a TimedTextObject, and
 * toFile converts one back.
 */
package hu.drabezo.learntopark.util.subtitle;

import java.io.IOException;
import java.io.InputStream;

public interface TimedTextFileFormat {
	public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException;
	public Object toFile(TimedTextObject tto);
}
