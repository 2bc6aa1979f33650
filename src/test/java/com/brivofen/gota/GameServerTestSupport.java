package com.brivofen.gota;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import gameserver.GameServer;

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
}
