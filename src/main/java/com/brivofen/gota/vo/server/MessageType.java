package com.brivofen.gota.vo.server;

/**
 * The chat a message belongs to. Fragments pass it to each other by name() and read it back with
 * valueOf, and Retrofit sends it as a query value by name.
 */
public enum MessageType {
    GROUP,
    PRIVATE,
    CLAN
}
