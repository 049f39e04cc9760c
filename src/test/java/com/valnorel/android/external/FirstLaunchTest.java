/*
 * Drives the first-launch screen against a local provisioning server: a login with user and
 * password, a QR code returned by the scanner activity, and the parsing of a provisioning
 * document. The tests check the error text shown, the accounts put in the account store and their
 * registration state, and the settings, codecs and number rewriting the provisioning carried. The
 * server starts once for the class, and its base URL goes in the system property the HTTP layer
 * reads; the property is cleared and the server stopped after the last test.
 */
package com.valnorel.android.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.util.List;
import java.util.function.BooleanSupplier;

import valnorel.AccountConfig;
import valnorel.AccountNumberRewriting;
import valnorel.AccountStore;
import valnorel.CallManager;
import valnorel.Codec;
import valnorel.CredentialsDialog;
import valnorel.HttpRequestTask;
import valnorel.ProvisioningServer;
import valnorel.QrScanner;
import valnorel.RegistrationState;

/** First-launch login and QR provisioning against the provisioning server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private static ProvisioningServer server;

    /**
     * Runs once before any test, since every login in this class sends its request to the URL this
     * property names.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ProvisioningServer.start();
        System.setProperty(HttpRequestTask.SERVER_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so later test classes in the same JVM do not read the address
        // of a stopped server.
        System.clearProperty(HttpRequestTask.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Checks the condition repeatedly and idles the main looper between checks, so results that
     * background work posts back are delivered; each round sleeps 20 ms, and the test fails after
     * 10000 ms, about 500 rounds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Opens the screen with the first_launch extra set, fills both fields and taps login; the
     * request may still be running when this returns, so callers wait for its result.
     */
    private static FirstLaunch login(String user, String password) {
        FirstLaunch screen = Robolectric.buildActivity(FirstLaunch.class,
                new Intent().putExtra("first_launch", true)).setup().get();
        ((EditText) screen.findViewById(R.id.first_launch_user)).setText(user);
        ((EditText) screen.findViewById(R.id.first_launch_password)).setText(password);
        screen.findViewById(R.id.first_launch_login).performClick();
        return screen;
    }

    private static AccountConfig stored(String name) {
        return AccountStore.getInstance().getAccountByName(name);
    }

    @Test
    public void emptyUserShowsTheEmptyFieldMessage() {
        // An empty user is caught before any request, so the error is checked at once without
        // waiting.
        FirstLaunch screen = login("", "secret");
        TextView error = screen.findViewById(R.id.first_launch_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please fill in the field: User", error.getText().toString());
        // Focus also moves to the empty field.
        assertTrue(screen.findViewById(R.id.first_launch_user).hasFocus());
    }

    @Test
    public void knownUserGetsTheirAccountsStoredAndRegistered() throws Exception {
        // A user the server knows, with the right password.
        FirstLaunch screen = login("alice", "alice-pass");
        // The screen finishes itself once the accounts are stored, and by then it has started the
        // tab screen.
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valnorel.android.ui.ValnorelTab", next.getComponent().getClassName());

        // Both provisioned accounts, one SIP and one IAX, are stored under their names.
        assertEquals(2, AccountStore.getInstance().getAccountList().size());
        AccountConfig sip = stored("Alice SIP");
        AccountConfig iax = stored("Alice IAX");
        for (AccountConfig account : new AccountConfig[] { sip, iax }) {
            // Each account's state in the call manager reads READY, so both registered.
            assertEquals(RegistrationState.READY, CallManager.getInstance()
                    .getAccountState(account.getAccountId()).getRegistrationInfo().getState());
        }
        // The provisioned settings reach the stored account.
        assertEquals("stun.provider.example", sip.getStunHost());
        assertEquals("300", sip.getRegistrationExpiry());
        assertEquals("45", sip.getKeepAliveCustomInterval());
        assertTrue(sip.isVideoEnabled());
        List<Codec> codecs = AccountStore.getInstance().getAccountCodecs(sip.getAccountId());
        // Codecs keep the provisioned order: id 7 first and enabled, id 1 second and disabled.
        assertEquals(7, codecs.get(0).codecId);
        assertTrue(codecs.get(0).enabled);
        assertEquals(1, codecs.get(1).codecId);
        assertTrue(!codecs.get(1).enabled);
        AccountNumberRewriting rewriting = AccountStore.getInstance().getNumberRewriting(sip.getAccountId());
        assertTrue(rewriting.isNumberRewritingEnabled());
        assertEquals("DE", rewriting.getNumberRewritingCountry());
        assertEquals("00", rewriting.getNumberRewritingPrefix());
        assertTrue(rewriting.isStripDialCharactersEnabled());
        // The characters to strip are a space, a dash and both parentheses.
        assertEquals(" -()", rewriting.getCharactersToStrip());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        // Here the refusal comes in the server's reply, so the test waits for the error to appear,
        // and no account is stored.
        FirstLaunch screen = login("alice", "wrong");
        TextView error = screen.findViewById(R.id.first_launch_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong user name or password.", error.getText().toString());
        assertTrue(AccountStore.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void userOfAnotherProviderIsToldSo() throws Exception {
        // This user belongs to another provider, so the provider-mismatch text appears in the
        // error field and nothing is stored.
        FirstLaunch screen = login("dave", "dave-pass");
        TextView error = screen.findViewById(R.id.first_launch_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.toast_qr_provider_mismatch), error.getText().toString());
        assertTrue(AccountStore.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void qrWithTooShortAKeyIsRefused() {
        // This screen is built with no extra in its intent.
        FirstLaunch screen = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        screen.findViewById(R.id.first_launch_qr).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner returns a code whose key is too short; the screen shows the invalid-URL
        // toast and finishes.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrScanner.EXTRA_TEXT, "valnorel:x"));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.toast_qr_url_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrWithTwoAccountsAsksForTheMissingCredentials() throws Exception {
        FirstLaunch screen = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        screen.findViewById(R.id.first_launch_qr).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The QR button starts the app's scanner activity for a result.
        assertEquals(QrScanner.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(QrScanner.EXTRA_TEXT, "valnorel://5f2c9a7e1b3d4c6a8e0f2b4d6c8a0e1f"));

        // The code's provisioning holds two accounts: Office is stored straight away, and a
        // credentials dialog asks for the other one's user name and password.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CredentialsDialog);
        assertNotNull(stored("Office"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogUsername)).setText("home-user");
        ((EditText) dialog.findViewById(R.id.dialogPassword)).setText("home-secret");
        // Saving the dialog stores the second account, Home, with the typed user name, giving two
        // accounts in all.
        dialog.findViewById(R.id.saveButton).performClick();
        waitFor(() -> stored("Home") != null);
        assertEquals("home-user", stored("Home").getUsername());
        assertEquals(2, AccountStore.getInstance().getAccountList().size());
    }

    @Test
    public void sipAccountWithoutStunParses() throws Exception {
        // A minimal document: one SIP account with no STUN setting and an empty codec list.
        String xml = "<options><prov_version>1.13</prov_version><accounts><account><name>A</name>"
                + "<protocol>SIP</protocol><codecs/></account></accounts></options>";
        ProvisioningConfig config = new ProvisioningConfig(new Persister().read(ProvisioningXml.class, xml));
        List<AccountConfig> accounts = config.getAccountList();
        assertEquals(1, accounts.size());
        // Parsed with Simple XML's Persister into the provisioning classes; a SIP account without
        // STUN gets "NO" for its use-STUN setting.
        assertEquals("NO", accounts.get(0).getUseStun());
    }
}
