/*
 * Callback contract through which a connection reports sent or failed packets, received bytes with
 * their source address, and its own disposal by connection-type name.
 */
package com.unicom.android.msg.protocol.event;

import com.uucun.msg.protocol.packets.Packet;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public interface PackageSendReceiveEvent {
	 void onSendError(Packet wpkt);

	 void onSendFinished(Packet wpkt);

	 void onReceive(SocketAddress socket, ByteBuffer buffer);
	 
	 void onDispose(String connType);
}
