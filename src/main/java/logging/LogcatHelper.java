/*
 * Captures the device log and the app's own messages into rotating encrypted zip files, and
 * forwards each line to Firebase Crashlytics. A background thread reads logcat output line by line
 * and posts each line to a Handler. appendLog posts formatted app messages to the same Handler, so
 * line writes to the zip stream happen on the handler's thread. Starting opens a new zip entry and
 * a repeating one-minute check that rotates files past 2 MB and trims the folder to three files.
 * Stopping cancels the check, bumps a generation counter that ends the reader thread, and closes
 * the streams.
 */
package logging;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;

import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class LogcatHelper {

    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private final static LogcatHelper INSTANCE = new LogcatHelper();

    /**
     * Current zip file. It is null after closeStreams until the next createNewLogFile, and its
     * parent becomes logDir, the folder cleanOldLogs scans.
     */
    private File logFile;
    /**
     * Raw file stream beneath zipWriter, kept separately so it can be flushed and synced to disk
     * before closing.
     */
    private FileOutputStream logStream;
    private File logDir;

    private final boolean enabled = true;
    /**
     * When true, logMessage also echoes each message to the system log at verbose level.
     */
    private boolean verbose = false;
    // On Android, java.io.tmpdir is the app's cache folder.
    private String logPrefix = new File(System.getProperty("java.io.tmpdir"), "logcat").getPath();
    private String macAddress = "";
    // 2M = 2 * 1024 * 1024
    private static final Long MAX_FILE_SIZE = Long.valueOf(2 * 1024 * 1024);

    private CountDownTimer timer = null;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that creates
     * INSTANCE, and every message below runs there. 0x0D3D carries one line to write, 0x0D3F
     * starts capture and 0x0D40 stops it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0x0D3D:
                    String line = (String) msg.obj;
                    // Lines queued before a stop still arrive here, and the running check drops
                    // them along with nulls and the two filtered warnings.
                    if (line == null || line.contains("Invalid timestamps")
                            || line.contains("invalid dts/pts")
                            || running == false) return;
                    // Write line to Firebase
                    try {
                        // Crashlytics failures, including OutOfMemoryError, are swallowed so the
                        // file write below still happens.
                        FirebaseCrashlytics.getInstance().log(line);
                    } catch (Exception e) {

                    } catch (OutOfMemoryError o) {

                    }

                    try {
                        line = line + "\r\n";
                        zipWriter.write(line.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError o) {
                        o.printStackTrace();

                    }
                    break;
                case 0x0D3F:
                    startLogcat();
                    break;
                case 0x0D40:
                    stopLogcat();
                    break;
            }
        }
    };


    private ZipParameters createZipParameters(CompressionMethod compressionMethod, boolean encrypt, EncryptionMethod encryptionMethod,
                                      AesKeyStrength aes_key_strength) {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(compressionMethod);
        zipParameters.setEncryptionMethod(encryptionMethod);
        zipParameters.setAesKeyStrength(aes_key_strength);
        zipParameters.setEncryptFiles(encrypt);
        return zipParameters;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs from the one-minute check. With no current file, or one deleted from disk, it opens a
     * new file. Otherwise it rotates once the file exceeds MAX_FILE_SIZE: 2,097,153 bytes rotates,
     * while exactly 2,097,152 does not.
     */
    private void rotateIfNeeded() {
        if (logFile == null || !logFile.exists()) {
            createNewLogFile();
            return;
        }

        // Flushing first pushes buffered compressed bytes into the file so the length check below
        // sees them.
        if (zipWriter != null) {
            try {
                zipWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (logFile.length() > MAX_FILE_SIZE) {
            createNewLogFile();
        }
    }

    /**
     * Does nothing until createNewLogFile has set logDir; it considers every entry in that folder,
     * not only log zips.
     */
    private void cleanOldLogs() {
        if (logDir == null || !logDir.isDirectory()) {
            return;
        }

        File[] logFiles = logDir.listFiles();
        if (logFiles == null || logFiles.length <= 0) {
            return;
        }

        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (logFiles.length > 1) {
            Arrays.sort(logFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            // Keep only the three most recently modified files
            if (logFiles.length > 3) {
                // With 5 files, length - 3 = 2, so indexes 0 and 1, the two oldest, are deleted; a
                // failed delete is ignored.
                for (int i = 0; i < logFiles.length - 3; i++) {
                    if (logFiles[i] != null) {
                        logFiles[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Order: flush the writer, close the entry, sync the file stream to disk, then close the writer
     * and then the stream. The fields stay set if an IOException escapes.
     */
    private void closeStreams() {
        try {
            if (zipWriter != null) {
                zipWriter.flush();
                zipWriter.closeEntry();
                if (logStream != null) {

                    try {
                        logStream.flush();
                        logStream.getFD().sync();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                zipWriter.close();

                try {
                    if (logStream != null)
                        logStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Clearing logFile makes the next rotateIfNeeded open a fresh file instead of
            // measuring a closed one.
            logStream = null;
            zipWriter = null;
            logFile = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts a 60-second countdown whose finish rotates, trims old logs and schedules the next
     * round, giving a check about once a minute until cancelTimer. The 5-second ticks do nothing.
     */
    private void scheduleCheck() {
        cancelTimer();
        timer = new CountDownTimer(60000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                rotateIfNeeded();
                cleanOldLogs();
                scheduleCheck();
            }
        };
        timer.start();
    }

    private LogcatHelper() {
    }

    public static LogcatHelper getInstance() {
        return INSTANCE;
    }

    private ZipOutputStream zipWriter;

    /**
     * Any previous raw stream is flushed, synced and closed first, then a new file stream backs a
     * new zip stream, which gets the password only when need_encrypt is true. The zip stream is
     * stored in zipWriter as well as returned.
     */
    private ZipOutputStream openZipFile(File file, boolean need_encrypt, char[] password) throws IOException {
        if (logStream != null) {
            try {
                logStream.flush();
                logStream.getFD().sync();
                logStream.close();
                logStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logStream = new FileOutputStream(file);

        if (true == need_encrypt) {
            zipWriter = new ZipOutputStream(logStream, password);
        } else {
            zipWriter = new ZipOutputStream(logStream);
        }
        return zipWriter;
    }

    /**
     * Closes the current file, then opens a new zip named from the current time with a single text
     * entry that receives all later lines. Any failure is printed, and the fields stay as far as
     * they had been set.
     */
    private void createNewLogFile() {
        closeStreams();
        // create date time
        SimpleDateFormat fileNameDate = new SimpleDateFormat("yyyyMMdd-HHmmSSS");
        String dateStr = fileNameDate.format(new Date());

        SimpleDateFormat fileNamePassword = new SimpleDateFormat("HHmmyyyy");
        String password = fileNamePassword.format(new Date());

        try {
            String fileFormat = "log-_date_-_mac_.zip".replace("_date_", dateStr).replace("_mac_", macAddress);
            new File(logPrefix).mkdirs();
            logFile = new File(logPrefix + File.separator + fileFormat);
            logDir = logFile.getParentFile();

            ZipParameters zipParameters = createZipParameters(
                    CompressionMethod.DEFLATE,
                    true,
                    EncryptionMethod.ZIP_STANDARD,
                    AesKeyStrength.KEY_STRENGTH_128
            );

            String txtFileFormat = "log-_date_-_mac_.txt".replace("_date_", dateStr).replace("_mac_", macAddress);
            zipParameters.setFileNameInZip(txtFileFormat);
            zipWriter = openZipFile(logFile, true, password.toCharArray());
            // Opens the entry that handler writes go into until closeStreams calls closeEntry.
            zipWriter.putNextEntry(zipParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats an app message like logcat time output: priority Log.WARN, tag Net and message hi
     * give the time, then " W/Net(9527): hi". It posts the result to the handler so it is written
     * in order with captured logcat lines. Unknown priorities are labelled D/.
     */
    public synchronized void appendLog(int priority, String tag, String msg) {
        if (!running) {
            return;
        }

        String strFormat = " ";
        switch (priority) {
            case Log.VERBOSE:
                strFormat += "V/";
                break;
            case Log.DEBUG:
                strFormat += "D/";
                break;
            case Log.INFO:
                strFormat += "I/";
                break;
            case Log.WARN:
                strFormat += "W/";
                break;
            case Log.ERROR:
                strFormat += "E/";
                break;
            default:
                strFormat += "D/";
                break;
        }

        SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

        Message message = handler.obtainMessage();
        message.what = 0x0D3D;
        message.obj = dataFormat.format(new Date()) + strFormat + tag + "(9527): " + msg;
        handler.sendMessage(message);
    }

    synchronized public void logMessage(String tag, String msg) {
        if (!running) {
            return;
        }

        if (verbose) {
            Log.v(tag, msg);
        }
        appendLog(Log.DEBUG, tag, msg);
    }

    /**
     * running gates appendLog, logMessage, the handler's write path and the reader loop. The
     * handler thread sets and clears it, and the reader thread clears it on failure.
     */
    private boolean running = false;
    /**
     * Volatile so the reader thread sees stopLogcat's increment; each reader records it at start
     * and quits once it differs.
     */
    private volatile int generation = 0;

    /**
     * Runs only for message 0x0D3F on the handler thread, and returns at once if capture is
     * already running.
     */
    private void startLogcat() {
        if (running) {
            return;
        }

        running = true;
        Log.i("LogcatHelper", "start !!!!!");

        createNewLogFile();
        scheduleCheck();

        // readLine blocks, so reading runs on its own thread. The running and generation
        // conditions are checked only after each line arrives, and the process is destroyed once
        // the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int genId = generation;
                try {
                    java.lang.Process process;
                    process = Runtime.getRuntime().exec("logcat -v time");
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null && running && genId == generation) {
                        Message message = handler.obtainMessage();
                        message.what = 0x0D3D;
                        message.obj = line;
                        handler.sendMessage(message);
                    }
                    process.destroy();
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    // Try again
                    try {
                        // After a failure, clears running and asks the handler thread to start
                        // over, opening a new file and a new reader.
                        running = false;
                        handler.sendEmptyMessage(0x0D3F);
                    } catch (Exception ex) {

                    }

                }

            }
        }).start();
    }

    /**
     * Runs for message 0x0D40. The generation increment makes the current reader exit after its
     * next line, and closeStreams finishes the zip entry.
     */
    private void stopLogcat() {
        Log.i("LogcatHelper", "stop !!!!!");
        cancelTimer();
        running = false;
        generation++;
        closeStreams();
    }
}
