package valnorel;

import android.content.Context;
import android.net.Uri;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Allows us to get fields from the QR format parsed and validated.
 */
public class QrProvisioningData {
  private final String password;
  private final String suffix;

  QrProvisioningData(QrProvisioningBuilder builder) {
    password = builder.password;
    // The account key from the URL is what getSuffix returns.
    suffix = builder.accountKey;
  }

  /**
   * Parses a Uri and generates a QrProvisioningData object from it.
   * @param scanResult scanned URL, converted to Uri, containing the provisioning data
   * @return the generated subset of the data contained in the QR scan
   * @throws ProvisioningException will be thrown if the Uri is formatted incorrectly.
   */
  public static QrProvisioningData parse(Uri scanResult) throws ProvisioningException {
    Context context = ValnorelApp.getInstance().getApplicationContext();
    QrProvisioningBuilder builder = new QrProvisioningBuilder();
    final String matchScheme = context.getResources().getString(R.string.config_qr_url_scheme);
    // The scheme must be present and equal the configured QR scheme; otherwise the URL is
    // rejected.
    if (scanResult.getScheme() == null) throw new ProvisioningException(context.getString(R.string.toast_qr_url_not_valid));
    else if (!scanResult.getScheme().equals(matchScheme)) throw new ProvisioningException(context.getString(R.string.toast_qr_url_not_valid));
    else {
      String[] sections = scanResult.toString().split(":");
      // substring(2) drops the leading "//". The key must then be exactly 32 characters; a
      // missing or shorter part counts as an empty key.
      String configKey = sections.length < 2 || sections[1].length() < 2 ? "" : sections[1].substring(2);
      if (configKey.length() != 32) {
        throw new ProvisioningException(context.getString(R.string.toast_qr_url_not_valid));
      } else {
        builder = builder.withAccountKey(configKey);
      }
      // if the url contains a password, include it into the account details
      if (sections.length < 2) {
        throw new ProvisioningException(context.getString(R.string.toast_qr_url_not_valid));
      } else {
        // Only the third section becomes the password; further colon-separated parts are ignored.
        if (sections.length > 2){
          String password = sections[2];
          builder = builder.withPassword(password);
        }
      }
    }
    return builder.build();
  }

  /**
   * @return the configuration password of specific quick settings
   */
  public final String getPassword() {
    return password;
  }
  /**
   * @return Unique ID for the configuration data stored online. Used for redeeming it.
   */
  public final String getSuffix() {
    return suffix;
  }
}
