/*
 * Ties the two ends of a connection together: it stores the device id on its channel as an
 * attribute, and keeps a static map from that id back to the channel. Inbound code can then name a
 * frame's device, and outbound code can find the device's connection.
 */
package com.valdanix.das;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds the device id that logs in on a connection to that connection, both ways.
 */
public class NettyUtil {

	private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");
	/**
	 * Shared by every connection and thread, hence concurrent; binding an id again replaces the
	 * channel kept for it.
	 */
	private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<>();

	public static void bindClientId(Channel channel, String clientId) {
		channel.attr(CLIENT_ID).set(clientId);
		CHANNELS.put(clientId, channel);
	}

	public static String getClientId(Channel channel) {
		return channel.attr(CLIENT_ID).get();
	}

	public static Channel getChannel(String clientId) {
		// A null id yields null instead of reaching ConcurrentHashMap.get, which rejects null
		// keys.
		return clientId == null ? null : CHANNELS.get(clientId);
	}

	public static String getChannelRemoteIP(Channel channel) {
		// Assumes an IP socket channel, whose remote address is an InetSocketAddress; yields the
		// textual address, e.g. 127.0.0.1.
		return ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
	}
}
