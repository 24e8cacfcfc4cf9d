/*
 * Builds a PackageSendReceiveEvent that passes connection callbacks to a shared PacketHelper.
 * Received buffers are parsed, sent and failed packets alike go to the resend queue, and disposal
 * of a "TCPConn" connection triggers a TCP reconnect. Each getEvent() call returns a new listener
 * bound to the same helper.
 */
package com.unicom.android.msg.protocol.event;

import com.unicom.android.msg.protocol.packets.PacketHelper;
import com.unicom.android.msg.protocol.utils.MsgLogger;
import com.uucun.msg.protocol.packets.Packet;
import com.uucun.msg.protocol.packets.PacketParseException;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class PackageSendReceiveEventImpl {
	private static final String TAG = PackageSendReceiveEventImpl.class.getName();

	protected PacketHelper mHelper;

	public PackageSendReceiveEventImpl(PacketHelper helper) {
		mHelper = helper;
	}

	public PackageSendReceiveEvent getEvent() {
		return new PackageSendReceiveEvent() {

			@Override
			public void onReceive(SocketAddress socket, ByteBuffer buffer) {
				MsgLogger.i(TAG, "PackageSendReceiveEventImpl receive success!");
				try {
					// A parse failure is logged and dropped, so the callback still returns
					// normally to the connection.
					mHelper.parseIn(buffer, socket);
				} catch (PacketParseException e) {
					MsgLogger.e("asdf", e.getMessage());
				}
			}

			@Override
			public void onSendFinished(Packet wpkt) {
				MsgLogger.i(TAG, "PackageSendReceiveEventImpl send success!");
				if (wpkt != null) {
					// A successfully sent packet is queued for resend in the same way as a failed
					// one.
					mHelper.addResendQueue(wpkt);
				}
			}

			@Override
			public void onSendError(Packet wpkt) {
				if (wpkt != null) {
					mHelper.addResendQueue(wpkt);
					// The head's order field is cast to int so it is logged as a number.
					MsgLogger.i(TAG, "PackageSendReceiveEventImpl send Error! Order : "+ (int) wpkt.getHead().order);
				}
			}

			@Override
			public void onDispose(String connType) {
				if (connType != null) {
					// A null type or any other connection type is ignored, and only TCP disposal
					// leads to a reconnect.
					if ("TCPConn".equals(connType)) {
						MsgLogger.i(TAG, "connType:"+connType+"  onDispose!");
						mHelper.callReconnTCP();
					}
				}
			}
		};
	}
}
