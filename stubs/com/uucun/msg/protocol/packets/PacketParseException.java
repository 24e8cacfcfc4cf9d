// Stand-in for the push message protocol's parse failure.
package com.uucun.msg.protocol.packets;

public class PacketParseException extends Exception {
    public PacketParseException(String message) {
        super(message);
    }
}
