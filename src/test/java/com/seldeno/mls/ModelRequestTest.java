package com.seldeno.mls;

import com.seldeno.android.async.Arguments;
import com.seldeno.mls.model.CountListModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's request library through a model's own request: decoding, and the fail paths. */
@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {

    /**
     * Returns a pair of done and fail arguments; exactly one is non-null once the wait ends, and
     * the wait times out if neither callback fires.
     */
    private static Arguments[] request() throws Exception {
        AtomicReference<Arguments> done = new AtomicReference<Arguments>();
        AtomicReference<Arguments> fail = new AtomicReference<Arguments>();
        CountListModel.getCountList().done(done::set).fail(fail::set);
        TestSupport.await(() -> done.get() != null || fail.get() != null);
        return new Arguments[]{done.get(), fail.get()};
    }

    @Test
    public void replyIsDecodedIntoTheModelWithItsNestedList() throws Exception {
        Backend backend = TestSupport.backend();
        // Only user 1's rows should be counted: their two WAITING_PAID applications become one
        // entry with count 2, and user 2's FINISHED row adds nothing.
        backend.table("applications").put(new JSONObject().put("id", 1).put("userId", 1).put("status", "WAITING_PAID"))
                .put(new JSONObject().put("id", 2).put("userId", 1).put("status", "WAITING_PAID"))
                .put(new JSONObject().put("id", 3).put("userId", 2).put("status", "FINISHED"));
        backend.table("messages").put(new JSONObject().put("id", 1).put("userId", 1).put("read", false));
        TestSupport.login("token-user-1");

        Arguments[] result = request();

        CountListModel model = result[0].get(0);
        assertTrue(model.isSuccess());
        assertEquals(1, model.getMessageCount());
        assertEquals(1, model.getCount().size());
        assertEquals("WAITING_PAID", model.getCount().get(0).getStatus());
        assertEquals(2, model.getCount().get(0).getCount());
    }

    @Test
    public void serverErrorAndNoServerReachTheFailCallback() throws Exception {
        TestSupport.backend();
        TestSupport.login("no-such-token");
        // An unknown token must reach fail, not done, with a message that contains the 401 status.
        Arguments[] refused = request();
        assertNull(refused[0]);
        String message = refused[1].get(0);
        assertTrue(message, message.contains("401"));

        // With the server stopped, the fail callback must still run with a non-empty message; the
        // finally block restarts the server so later tests find it running.
        Backend.stop();
        try {
            Arguments[] unreachable = request();
            assertNull(unreachable[0]);
            String unreachableMessage = unreachable[1].get(0);
            assertTrue(unreachableMessage, unreachableMessage.length() > 0);
        } finally {
            Backend.start();
        }
    }
}
