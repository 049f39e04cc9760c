package valnorel;

/**
 * How long a request waits for the server and how often it is tried again after a time-out;
 * each retry waits longer by the backoff multiplier.
 */
public class RetryPolicy {
  private int timeoutMs;
  private final int maxRetries;
  private final float backoffMultiplier;
  private int retryCount;

  public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
    this.timeoutMs = timeoutMs;
    this.maxRetries = maxRetries;
    this.backoffMultiplier = backoffMultiplier;
  }

  public int getTimeoutMs() {
    return timeoutMs;
  }

  /** Counts a failed try and lengthens the time-out; false once no retry is left. */
  public boolean retry() {
    if (retryCount >= maxRetries) {
      return false;
    }
    retryCount++;
    timeoutMs += (int) (timeoutMs * backoffMultiplier);
    return true;
  }
}
