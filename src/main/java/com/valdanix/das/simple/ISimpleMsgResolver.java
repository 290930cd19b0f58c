package com.valdanix.das.simple;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Turns a frame into messages, and a message into the frame sent to the device.
 */
public interface ISimpleMsgResolver {

	List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf);

	ByteBuffer msgToBuf(IMsg msg);
}
