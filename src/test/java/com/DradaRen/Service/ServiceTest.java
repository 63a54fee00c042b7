package com.DradaRen.Service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import backend.BackendStub;

/** The services against the backend stand-in, called as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

    protected Context context;

    @Before
    public void startBackend() {
        // Start and reset before each test, so a changed password or a booked order does not carry
        // over to the next test.
        BackendStub.start();
        BackendStub.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** LoginActivity's sign-in: HttpUtil keeps the session cookie. */
    protected String signIn(String account) throws Exception {
        // Every account signs in with 123456.
        return HttpUtil.loginByPost(context, UrlPath.UrlLogin, "account=" + account + "&password=123456");
    }

    /** Runs a service call and waits for its callback (it comes on the service's own thread). */
    protected Map<String, String> call(BiConsumer<String, HttpCallbackDataListener> service, String url) throws Exception {
        // The callback comes on another thread. The latch waits for it, and the array carries its
        // data out of the lambda.
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        service.accept(url, data -> {
            result[0] = data;
            done.countDown();
        });
        // A service that never calls back fails with "no answer" after ten seconds instead of
        // hanging.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // The data must be a List of maps. Only the first map is returned.
        return ((List<Map<String, String>>) result[0]).get(0);
    }
}
