/*
 * Runs the remote witnessing flow against the StandInServer queue. Agents are logged in or out by
 * posting to it directly with Events.post, while the user side goes through the SDK helpers. Each
 * helper reports to one shared Listener whose callbacks become space-joined strings, read in order
 * with Events.next. The first test takes one order through token, queue, pairing, the video room
 * and exit, then shows the agent is free again; the second checks the queue and pairing outcomes
 * one by one. Every step waits for its event before the next call, because later calls depend on
 * the token and queue state the earlier ones left.
 */
package com.galravo.sdk.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galravo.sdk.Events;
import com.galravo.sdk.remote.helper.WkRemoteDequeueHelper;
import com.galravo.sdk.remote.helper.WkRemoteEnqueueHelper;
import com.galravo.sdk.remote.helper.WkRemotePairRequestHelper;
import com.galravo.sdk.remote.helper.WkRoomServiceHelper;
import com.galravo.sdk.remote.helper.WkSdkTokenCreateHelper;
import com.galravo.sdk.remote.listener.IWkRemoteDequeueListener;
import com.galravo.sdk.remote.listener.IWkRemoteEnqueueListener;
import com.galravo.sdk.remote.listener.IWkRemotePairRequestListener;
import com.galravo.sdk.remote.listener.IWkRoomServiceListener;
import com.galravo.sdk.remote.listener.IWkSdkTokenCreateListener;
import com.galravo.sdk.remote.token.TokenHolder;
import com.galravo.sdk.remote.view.WkVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The remote witnessing flow through the galravo remote SDK and the stand-in queue server:
 * token, queue, pairing with an agent, the video room, leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteWitnessingTest {

    private final Events events = new Events();
    private final Listener listener = new Listener();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // A bare activity serves as the context that the helpers and the video view need.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void agentsLeave() throws Exception {
        // Logs agent-1 out after each test, so the next test starts with no agent online, as
        // queueAndPairingOutcomes expects at first.
        Events.post("/wk/agent/logout", "{\"agentId\":\"agent-1\"}");
    }

    @Test
    public void tokenQueuePairingRoomAndExit() throws Exception {
        Events.post("/wk/agent/login", "{\"agentId\":\"agent-1\"}");
        WkSdkTokenCreateHelper.config(activity).addListener(listener).create("user-1");
        assertEquals("success", events.next());
        WkRemoteEnqueueHelper.config(activity).addListener(listener).enqueue("order-1");
        assertEquals("success", events.next());
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-1");
        // The event reads "paired userId userSig roomId", so after the split, indexes 1 to 3 hold
        // the room parameters; order-1 pairs as user_order-1.
        String[] paired = events.next().split(" ");
        assertEquals("paired", paired[0]);
        assertEquals("user_order-1", paired[1]);

        WkVideoView videoView = new WkVideoView(activity);
        // The room takes the paired user id, signature and room id, plus the order id.
        WkRoomServiceHelper room = WkRoomServiceHelper.config(activity)
                .setParams(paired[1], paired[2], Integer.parseInt(paired[3]), "order-1")
                .setView(videoView).addListener(listener);
        room.enterRoom();
        assertEquals("entered", events.next());
        assertEquals(View.VISIBLE, videoView.getCloudVideoViewByIndex(0).getVisibility());

        // the agent's side joins the same room: its picture is shown
        TRTCCloud agent = TRTCCloud.create(activity, new TRTCCloudListener() { });
        // The second client joins with the paired room id, so both clients share one room.
        agent.enterRoom(new TRTCCloudDef.TRTCParams(1400091889, "agent-1", "agent-sig",
                Integer.parseInt(paired[3]), "", ""), 0);
        // Idles the main looper so the remote-user callback reaches the video view before its slot
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("agent-10", videoView.getCloudVideoViewByIndex(1).getUserId());

        room.exitRoom();
        assertEquals("quit", events.next());
        // leaving the room reported the call over, which frees the agent for the next order
        WkRemoteEnqueueHelper.config(activity).addListener(listener).enqueue("order-2");
        assertEquals("success", events.next());
        String next;
        // Repeats the pair request while the reply is a queue update and stops at the first other
        // event, which the assertion then checks is a pairing for order-2.
        do {
            WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-2");
            next = events.next();
        } while (next.startsWith("queue"));
        assertTrue(next, next.startsWith("paired user_order-2"));
        // Releases the room and the second client so neither outlives the test.
        room.onDestroy();
        agent.destroy();
    }

    @Test
    public void queueAndPairingOutcomes() throws Exception {
        WkSdkTokenCreateHelper.config(activity).addListener(listener).create("user-a");
        assertEquals("success", events.next());
        // Keeps user-a's token so it can be restored later with TokenHolder.setToken after the
        // user-b steps.
        String tokenA = TokenHolder.getToken();
        WkRemoteEnqueueHelper.config(activity).addListener(listener).enqueue("order-a");
        assertEquals("success", events.next());
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-a");
        assertEquals("no agent online", events.next());

        Events.post("/wk/agent/login", "{\"agentId\":\"agent-1\"}");
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-a");
        assertTrue(events.next().startsWith("paired user_order-a"));

        // a second user waits behind the busy agent, first in line
        WkSdkTokenCreateHelper.config(activity).addListener(listener).create("user-b");
        assertEquals("success", events.next());
        WkRemoteEnqueueHelper.config(activity).addListener(listener).enqueue("order-b");
        assertEquals("success", events.next());
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-b");
        // Count 1 and wait 180, as updateQueueInfo reports them: user-b is first in line behind
        // the busy agent.
        assertEquals("queue 1 180", events.next());
        WkRemoteDequeueHelper.config(activity).addListener(listener).dequeue();
        assertEquals("success", events.next());
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-b");
        // Once dequeued, pairing the same order must report that it is not in the queue.
        assertEquals("not in queue", events.next());

        TokenHolder.setToken(tokenA);
        WkRemoteDequeueHelper.config(activity).addListener(listener).dequeue();
        // Back as user-a, who is already paired, dequeue must get the no-argument pairCompleted.
        assertEquals("already paired", events.next());

        // A token the server does not know must end the pair request with onTokenInValid.
        TokenHolder.setToken("expired");
        WkRemotePairRequestHelper.config(activity).addListener(listener).pair("order-a");
        assertEquals("token invalid", events.next());
    }

    /**
     * Each callback becomes one Events entry whose first words name it; the two pairCompleted
     * overloads are told apart as "paired ..." and "already paired".
     */
    private class Listener implements IWkSdkTokenCreateListener, IWkRemoteEnqueueListener,
            IWkRemotePairRequestListener, IWkRemoteDequeueListener, IWkRoomServiceListener {
        @Override public void onStart() { events.add("onStart"); }
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onFailure(int code, String msg) { events.add("failure", code, msg); }
        @Override public void onTokenError() { events.add("token error"); }
        @Override public void onTokenInValid() { events.add("token invalid"); }
        @Override public void updateQueueInfo(int count, int wait) { events.add("queue", count, wait); }
        @Override public void pairCompleted(String userId, String userSig, int roomId) { events.add("paired", userId, userSig, roomId); }
        @Override public void pairCompleted() { events.add("already paired"); }
        @Override public void pairNotInQueue() { events.add("not in queue"); }
        @Override public void onNoCustomerOnline() { events.add("no agent online"); }
        @Override public void onNoCustomerInQueue() { events.add("no agent queue"); }
        @Override public void onServerQuitRoom() { events.add("agent left"); }
        @Override public void onEnterRoomSuccess() { events.add("entered"); }
        @Override public void onQuitRoomSuccess() { events.add("quit"); }
        @Override public void onEnterRoomFailed() { events.add("enter failed"); }
    }
}
