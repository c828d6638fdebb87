/*
 * Builds an M3UHolder of two parallel lists from a playlist file. parseFile reads the file as
 * UTF-8, one line at a time, and keeps the title of the latest #EXTINF line pending until a URL
 * line arrives. It then appends the name and the URL together, so one index means one entry in
 * both lists.
 */
package com.cyravio.m3uplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads an M3U playlist. Each #EXTINF line's title (the text after its first comma outside quotes)
 * names the next line that is neither blank nor a # line, which is the stream URL; a URL with no
 * #EXTINF before it is named by itself. Other # lines and blank lines are skipped.
 */
public class M3U_Parser {

    public M3UHolder parseFile(File file) throws IOException {
        M3UHolder holder = new M3UHolder();
        // The FileInputStream constructor throws for a missing file before the try block, so there
        // is no reader to close; after that, the finally block closes the reader even if readLine
        // throws.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line, title = null;
            while ((line = reader.readLine()) != null) {
                // A byte order mark may open the file.
                line = line.replace("\uFEFF", "").trim();
                if (line.startsWith("#EXTINF")) {
                    // A second #EXTINF before any URL overwrites the pending title. One with no
                    // unquoted comma resets the title to null, so the next URL is named by its own
                    // text.
                    title = title(line);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    holder.names.add(title != null ? title : line);
                    holder.urls.add(line);
                    title = null;
                }
            }
        } finally {
            reader.close();
        }
        return holder;
    }

    // Attribute values such as group-title="News, Sport" may hold commas of their own.
    private static String title(String extinf) {
        boolean quoted = false;
        // Example: in #EXTINF:-1 group-title="A, B",News, Weather the first quote sets quoted, so
        // the comma after A is passed over. The closing quote clears it, and the next comma
        // returns "News, Weather".
        for (int i = 0; i < extinf.length(); i++) {
            char c = extinf.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (c == ',' && !quoted)
                return extinf.substring(i + 1).trim();
        }
        // An unclosed quote hides every later comma and also ends here.
        return null;
    }

    /** Channel names and stream URLs, parallel and in file order. */
    public static class M3UHolder {
        private final ArrayList<String> names = new ArrayList<String>();
        private final ArrayList<String> urls = new ArrayList<String>();

        public int getSize() {
            // Counts urls; names always has the same length, because parseFile adds to both lists
            // in the same step.
            return urls.size();
        }

        public String getName(int n) {
            // An index outside 0 to getSize() - 1 throws IndexOutOfBoundsException from ArrayList.
            return names.get(n);
        }

        public String getUrl(int n) {
            return urls.get(n);
        }
    }
}
