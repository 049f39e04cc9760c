package valnorel;

/**
 * Fetches the token document a provisioning document points at (its token URL followed by the
 * token), through the same server setting as HttpRequestTask. The caller waits for it; the GET runs
 * on a thread of its own, since the caller may be the UI thread.
 */
public class TokenFetcher {
  private TokenFetcher() {
  }

  public static String fetch(final String url) throws Exception {
    final String[] body = new String[1];
    final Exception[] failure = new Exception[1];
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          body[0] = HttpRequestTask.get(url, new RetryPolicy(5000, 0, 1.0f));
        } catch (Exception e) {
          failure[0] = e;
        }
      }
    }, "TokenFetcher");
    thread.start();
    thread.join();
    if (failure[0] != null) {
      throw failure[0];
    }
    return body[0];
  }
}
