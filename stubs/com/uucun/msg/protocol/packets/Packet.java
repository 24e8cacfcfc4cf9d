// Stand-in for the push message protocol's packet: its head and the order byte the app logs.
package com.uucun.msg.protocol.packets;

public class Packet {

    public static class Head {
        public byte order;
    }

    private final Head head = new Head();

    public Head getHead() {
        return head;
    }
}
