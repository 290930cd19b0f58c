/*
 * Converts between ASCII-hex text frames and protocol messages. Inbound, decode turns the hex text
 * into raw bytes and splits them into a one-byte header, a one-byte message code, the content and
 * a two-byte little-endian CRC, then hands that MsgWrap to the subclass's onDecodeMsg. Outbound,
 * encode writes header 0x02 and the message code, lets onEncodeMsg append the content, and appends
 * a CRC16 of everything before it. It then renders the result back as ASCII hex.
 */
package com.valdanix.toledo.das;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.msg.IMsg;
import com.valdanix.toledo.das.util.CrcUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 消息组帧与消息拆帧
 */
public abstract class FrameCodec
{
    final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;
    final int MaxBufferSize = 2048;

    private static final int HEADER_LENGTH = 1;
    private static final int MSG_CODE_LENGTH = 1;
    private static final int CRC_LENGTH = 2;
    /**
     * Smallest raw frame, four bytes, used only as the initial capacity in encode; the buffer
     * grows as content is written.
     */
    private static final int MIN_FRAME_LEN = HEADER_LENGTH + MSG_CODE_LENGTH + CRC_LENGTH;

    private static final byte header = 0x02;

    protected List<IMsg> decode(ChannelHandlerContext ctx, ByteBuffer buf)
    {
        buf.order(ORDER);
        
        MsgWrap wrap = matchedFrame(buf);
        if(wrap == null){
            return null;
        }
        return onDecodeMsg(ctx, wrap);
    }

    /**
     * Expects buf to hold one whole frame as cut by the stream splitter; for 18 hex characters the
     * raw frame is 9 bytes and the content length is 9 - 1 - 1 - 2 = 5.
     */
    private MsgWrap matchedFrame(ByteBuffer buf)
    {
        ByteBuf byteBuf = Unpooled.wrappedBuffer(buf);
        

        //先由hex转成byte
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.getBytes(0, bytes);
        // Each pair of ASCII hex characters becomes one raw byte, so the byte length is half the
        // text length.
        String hexString = ByteUtil.getAsciiString(bytes);
        bytes = ByteUtil.hexStringToBytes(hexString);
        
        byteBuf = Unpooled.wrappedBuffer(bytes);


        MsgWrap wrap = new MsgWrap();
        wrap.setHeader(byteBuf.readByte());     //header

        String msgType = ByteUtil.bytesToHexString(new byte[] { byteBuf.readByte() }); // msg code
        wrap.setMsgType(msgType);

        int contentLength = bytes.length - HEADER_LENGTH - MSG_CODE_LENGTH - CRC_LENGTH;
        // The slice shares the raw array but keeps its own indices, so the subclass can read it
        // without moving this buffer; skipping afterwards leaves the reader on the CRC.
        ByteBuf contentByteBuffer = byteBuf.slice(HEADER_LENGTH + MSG_CODE_LENGTH, contentLength);
        wrap.setContent(contentByteBuffer);
        byteBuf.skipBytes(contentLength);

        wrap.setCrc(byteBuf.readUnsignedShortLE()); // crc  ,校验是小端序

        return wrap;
    }



    protected ByteBuffer encode(IMsg msg)
    {
        ByteBuf byteBuf = Unpooled.buffer(MIN_FRAME_LEN);
        byteBuf.writeByte(header);  // header
        
        
        String msgCode = msg.getMsgCode();  // 消息编号
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(msgCode));
        
        onEncodeMsg(byteBuf, msg);              // content
        
        // The CRC covers header, code and content: writerIndex counts everything written so far,
        // and reading that many bytes moves the reader to the end.
        byte[] calSumBytes = new byte[byteBuf.writerIndex()];
        byteBuf.readBytes(calSumBytes);
        int crc16 = CrcUtil.Calc_CRC16(calSumBytes,calSumBytes.length);
        byteBuf.writeShortLE(crc16);         // crc, 校验是小端序
        
        // Rewinds the reader to the start so the copy below includes the CRC just appended.
        byteBuf.resetReaderIndex();

        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes, 0, bytes.length);
        CrcUtil.CRC16_Format(bytes);
        String hexString = ByteUtil.bytesToHexString(bytes);
        byte[] asciiBytes = ByteUtil.getBytes(hexString);
        ByteBuffer byteBuffer = ByteBuffer.allocate(asciiBytes.length);
        byteBuffer.put(asciiBytes);
        return byteBuffer;
    }

    protected abstract List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap wrap);

    protected abstract void onEncodeMsg(ByteBuf byteBuf, IMsg msg);
}
