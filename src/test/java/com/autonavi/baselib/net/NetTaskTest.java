package com.autonavi.baselib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The transport job: a requester's request reaches the server over the native engine and the reply comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    /** Records the listener's events; done on onComp or onIOException. */
    static class Recorder extends IHttpTask.DefaultRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        int status;
        String body;
        IOException error;

        @Override
        public void onHead(String httpVersion, int statusCode, String reasonPhrase, IHttpHeader header) {
            status = statusCode;
        }

        @Override
        public void onComp(byte[] buf) {
            body = new String(buf);
            done.countDown();
        }

        @Override
        public void onIOException(IOException e) {
            error = e;
            done.countDown();
        }
    }

    private Recorder request(String url, byte[] post) throws InterruptedException {
        IHttpTask task = HttpTaskFactoryOM.instance().createAutoHttpTask(RuntimeEnvironment.getApplication(), null, url, post);
        task.setUseDataChache(true);
        Recorder recorder = new Recorder();
        task.request(recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void requestReachesTheServerAndTheReplyComesBack() throws Exception {
        LocalServer.register("/nettest/", exchange -> LocalServer.reply(exchange, 200, "text/plain",
                (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(LocalServer.readBody(exchange))).getBytes()));

        Recorder reply = request("http://127.0.0.1:" + LocalServer.PORT + "/nettest/echo?q=1", "hello".getBytes());

        assertEquals(null, reply.error);
        assertEquals(200, reply.status);
        assertEquals("POST /nettest/echo?q=1 hello", reply.body);
    }

    @Test
    public void refusedConnectionReachesTheErrorCallback() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }

        Recorder reply = request("http://127.0.0.1:" + port + "/", null);

        assertEquals(Errno.CONNECT_ERROR, ((IOExceptionEx) reply.error).getErrno());
    }
}
