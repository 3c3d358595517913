/*
 * Reads a name and a byte rate from standard input, then loops without end, writing one JSON-lines
 * file per pass under /var/log/scale and sleeping out what remains of a one-second slot. Each file
 * holds rate divided by 360 records. One JSONObject is reused, so each record overwrites the same
 * keys before it is serialized. Only an exception ends the loop.
 */
package generatelogs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.Scanner;

import org.json.simple.JSONObject;

public class GenerateLogs {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws IOException {
        JSONObject json = new JSONObject();
        Random rand = new Random();
        FileWriter fw = null;
        BufferedWriter bw = null;
        long recordNo = 0;
        long startTime = 0;
        Scanner scan = new Scanner(System.in);
        System.out.println("Enter File Name");
        String file_name = scan.next();
        System.out.println("Enter Number of bytes per second");
        // A token that is not an integer throws here, outside the try block.
        long bytes_sec = scan.nextInt();
        // The per-file record count uses integer division: a rate of 1000 gives 2 records, and any
        // rate below 360 gives 0 records and an empty file.
        long record_size = 360;
        long loop = 0;
        long sleepTime = 0;
        long endtime;
        try {
            while (true) {
                loop++;
                // The pass counter makes each name unique, as in scale_<name>-1.json, then -2.
                fw = new FileWriter(new File("/var/log/scale/scale_" + file_name + "-" + loop + ".json"));
                bw = new BufferedWriter(fw);
                startTime = System.currentTimeMillis();
                System.out.println("Starttime for " + loop + " in milliseconds is " + System.currentTimeMillis());
                System.out.println("Number of Records are " + bytes_sec / record_size);
                for (recordNo = 1; recordNo <= (bytes_sec / record_size); recordNo++) {
                    json.put("file_name", file_name);
                    json.put("loop_no", loop);
                    json.put("sl_no", recordNo);
                    json.put("a_num", "5550100000");
                    json.put("code", "0");
                    json.put("date", "20150201204408");
                    json.put("roaming", "1");
                    json.put("extra1", recordNo);
                    json.put("extra2", System.nanoTime());
                    json.put("test_type", "Performance_Test");
                    json.put("extra3", "005550100000000");
                    // Gives a value from 1 to 50. The one for extra12 ranges from 1 to 1000.
                    json.put("extra4", rand.nextInt(50) + 1L);
                    json.put("extra5", "00");
                    json.put("extra6", "008");
                    json.put("extra7", "24");
                    json.put("extra8", "0");
                    json.put("extra9", "0");
                    json.put("extra10", "20150201204343");
                    json.put("extra11", "25");
                    json.put("extra12", rand.nextInt(1000) + 1L);
                    json.put("extra13", "1");
                    bw.write(json.toJSONString());
                    bw.write("\n");
                }
                // This measures the time spent writing this pass, not a clock time.
                endtime = System.currentTimeMillis() - startTime;
                System.out.println("Endtime for " + loop + " in milliseconds is " + endtime);
                // Closing flushes the buffer before the sleep, so the file is complete while
                // waiting.
                bw.close();
                // wait out the rest of the one-second slot, if any is left
                sleepTime = 1000 - (System.currentTimeMillis() - startTime);
                // If writing took 1000 ms or more, the next pass starts at once.
                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, ends generation after the trace is
            // printed.
            e.printStackTrace();
        }
    }
}
