/*
 * Runs InitVerifyRequest against StubServer's channel address and checks the code and message of
 * each reply, along with HttpHelper's answer to an error status. Each test starts from
 * TestEnv.freshStart, and the helper verify turns the asynchronous callback into a return value by
 * pumping the main looper until the reply arrives.
 */
package com.selnovex.sdk.channel.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.model.InitData;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The channel request path: InitVerifyRequest over HttpRequestTask and HttpHelper to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitVerifyRequestTest {

    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
        // Points ChannelRequest at the server that freshStart has just reset, so the requests
        // below reach its fresh data.
        ChannelRequest.setServerUrl(StubServer.channelUrl());
    }

    private HttpResult<InitData> verify(int channelId, int gameVersion) throws InterruptedException {
        AtomicReference<HttpResult<InitData>> answer = new AtomicReference<>();
        new InitVerifyRequest(channelId, gameVersion).execute((code, result) -> answer.set(result));
        // Polls up to 500 times at 10 ms, about five seconds; idling the main looper lets a reply
        // posted there reach the callback, and the loop stops as soon as answer is set.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply on the main thread", answer.get());
        return answer.get();
    }

    @Test
    public void configuredChannelIsAcceptedOtherChannelRefused() throws Exception {
        assertEquals(0, verify(1001, 1).code);

        HttpResult<InitData> refused = verify(2, 1);
        assertEquals(1, refused.code);
        // The message is compared exactly with the text the server sends for a refused channel.
        assertEquals("渠道未开通或游戏版本不可用", refused.msg);
    }

    @Test
    public void errorStatusWithoutBodyGivesNull() {
        // A path under the SDK address that the test expects to answer with an error status and no
        // body; both the plain and the JSON getter must then give null.
        String missing = StubServer.sdkUrl() + "icons/none.png";
        assertNull(HttpHelper.get(missing));
        assertNull(HttpHelper.getJSON(missing));
    }
}
