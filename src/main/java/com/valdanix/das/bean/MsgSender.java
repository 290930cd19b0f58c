/*
 * Routes one outgoing message. A message whose target type is the cloud type goes straight to
 * CloudPlatform.receive. Any other is looked up by target id among the bound connections, encoded
 * by the resolver and written to that channel.
 */
package com.valdanix.das.bean;

import com.valdanix.das.NettyUtil;
import com.valdanix.das.cloud.CloudPlatform;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sends a message to its target: the cloud, or the device connection bound to the target id.
 */
@Component
public class MsgSender {

	private final Logger logger = LoggerFactory.getLogger(MsgSender.class);

	@Autowired
	private ISimpleMsgResolver msgResolver;

	@Autowired
	private CloudPlatform cloudPlatform;

	public void sendMsg(IMsg msg) {
		if (DeviceGuid.getCloudType().equals(msg.getTargetDeviceType())) {
			cloudPlatform.receive(msg);
			return;
		}
		Channel channel = NettyUtil.getChannel(msg.getTargetDeviceId());
		if (channel == null) {
			// A device that has not logged in on this node, or a null target id, has no channel,
			// so the message is only logged and discarded.
			logger.warn("no connection for device {}, message {} dropped", msg.getTargetDeviceId(), msg.getMsgCode());
			return;
		}
		ByteBuffer buf = msgResolver.msgToBuf(msg);
		// flip sets the limit to the bytes the resolver wrote and the position to zero, so the
		// wrapped Netty buffer holds exactly those bytes; this relies on the resolver returning
		// the buffer unflipped.
		buf.flip();
		channel.writeAndFlush(Unpooled.wrappedBuffer(buf));
	}
}
