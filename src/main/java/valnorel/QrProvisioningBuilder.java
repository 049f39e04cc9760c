/*
 * Collects the account key and an optional password; build() copies both into a new
 * QrProvisioningData.
 */
package valnorel;

/**
 * Custom builder generating the QrProvisioning class.
 */
public class QrProvisioningBuilder {

  String accountKey;
  String password;
  public final QrProvisioningBuilder withPassword(String password) {
    this.password = password;
    return this;
  }
  public final QrProvisioningBuilder withAccountKey(String accountKey) {
    this.accountKey = accountKey;
    return this;
  }
  public final QrProvisioningData build() {
    return new QrProvisioningData(this);
  }
}
