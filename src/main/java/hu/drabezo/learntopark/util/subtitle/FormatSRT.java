package hu.drabezo.learntopark.util.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes SRT: blocks of a number, a "start --> end" line and one or more text lines,
 * separated by blank lines. A block that does not have this shape is skipped. The text lines of a
 * caption are joined with "<br />", which keeps them apart when shown as HTML.
 */
public class FormatSRT implements TimedTextFileFormat {

    private static final String LINE_BREAK = "<br />";
    private static final Pattern TIMES = Pattern.compile("(\\d+:\\d\\d:\\d\\d,\\d{3})\\s*-->\\s*(\\d+:\\d\\d:\\d\\d,\\d{3})");

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        List<String> block = new ArrayList<>();
        String line;
        do {
            line = reader.readLine();
            if (line == null || line.trim().isEmpty()) {
                addCaption(tto, block);
                block.clear();
            } else {
                block.add(line);
            }
        } while (line != null);
        reader.close();
        return tto;
    }

    private void addCaption(TimedTextObject tto, List<String> block) {
        if (block.size() < 3 || !block.get(0).trim().matches("\\d+")) {
            return;
        }
        Matcher matcher = TIMES.matcher(block.get(1).trim());
        if (!matcher.matches()) {
            return;
        }
        Caption caption = new Caption();
        caption.start = new Time(matcher.group(1));
        caption.end = new Time(matcher.group(2));
        StringBuilder content = new StringBuilder(block.get(2));
        for (int i = 3; i < block.size(); i++) {
            content.append(LINE_BREAK).append(block.get(i));
        }
        caption.content = content.toString();
        // Captions starting at the same time are all kept, one millisecond apart in the keys.
        int key = caption.start.mseconds;
        while (tto.captions.containsKey(key)) {
            key++;
        }
        tto.captions.put(key, caption);
    }

    @Override
    public String[] toFile(TimedTextObject tto) {
        List<String> lines = new ArrayList<>();
        int number = 1;
        for (Caption caption : tto.captions.values()) {
            lines.add(String.valueOf(number++));
            lines.add(caption.start + " --> " + caption.end);
            for (String text : caption.content.split(LINE_BREAK)) {
                lines.add(text);
            }
            lines.add("");
        }
        return lines.toArray(new String[0]);
    }
}
