/*
 * Round-trip tests for AccountStore. The first test fills an AccountConfig through setters, some
 * named as provisioning and AccountCreator name them, and inserts it. It then reloads it and
 * checks the getters that other code reads with. It compares the full ContentValues to prove that
 * no column is lost, covers the copy constructor, and updates through the editor's setter names.
 * The second test inserts a SIP and an IAX account and checks the seeded codecs, reordering and
 * disabling a codec, and the number-rewriting defaults and their saving.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every account setting survives store and reload, under each name the code sets and reads it. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	@Test
	public void everySettingRoundTripsThroughTheStore() {
		AccountConfig a = new AccountConfig();
		// An id of -1 marks an account not yet stored. insertAccount returns the new row id as a
		// long, cast to int here.
		a.setAccountId(-1);
		a.setName("Work");
		a.setHost("sip.example.test");
		a.setUsername("alice");
		a.setPassword("secret");
		a.setAuthUsername("alice-auth");           // provisioning's name
		a.setOutboundProxy("proxy.example.test");
		a.setCallerId("Alice");
		a.setCallerNumber("1001");
		a.setContext("default");
		a.setAccountType(AccountProtocol.PROTO_SIP);
		a.setCustomCodecs(false);                  // AccountCreator's name
		a.setRegisterOnStartup(true);              // provisioning's name
		a.setRegistrationExpireTime("600");        // provisioning's name
		a.setTransportType(TransportType.E_TRANSPORT_TCP.toString());
		a.setStunType(StunType.USE_CUSTOM.toString());
		a.setStunHost("stun.example.test");
		a.setStunPort("3479");
		a.setStunRefreshPeriod("30");
		a.setUseRport(true);
		a.setUseRportMedia(true);
		a.setDtmfType(DtmfType.E_DTMF_MEDIA_INBAND.toString());
		a.setBalanceUrl("b");
		a.setRateUrl("r");
		a.setRingtone("content://ring/1");
		a.setCustomerSid("sid");
		a.setZrtpEnabled(true);
		a.setSrtpEnabled(true);
		a.setPresenceEnabled(true);
		a.setIpv6Enabled(true);
		a.setKeepAliveType(KeepAliveType.USE_CUSTOM.toString());
		a.setKeepAliveInterval("45");
		a.setUsePreconditions(true);
		a.setEnableUserRegEvent(true);
		a.setVoicemailCheckExtension("*97");       // provisioning's name
		a.setVideoEnabled(true);
		a.setQualityRatingUrl("q");
		a.setPushNotificationsEnabled(true);

		AccountStore store = AccountStore.getInstance();
		int id = (int) store.insertAccount(a);
		// Reloaded by the returned id, so every value below has passed through the store.
		AccountConfig b = store.getAccount(id);

		assertEquals("alice-auth", b.getAuthenticationUser());
		assertEquals("Alice", b.getCallerId());
		assertEquals("1001", b.getCallerNumber());
		assertEquals(AccountProtocol.PROTO_SIP, b.getAccountType());
		assertFalse(b.isUseSpecificCodecSetup());
		assertTrue(b.isEnableOnStart());
		// isActive is expected true, although no setter here names it.
		assertTrue(b.isActive());
		assertEquals("600", b.getRegistrationExpiry());
		assertEquals(StunType.USE_CUSTOM.toString(), b.getUseStun());
		assertEquals("stun.example.test", b.getStunHost());
		assertTrue(b.isUseRportForSignalling() && b.isUseRportForMedia());
		assertEquals(DtmfType.E_DTMF_MEDIA_INBAND.toString(), b.getDtmfStyle());
		assertEquals("content://ring/1", b.getRingtone());
		assertTrue(b.isZrtpEnabled() && b.isSrtpEnabled() && b.isPresenceEnabled() && b.isIpv6Enabled());
		assertEquals("45", b.getKeepAliveCustomInterval());
		assertTrue(b.isUsePreconditions() && b.isEnableUserRegEvent());
		assertEquals("*97", b.getVoicemailExtension());
		assertTrue(b.isVideoEnabled() && b.isPushNotificationsEnabled());
		// Nothing is lost on the way: the stored row equals what was written, and the editor's
		// snapshot (copy constructor) equals the reloaded account.
		ContentValues written = a.toContentValues();
		// Only the id may differ: a still holds -1 while the stored row holds the new id, so it is
		// patched in before comparing column by column.
		written.put("account_id", id);
		assertEquals(written, b.toContentValues());
		// The copy constructor must carry every column, or this comparison fails.
		assertEquals(b.toContentValues(), new AccountConfig(b).toContentValues());

		// The editor's names reach the same fields.
		b.setUseSpecificCodecSetup(true);
		// These setters use the editor's names for fields that were set above under other names,
		// and the reload must show the new values.
		b.setEnableOnStart(false);
		b.setRegistrationExpiry("60");
		b.setVoicemailExtension("*98");
		// The update finds the row by b's id, which came from the store.
		store.updateAccount(b);
		AccountConfig c = store.getAccount(id);
		assertTrue(c.isUseSpecificCodecSetup());
		assertFalse(c.isEnableOnStart());
		assertEquals("60", c.getRegistrationExpiry());
		assertEquals("*98", c.getVoicemailExtension());
	}

	@Test
	public void newAccountGetsCodecsAndNumberRewritingThatCanBeChanged() {
		AccountStore store = AccountStore.getInstance();
		AccountConfig sip = new AccountConfig();
		// Both accounts are stored with -1 so that each insert creates a new row.
		sip.setAccountId(-1);
		sip.setName("s");
		sip.setAccountType(AccountProtocol.PROTO_SIP);
		int sipId = (int) store.insertAccount(sip);
		AccountConfig iax = new AccountConfig();
		iax.setAccountId(-1);
		iax.setName("i");
		iax.setAccountType(AccountProtocol.PROTO_IAX);
		int iaxId = (int) store.insertAccount(iax);
		// getLastInsertedId for the account table returns the most recent insert, here the IAX
		// account.
		assertEquals(iaxId, store.getLastInsertedId("account"));

		List<Codec> audio = store.getAccountCodecs(sipId);
		assertFalse(audio.isEmpty());
		// Inserting seeds audio codecs for both accounts, but video codecs only for SIP. The IAX
		// account gets none.
		assertFalse(store.getAccountVideoCodecs(sipId).isEmpty());
		assertTrue(store.getAccountVideoCodecs(iaxId).isEmpty());

		// Reverse the codec order and turn the first codec off.
		List<Codec> reversed = new ArrayList<Codec>(audio);
		// Only the copy is reversed, but it holds the same CodecEntry objects, so audio.get(0) is
		// changed too.
		java.util.Collections.reverse(reversed);
		for (int i = 0; i < reversed.size(); i++) {
			CodecEntry entry = (CodecEntry) reversed.get(i);
			// Orders are 1-based. With n codecs, the former last gets 1 and audio.get(0) gets n.
			entry.order = i + 1;
			// The table and id column are passed in, so the same update serves this account-codec
			// table.
			store.updateCodec(entry, "account_codec", "account_codec_id");
		}
		((CodecEntry) audio.get(0)).enabled = false;
		// audio.get(0) already has order n, so turning it off leaves it last.
		store.updateCodec((CodecEntry) audio.get(0), "account_codec", "account_codec_id");
		List<Codec> again = store.getAccountCodecs(sipId);
		// The reload is sorted by order, so it starts with the former last codec and ends with the
		// disabled one.
		assertEquals(audio.get(audio.size() - 1).codecId, again.get(0).codecId);
		assertFalse(again.get(again.size() - 1).enabled);

		AccountNumberRewriting rewriting = store.getNumberRewriting(sipId);
		// The default strip set is a space plus . - ( ) [ ] { }.
		assertEquals(" .-()[]{}", rewriting.getCharactersToStrip());
		assertEquals(AccountNumberRewriting.defaultRoutingCountry,
				rewriting.getNumberRewritingCountry());
		rewriting.setEnabled(true);
		rewriting.setCountry("DE");
		rewriting.setPrefix("00");
		rewriting.setStripDialCharactersEnabled(false);
		// All four changes are saved in one call and must all show up after the reload.
		store.saveNumberRewriting(rewriting);
		AccountNumberRewriting saved = store.getNumberRewriting(sipId);
		assertTrue(saved.isNumberRewritingEnabled());
		assertFalse(saved.isStripDialCharactersEnabled());
		assertEquals("DE", saved.getNumberRewritingCountry());
		assertEquals("00", saved.getNumberRewritingPrefix());
	}
}
