package util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads small system files such as /sys/class/net/eth0/address.
 */
public class SysFileReader {
    private static final SysFileReader instance = new SysFileReader();

    public static SysFileReader getInstance() {
        return instance;
    }

    public String readFile(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}
