/*
 * A shared instance reads a whole file at a path into a String.
 */
package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads small system files such as /sys/class/net/eth0/address.
 */
public class SysFileReader {
    private static final SysFileReader instance = new SysFileReader();

    public static SysFileReader getInstance() {
        return instance;
    }

    public String readFile(String path) throws IOException {
        // The whole file is held in memory and decoded as UTF-8; a trailing newline is kept.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
