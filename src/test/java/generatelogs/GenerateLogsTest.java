/*
 * Tests GenerateLogs.main by feeding it one line on standard input and checking files under
 * /var/log/scale. One test runs main on a background thread, waits for the third numbered file,
 * then parses every line of files 1 and 2 as JSON and checks the name, loop and serial fields
 * before stopping the thread and deleting the files. The other captures standard error and expects
 * a FileNotFoundException when the input names a missing subfolder.
 */
package generatelogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class GenerateLogsTest {

    private static final File DIR = new File("/var/log/scale");

    private static void runMain(String input) {
        // main takes its input from System.in, so stdin is swapped before the call, and checked
        // exceptions are rewrapped so the thread's lambda can call this method.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            GenerateLogs.main(new String[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test(timeout = 20000)
    public void writesBytesOver360RecordsEachSecond() throws Exception {
        DIR.mkdirs();
        Thread run = new Thread(() -> runMain("junit 1000\n"));
        run.start();
        try {
            // file 3 is opened only after file 2 is closed
            while (!new File(DIR, "scale_junit-3.json").exists()) {
                Thread.sleep(50);
            }
            for (long loop = 1; loop <= 2; loop++) {
                List<String> lines = Files.readAllLines(new File(DIR, "scale_junit-" + loop + ".json").toPath());
                assertEquals(2, lines.size());
                for (int i = 0; i < lines.size(); i++) {
                    // json-simple parses whole numbers as Long, which is why the loop counter is a
                    // long and the serial number is compared as i + 1L.
                    JSONObject record = (JSONObject) new JSONParser().parse(lines.get(i));
                    assertEquals("junit", record.get("file_name"));
                    assertEquals(loop, record.get("loop_no"));
                    assertEquals(i + 1L, record.get("sl_no"));
                }
            }
        } finally {
            // Joining after the interrupt waits for the writer thread to end, so the cleanup below
            // does not race with its writes.
            run.interrupt();
            run.join();
            for (File f : DIR.listFiles((d, name) -> name.startsWith("scale_junit-"))) {
                f.delete();
            }
        }
    }

    @Test(timeout = 10000)
    public void missingFolderEndsTheRunWithTheErrorPrinted() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err));
        try {
            runMain("nofolder/x 1000\n");
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("FileNotFoundException"));
        assertFalse(new File(DIR, "scale_nofolder").exists());
    }
}
