/*
 * Sends HTTP requests and returns the response bytes or a success flag. The constructor loads the
 * WebView default user agent into mUserAgent. When built off the main thread it does this later,
 * through a task posted to the main looper, so requests sent before that task runs carry no
 * User-Agent header. Each request method opens a connection wrapped by FirebasePerfUrlConnection
 * and applies the optional SSLSocketFactory and 30-second timeouts. Bodies are read through
 * writeToArr and gunzipped when the response says gzip. The methods swallow every Throwable and
 * report failure as null or false.
 */
package com.solmevan.jice.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.solmevan.jice.device.DeviceInfoUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpURLRequest {

  /**
   * Stays null until getWebKitUserAgent succeeds; the request methods add the header only when it
   * is non-empty.
   */
  private String mUserAgent = null;

  private static final String LOGTAG = "JiceSDK.HttpURLRequest";

  /** use for timeout. */
  private static final int CONNECT_TIMEOUT = 30000;

  /**
   * Both timeouts apply per connection, so the redirect in performGet gets a fresh 30 seconds of
   * each.
   */
  private static final int READ_TIMEOUT = 30000;
  private static final int HttpStatus_SC_OK = 200;
  private static final int HttpStatus_SC_MOVED_TEMPORARILY = 302;
  private static final int HttpStatus_SC_MOVED_PERMANENTLY = 301;
  /**
   * When true, performRequest gzips its body and sends Content-Encoding: gzip; performGet adds the
   * same header only to its redirected request.
   */
  private static boolean useGzip = true;

  public HttpURLRequest(final Context context) {
    // WebSettings is read on the main thread, so any other caller's thread hands the lookup to a
    // Handler on the main looper instead of calling it directly.
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      // load the user agent on the main thread
      final Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          getWebKitUserAgent(context);
        }
      });
    } else {
      getWebKitUserAgent(context);
    }
  }

  /**
   * Compresses the given bytes with gzip.
   *
   * @param origin bytes to compress
   * @return the compressed bytes, or null on failure
   */
  private static byte[] eGzip(final byte[] origin) {
    // Returns null if compression throws; performRequest then passes null to os.write, which
    // throws and makes it return false.
    ByteArrayOutputStream bout = null;
    GZIPOutputStream gout = null;
    try {
      bout = new ByteArrayOutputStream();
      gout = new GZIPOutputStream(bout);
      gout.write(origin);
      // finish writes the gzip trailer before the buffer is copied; the second close in finally
      // finds the stream already closed.
      gout.finish();
      gout.close();
      return bout.toByteArray();
    } catch (final Exception e) {
      return null;
    } finally {
      if (gout != null) {
        try {
          gout.close();
        } catch (final IOException e) {
        }
      }
    }
  }

  /**
   * Reads the default WebView user agent; on failure it stays unset.
   */
  @SuppressLint("NewApi")
  private void getWebKitUserAgent(final Context context) {
    try {
      mUserAgent = WebSettings.getDefaultUserAgent(context);
    } catch (final Exception e) {
    }
  }

  @SuppressWarnings("checkstyle:innerassignment")
  private static byte[] writeToArr(final InputStream is) throws IOException {
    if (is == null) {
      return null;
    }

    final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    byte[] data = new byte[8192];
    int nRead;

    while ((nRead = is.read(data, 0, data.length)) != -1) {
        baos.write(data, 0, nRead);
    }

    baos.flush();
    data = baos.toByteArray();
    return data;
  }

  /**
   * Checks for a connected network that is not 2g.
   *
   * @param context context
   * @return true if such a network is available
   */
  public boolean isNetWorkEnabled(final Context context) {
    // True only when an active network is connected and DeviceInfoUtil reports a non-empty type
    // other than "2g", for example "wifi". Any exception, such as a missing service, yields false.
    try {
      final ConnectivityManager cm = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo ni = cm.getActiveNetworkInfo();
      if (ni != null && ni.isConnected()) {
        final String stype = DeviceInfoUtil
            .getCurrentNetType(context);
        if (!TextUtils.isEmpty(stype) && !stype.equals("2g")) {
          return true;
        }
      }
      return false;
    } catch (final Exception e) {
      return false;
    }
  }

  /**
   * get method, following one redirect.
   *
   * @param url url.
   * @return the response body, or null on failure
   */
  public byte[] performGet(final String url, final SSLSocketFactory sslSocketFactory) throws IOException {
    // Follows at most one 301 or 302, using the Location header of the first response. A missing
    // Location makes new URL throw, and the method then returns null. Although the signature
    // declares IOException, failures are caught and come back as null.
    URL u;
    InputStream is = null;
    byte[] ret = null;
    HttpURLConnection conn = null;
    try {
      u = new URL(url);
      conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
      if (sslSocketFactory != null
              && conn instanceof HttpsURLConnection) {
        ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
      }
      conn.setConnectTimeout(CONNECT_TIMEOUT);
      conn.setReadTimeout(READ_TIMEOUT);
      conn.setRequestMethod("GET");
      conn.setRequestProperty("Content-Type","application/json");
      conn.setRequestProperty("AcceptEncoding", "gzip,deflate");
      if (!TextUtils.isEmpty(mUserAgent)) {
        conn.setRequestProperty("User-Agent", mUserAgent);
      }
      // getResponseCode sends the request and blocks until the status line arrives or a timeout
      // fires.
      int statCode = conn.getResponseCode();
      if (statCode == HttpStatus_SC_MOVED_PERMANENTLY || statCode == HttpStatus_SC_MOVED_TEMPORARILY) {
        final String location = conn.getHeaderField("Location");
        // conn is reassigned here, so the finally block disconnects the redirected connection.
        conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(location).openConnection());
        if (sslSocketFactory != null
                && conn instanceof HttpsURLConnection) {
          ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("AcceptEncoding", "gzip,deflate");
        if (!TextUtils.isEmpty(mUserAgent)) {
          conn.setRequestProperty("User-Agent", mUserAgent);
        }
        if (useGzip) {
          conn.setRequestProperty("Content-Encoding", "gzip");
        }
        statCode = conn.getResponseCode();
      }
      // Only an exact 200 produces a body; other 2xx codes and a second redirect return null.
      if (statCode == HttpStatus_SC_OK) {
        final String encoding = conn.getContentEncoding();
        // contains matches any encoding string holding "gzip", such as "x-gzip", and then wraps
        // the stream in a GZIPInputStream.
        if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
          is = new GZIPInputStream(conn.getInputStream());
        } else {
          is = conn.getInputStream();
        }
        ret = writeToArr(is);
      }
    } catch (final Throwable ignored) {
    } finally {
      try {
        if (is != null) {
          is.close();
          is = null;
        }
      } catch (final IOException e1) {
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return ret;
  }

  /**
   * post method.
   *
   * @param url url.
   * @param post POST body
   * @return the response body, or null on failure
   */
  public byte[] performPost(final String url, final String post, final SSLSocketFactory sslSocketFactory) {
    // Sends the body as plain UTF-8 regardless of useGzip and reads the response only on 200.
    URL u;
    BufferedOutputStream wr = null;
    InputStream is = null;
    OutputStream os = null;
    HttpURLConnection conn = null;
    byte[] ret = null;
    try {
      u = new URL(url);
      conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
      if (sslSocketFactory != null
              && conn instanceof HttpsURLConnection) {
        ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
      }
      conn.setConnectTimeout(CONNECT_TIMEOUT);
      conn.setReadTimeout(READ_TIMEOUT);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json");
      if (!TextUtils.isEmpty(mUserAgent)) {
        conn.setRequestProperty("User-Agent", mUserAgent);
      }
      os = conn.getOutputStream();
      wr = new BufferedOutputStream(os);
      wr.write(post.getBytes("UTF-8"));
      wr.flush();
      // Reading the status after flush makes the connection complete the upload before waiting for
      // the reply.
      if (conn.getResponseCode() == 200) {
        final String encoding = conn.getContentEncoding();
        if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
          is = new GZIPInputStream(conn.getInputStream());
        } else {
          is = conn.getInputStream();
        }
        ret = writeToArr(is);
      }
    } catch (final Throwable ignored) {
    } finally {
      if (wr != null) {
        try {
          wr.close();
        } catch (final IOException e) {
        }
        wr = null;
      }
      if (os != null) {
        try {
          os.close();
        } catch (final IOException e) {
        }
        os = null;
      }
      if (is != null) {
        try {
          is.close();
        } catch (final IOException e) {
        }
        is = null;
      }
      // On an error status or a failed connection, getInputStream throws IOException here, which
      // is ignored before disconnect.
      if (conn != null) {
        try {
          conn.getInputStream().close();
        } catch (final IOException e) {
        }

        conn.disconnect();
        conn = null;
      }
    }
    return ret;
  }

  /**
   * post, gzip-compressing the body when enabled.
   *
   * @param url url.
   * @param post POST body
   * @return true if the server answered 200
   */
  @SuppressWarnings("checkstyle:innerassignment")
  public boolean performRequest(final String url, final String post, final SSLSocketFactory sslSocketFactory) {
    // Sends the body and reports only whether the status was 200; the response body is never read.
    URL u;
    BufferedOutputStream wr = null;
    OutputStream os = null;
    HttpURLConnection conn = null;

    try {
      u = new URL(url);
      conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
      if (sslSocketFactory != null
              && conn instanceof HttpsURLConnection) {
        ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
      }
      conn.setConnectTimeout(CONNECT_TIMEOUT);
      conn.setReadTimeout(READ_TIMEOUT);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json");
      conn.setRequestProperty("AcceptEncoding", "gzip, deflate");
      if (!TextUtils.isEmpty(mUserAgent)) {
        conn.setRequestProperty("User-Agent", mUserAgent);
      }
      // Headers must be set before getOutputStream connects, since URLConnection rejects request
      // properties once connected.
      if (useGzip) {
        conn.setRequestProperty("Content-Encoding", "gzip");
      }
      os = conn.getOutputStream();
      if (useGzip) {
        // The whole body is compressed in memory and written at once; the uncompressed branch goes
        // through a BufferedOutputStream instead.
        final byte[] gPost = eGzip(post.getBytes("UTF-8"));
        os.write(gPost);
        os.flush();
      } else {
        wr = new BufferedOutputStream(os);
        wr.write(post.getBytes("UTF-8"));
        wr.flush();
      }
      final int code = conn.getResponseCode();
      // The boolean is computed before the finally block closes the streams and disconnects.
      return code == HttpStatus_SC_OK;
    } catch (final Throwable ignored) {
      return false;
    } finally {
      if (wr != null) {
        try {
          wr.close();
        } catch (final IOException e) {
        }
      }

      if (os != null) {
        try {
          os.close();
        } catch (final IOException e) {
        }
      }

      if (conn != null) {
        try {
          // Closing the input stream before disconnect releases the response; a non-200 status
          // makes getInputStream throw, which is ignored.
          conn.getInputStream().close();
        } catch (final IOException e) {
        }

        conn.disconnect();
        conn = null;
      }
    }
  }
}
