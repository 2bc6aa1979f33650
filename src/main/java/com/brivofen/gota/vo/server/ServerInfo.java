package com.brivofen.gota.vo.server;

/**
 * The server's clock (ms since the epoch), used to time events independently of the device clock.
 */
public class ServerInfo {

    private long serverTime;

    public ServerInfo() {
    }

    public long getServerTime() {
        return serverTime;
    }
}
