package com.synoren;

import android.os.Looper;

import com.synoren.app.Endpoint;
import com.synoren.push.PushHelper;
import com.synoren.game.UserManager;

import org.json.JSONObject;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.GameServer;
import standin.SnsServer;
import standin.S3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a Robolectric test against the stand-in game server (stubs/server, standin.GameServer): it
 * is started once per JVM on free ports, and Endpoint's settings point at it. The stand-in and its
 * libraries load outside the sandbox, whose frozen clock would stop netty; tests reach the running
 * one with GameServer.startOnce(). The stand-in S3 for the avatars (standin.S3) and the local SNS
 * (standin.SnsServer), for PushHelper's setting, run beside it.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            GameServer server = GameServer.startOnce();
            System.setProperty(Endpoint.ENDPOINT_PROPERTY, "http://localhost:" + server.getRestPort() + "/");
            System.setProperty(Endpoint.SOCKET_PROPERTY, "http://localhost:" + server.getSocketPort() + "/");
            System.setProperty(PushHelper.SNS_PROPERTY, "http://localhost:" + SnsServer.startOnce().getPort() + "/");
            System.setProperty(UserManager.S3_PROPERTY, "http://localhost:" + S3.startOnce().getPort());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    /**
     * Robolectric shares a sandbox between configurations that differ only in packages not to
     * acquire, so a class is named as well: these tests get a sandbox of their own.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(GameServer.class.getName())
                .doNotAcquirePackage("standin")
                .doNotAcquirePackage("io.netty")
                .doNotAcquirePackage("com.corundumstudio")
                .doNotAcquirePackage("com.fasterxml")
                .doNotAcquirePackage("org.slf4j")
                .build();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Counted, not timed: the sandbox's clock stands still.
        for (int i = 0; !condition.call(); i++) {
            if (i == 500) {
                fail("Timed out waiting for the stand-in server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Registers a player on the stand-in: {user id, "evil_cookie=<value>"}.
     */
    public static String[] register(String name) throws Exception {
        Request request = new Request.Builder()
                .url(System.getProperty(Endpoint.ENDPOINT_PROPERTY) + "register")
                .put(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("name", name).toString()))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new String[]{new JSONObject(response.body().string()).getString("user_id"),
                    response.header("Set-Cookie").split(";")[0]};
        }
    }
}
