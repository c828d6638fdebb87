/*
 * Tests M3U_Parser by writing text to a temporary file and turning the holder back into "name =
 * url" strings, so one list comparison checks names, URLs, order and count. One test mixes a byte
 * order mark, CRLF and LF endings, padding, an option line, a blank line, a bare URL and a quoted
 * comma; the other expects a missing file to throw.
 */
package com.cyravio.m3uplayer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class M3UParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> parse(String text) throws IOException {
        // newFile() with no name gives a fresh file each time, so one test may call parse more
        // than once.
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        M3U_Parser.M3UHolder holder = new M3U_Parser().parseFile(file);
        List<String> entries = new ArrayList<String>();
        for (int n = 0; n < holder.getSize(); n++)
            entries.add(holder.getName(n) + " = " + holder.getUrl(n));
        return entries;
    }

    @Test
    public void titlesNameTheNextUrlAndOtherLinesAreSkipped() throws IOException {
        assertEquals(Arrays.asList(
                "News, Weather = http://a/1.ts",
                "http://a/2.ts = http://a/2.ts",
                "Sport = http://a/3.ts"),
                parse("\uFEFF#EXTM3U\r\n"
                        + "#EXTINF:-1 group-title=\"A, B\",News, Weather\r\n"
                        + "#EXTVLCOPT:http-user-agent=x\r\n"
                        + "\r\n"
                        + "  http://a/1.ts  \r\n"
                        + "http://a/2.ts\n"
                        + "  #EXTINF:0, Sport \n"
                        + "http://a/3.ts"));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileThrows() throws IOException {
        new M3U_Parser().parseFile(new File(folder.getRoot(), "none.m3u"));
    }
}
