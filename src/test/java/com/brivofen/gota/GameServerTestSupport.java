package com.brivofen.gota;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts the stand-in game server once for the test run and points the game at it through the
 * gota.server setting, before RemoteService reads it.
 */
public final class GameServerTestSupport {

    private static GameServer server;

    private GameServerTestSupport() {
    }

    public static synchronized GameServer server() {
        if (server == null) {
            server = GameServer.start(0);
            System.setProperty("gota.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, as Retrofit delivers its callbacks there. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The service on a port where nothing listens, so its calls fail as without a network. */
    public static <T> T unreachable(Class<T> service) throws IOException {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return new RestAdapter.Builder().setEndpoint("http://127.0.0.1:" + closed.getLocalPort()).build().create(service);
    }

    /** Records the one answer a server call gets; await runs the main looper until it has come. */
    public static class Answer<T> implements Callback<T> {
        private final AtomicReference<T> result = new AtomicReference<T>();
        private final AtomicReference<RetrofitError> error = new AtomicReference<RetrofitError>();

        @Override
        public void success(T t, Response response) {
            result.set(t);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            error.set(retrofitError);
        }

        /** The call's result; its error is thrown. */
        public T await() throws Exception {
            if (awaitError() != null) {
                throw error.get();
            }
            return result.get();
        }

        /** The error the call failed with, or null when it succeeded. */
        public RetrofitError awaitError() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result.get() != null || error.get() != null;
                }
            });
            return error.get();
        }
    }
}
