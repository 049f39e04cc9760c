package valnorel;

/**
 * Custom builder generating the QrProvisioning class.
 */
public class QrProvisioningBuilder {

  /**
   * Package-visible, so QrProvisioningData can copy them; unset values stay null.
   */
  String accountKey;
  String password;
  public final QrProvisioningBuilder withPassword(String pass) {
    this.password = pass;
    return this;
  }
  public final QrProvisioningBuilder withAccountKey(String sf) {
    this.accountKey = sf;
    return this;
  }
  public final QrProvisioningData build() {
    return new QrProvisioningData(this);
  }
}
