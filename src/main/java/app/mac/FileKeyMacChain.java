/*
 * Reads the eth0 MAC by plain file I/O on the key sysfs files: it appends a version string and the
 * key name "mac" to two control files, then reads the hex-encoded value back from key_read. Only
 * two brand|model strings are handled here, and every other project is passed on, either
 * synchronously through delegateQuery or asynchronously through loadNextChain. Both paths for the
 * matched models go through readMacFromKeys. A result reported through notifyResult is also stored
 * for later readStoredMac calls.
 */
package app.mac;

import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

//通过写nand获取文件方式读取mac地址
class FileKeyMacChain extends MacChain {

    /**
     * Returns the decoded first line, or null when the file is absent or reading fails; an empty
     * file gives a null line, which throws inside decodeHex and is caught here, so it also yields
     * null.
     */
    private String readKeyFile(String filePath) {
        Log.verbose("MacChainLTMHM00", "=========read_key = " + filePath);
        File ff = new File(filePath);
        if (!ff.exists()) {
            return null;
        }
        String line, res = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader(filePath));
            line = br.readLine();
            res = decodeHex(line);
            Log.error("MacChainLTMHM00", "key===" + res);
            br.close();
        } catch (Exception e) {
            Log.error("MacChainLTMHM00", "Exception when read read_key");
            e.printStackTrace();
            return null;
        }
        return res;
    }

    private String decodeHex(String hexRes) {
        String res;
        // Each pair of hex digits becomes one byte and an odd trailing digit is dropped, so "414"
        // gives the single byte 0x41 and the text "A"; a pair that fails to parse is logged and
        // leaves its byte at zero.
        int byteCount = hexRes.length() / 2;
        byte[] ret = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            int start = i * 2;
            try {
                int intVal = Integer.parseInt(hexRes.substring(start, start + 2), 16) & 0xFF;
                ret[i] = (byte) intVal;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            res = new String(ret, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            res = hexRes;
        }
        return res;
    }

    private void appendToFile(String filePath, String values) {
        File ff = new File(filePath);
        if (!ff.exists()) {
            return;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(ff, "rw");
            // Seeking to the current length makes the write land after any existing content;
            // nothing is written if the file is missing, and no newline is added.
            raf.seek(ff.length());
            raf.write(values.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.error("MacChainLTMHM00", "IOException when read write_key");
            e.printStackTrace();
        }
    }

    private String readMacFromKeys() {
        String originMac = "";
        try {
            // Both control writes happen before key_read is opened; any exception along the way
            // leaves originMac as the empty string.
            appendToFile("/sys/class/aml_keys/aml_keys/version", "nand3");
            appendToFile("/sys/class/aml_keys/aml_keys/key_name", "mac");
            String mac = readKeyFile("/sys/class/aml_keys/aml_keys/key_read");
            originMac = normalizeMac(mac);
        } catch (Exception e) {
        }
        return originMac;
    }

    /**
     * A stored eth0 value wins first; before start has set a context, readStoredMac yields an
     * empty string and the lookup continues. For the two matched models the key read is returned
     * as it is, even empty or invalid, and later chains are not asked.
     */
    @Override
    public String queryMac(String project) {
        //尝试从本地存储获取，如果有则直接返回
        String local_eth0 = readStoredMac("eth0");
        if (local_eth0 != null && !local_eth0.equals("")) {
            return local_eth0;
        }

        // The null check on project guards both comparisons.
        if (project != null && (project.equalsIgnoreCase("MBX|HD-256/HD-256H") || project.equalsIgnoreCase("MBX|HD-256H-IN"))) {
            return readMacFromKeys();
        }
        Log.error("MacChainLTMHM00", " project = " + project + ", not PROJECT_LTMHM00 or PROJECT_LTMHM03 skip");
        return delegateQuery(project);
    }

    /**
     * Unlike queryMac, this path checks the key read with isValidMac, and an invalid or empty
     * value sends control to the next chain instead of being reported.
     */
    @Override
    void loadAsync() {

        if (project != null && (project.equalsIgnoreCase("MBX|HD-256/HD-256H") || project.equalsIgnoreCase("MBX|HD-256H-IN"))) {
            String mac = readMacFromKeys();
            if(isValidMac(mac)) {
                notifyResult("eth0", mac);
                return;
            }
        }

        Log.error("MacChainLTMHM00", " project = " + project + ", not PROJECT_LTMHM00 or PROJECT_LTMHM03 skip");
        loadNextChain();
    }
}
