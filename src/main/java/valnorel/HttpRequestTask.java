package valnorel;

import android.app.Activity;

import com.airtimesharing.android.app.R;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A provisioning request: GETs the URL off the UI thread, reads the answer's XML into T with
 * Simple XML and hands the result, or a ConfigError, to the callbacks on the activity's UI thread.
 * A server that refuses the request (a status other than 2xx) is reported with the text it sent.
 * <p>
 * The system property {@link #SERVER_PROPERTY}, when set (e.g. {@code http://127.0.0.1:8080}),
 * replaces the scheme and host of every provisioning URL, so runs and tests reach a server on
 * this machine; unset, the URL is used as the code gives it.
 */
public class HttpRequestTask<T> {
  public static final String SERVER_PROPERTY = "valnorel.provisioning.server";

  private static final String LOG_TAG = "HttpRequestTask";

  private final String url;
  private final Class<T> type;
  private final ProvisioningListener<T> listener;
  private final ErrorCallback errorCallback;
  private final Activity activity;
  private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1.0f);

  public HttpRequestTask(String url, Class<T> type, ProvisioningListener<T> listener, ErrorCallback errorCallback, Activity activity) {
    this.url = url;
    this.type = type;
    this.listener = listener;
    this.errorCallback = errorCallback;
    this.activity = activity;
  }

  public void setRetryPolicy(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
  }

  /** Starts the request on its own thread. */
  public void sendRequest() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        request();
      }
    }, LOG_TAG).start();
  }

  private void request() {
    String body;
    try {
      body = get(url, retryPolicy);
    } catch (ConfigError e) {
      deliverError(e);
      return;
    } catch (IOException e) {
      AppLog.error(LOG_TAG, url + ": " + e);
      deliverError(new ConfigError(activity.getString(R.string.toast_qr_no_network_connection)));
      return;
    }
    final T result;
    try {
      result = new Persister().read(type, body);
    } catch (Exception e) {
      AppLog.error(LOG_TAG, "unreadable answer from " + url + ": " + e);
      deliverError(new ConfigError(activity.getString(R.string.toast_qr_general_parse_error)));
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listener.onProvisioningResult(result);
      }
    });
  }

  private void deliverError(final ConfigError error) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        errorCallback.onError(error);
      }
    });
  }

  /** The URL with its scheme and host replaced by the configured server, if one is set. */
  static String resolve(String url) {
    String server = System.getProperty(SERVER_PROPERTY);
    if (server == null || server.isEmpty()) {
      return url;
    }
    return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", server.replaceAll("/+$", ""));
  }

  /**
   * GETs the URL and returns the body; a time-out is tried again as the policy allows.
   *
   * @throws ConfigError the server's refusal, with the text it sent
   */
  static String get(String url, RetryPolicy policy) throws IOException, ConfigError {
    while (true) {
      HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
      connection.setConnectTimeout(policy.getTimeoutMs());
      connection.setReadTimeout(policy.getTimeoutMs());
      try {
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
          String refusal = read(connection.getErrorStream()).trim();
          throw new ConfigError(refusal.isEmpty() ? status + " " + connection.getResponseMessage() : refusal);
        }
        return read(connection.getInputStream());
      } catch (SocketTimeoutException e) {
        if (!policy.retry()) {
          throw e;
        }
      } finally {
        connection.disconnect();
      }
    }
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    } finally {
      in.close();
    }
  }
}
