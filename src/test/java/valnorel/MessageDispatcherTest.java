/*
 * Checks under Robolectric that unregistering a registration added twice removes both copies,
 * while a registration added between them keeps working and one added afterwards is delivered too.
 * The dispatcher is a singleton, so whatever it holds outlives this test.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dispatcher's packed list of handlers. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

	@Test
	public void aHandlerRegisteredTwiceGoesWholeAndTheOthersStay() {
		List<String> got = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what + ":" + m.obj));
		HandlerRegistration twice = new HandlerRegistration(9001, handler);
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		dispatcher.register(twice);
		dispatcher.register(twice);
		dispatcher.register(new HandlerRegistration(9002, handler));
		// After this, 9001 must be gone entirely. 9002 must still be registered, and 9003 must be
		// added after it.
		dispatcher.unregister(twice);
		dispatcher.register(new HandlerRegistration(9003, handler));

		for (int what = 9001; what <= 9003; what++) {
			dispatcher.dispatchMessage(what, "m");
		}
		// Messages posted to a main-looper Handler run only when the paused looper is idled. Until
		// this line, got is empty.
		shadowOf(Looper.getMainLooper()).idle();
		// Only 9002 and 9003 arrive, in dispatch order. Any leftover copy of 9001 would add
		// "9001:m" at the front.
		assertEquals(List.of("9002:m", "9003:m"), got);
	}
}
