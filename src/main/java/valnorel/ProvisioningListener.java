package valnorel;

/**
 * Receives the parsed answer of a provisioning request, on the UI thread.
 *
 * @param <T> the type the answer's XML was read into
 */
public interface ProvisioningListener<T> {
  void onProvisioningResult(T result);
}
