/*
 * Adapts the framework's resolver interface to FrameCodec and fills in the protocol-specific
 * parts. On decode it picks a packet class by message code, unpacks the content into a parameter
 * map and wraps it as messages addressed to the cloud. On encode it picks the same class, packs
 * the message's parameters and appends the bytes to the frame. Login frames also produce a
 * connection message that records the DAS node and the terminal's remote IP.
 */
package com.valdanix.toledo.das;

import com.google.common.collect.Lists;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.toledo.das.packet.AbstractPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver
{
	private final Logger logger = LoggerFactory.getLogger(MsgResolver.class);
	
	@Autowired
	private DasConfig dasConfig;
	
	@Override
	public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf)
	{
		return super.decode(ctx, buf);
	}

	@Override
	protected List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap wrap) {
		// Returns an empty list, never null, when no packet class matches the code or when a class
		// exists for a code outside 00 to 03.
		List<IMsg> msgList = Lists.newArrayList();

		String msgCode = wrap.getMsgType();
		ByteBuf content = wrap.getContent();
		byte[] contentBytes = new byte[content.readableBytes()];
		wrap.getContent().readBytes(contentBytes);

		// 解析包内具体
		AbstractPacket bPacket = unPackByMsgCode(msgCode, contentBytes);
		if (bPacket == null) {
			return msgList;
		}

		// 解析后的数据
		Map<String, Object> paramMap = bPacket.getParamMap();
		String deviceId = null;

		// Only the login packet carries the device id; later frames take it from the channel
		// through NettyUtil.
		if ("00".equalsIgnoreCase(msgCode)) {	 // 客户端登录包
			deviceId = (String)paramMap.get("deviceId");
		} else {
			deviceId = NettyUtil.getClientId(ctx.channel());
		}


		switch (msgCode) {
			case "00":
				// The connection message is added before the login data message, so it comes first
				// in the returned list.
				addDeviceConnectionMsg(ctx, msgList, deviceId);

				addDeviceMsg(msgList, deviceId, msgCode, paramMap);
			break;
			case "01":
			case "02":
			case "03":
				addDeviceMsg(msgList, deviceId, msgCode, paramMap);
			break;
			default:
			break;
		}


		return msgList;
	}

	private AbstractPacket unPackByMsgCode(String msgCode, byte[] bytes) {
		AbstractPacket bPacket = getPacketInstance(msgCode);
		if (bPacket == null) {
			logger.error("packet instance is null");
			return null;	
		}

		bPacket.unpack(bytes);
		return bPacket;
	}


	/**
	 * Resolves the class by name in AbstractPacket's package, e.g. code "01" gives Packet0x01; a
	 * missing class or failed instantiation is logged and yields null.
	 */
	private AbstractPacket getPacketInstance(String msgCode) {
		AbstractPacket bPacket = null;

		String packageName = AbstractPacket.class.getPackage().getName();
		String className = packageName + ".Packet0x" + msgCode;

		try {
			bPacket = (AbstractPacket)Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return bPacket;
	}

	private void addDeviceConnectionMsg(ChannelHandlerContext ctx, List<IMsg> msgList, String deviceId) {
		DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();

		dcMsg.setSourceDevice("TOLED", deviceId);
		dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		dcMsg.setConnected(true);				
		dcMsg.setDasNodeId(dasConfig.getDasNodeId());
		dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));

		msgList.add(dcMsg);
	}
	private void addDeviceMsg(List<IMsg> msgList, String deviceId, String msgCode, Map<String, Object> paramMap) {
		DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud();

		deviceMsg.setSourceDevice("TOLED", deviceId);
		deviceMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		deviceMsg.setMsgCode(msgCode);
		deviceMsg.getParams().putAll(paramMap);
		// The tag is taken from the packet's businessDataType entry.
		deviceMsg.setTag(paramMap.get("businessDataType"));

		msgList.add(deviceMsg);
	}



	@Override
	public ByteBuffer msgToBuf(IMsg msg)
	{
		return super.encode(msg);
	}

	@Override
	protected void onEncodeMsg(ByteBuf byteBuf, IMsg msg) {
		AbstractPacket bPacket = null;
		String packageName = AbstractPacket.class.getPackage().getName();
		String className = packageName + ".Packet0x" + msg.getMsgCode();

		try {
			bPacket = (AbstractPacket)Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		// When no packet class exists, nothing is appended, so the frame carries only header, code
		// and CRC.
		if (bPacket == null) {
			return;
		}

		bPacket.setParamMap(msg.getParams());
		byte[] bytes = bPacket.pack();

		byteBuf.writeBytes(bytes);
	}
}
