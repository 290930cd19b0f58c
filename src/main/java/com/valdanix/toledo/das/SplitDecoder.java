/*
 * Cuts the inbound ASCII-hex stream into whole frames by peeking at the message code and choosing
 * a fixed frame length for it. It emits one frame once that many bytes are buffered.
 */
package com.valdanix.toledo.das;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.FixedLengthFrameDecoder;

import java.util.List;

public class SplitDecoder extends ByteToMessageDecoder {

    /**
     * Lengths here are in ASCII characters: two characters encode one raw byte.
     */
    private static final int HEADER_LENGTH = 2;
    private static final int MSG_CODE_LENGTH = 2;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        
        int total = in.readableBytes();
        int minLength = HEADER_LENGTH + MSG_CODE_LENGTH;
        // At least one character beyond the header and code must be buffered before a frame is
        // considered.
        if (total <= minLength) {
            return;
        }
        
        // peek the ASCII header and message code of the current frame
        byte[] bytes = new byte[minLength];
        in.getBytes(in.readerIndex(), bytes, 0, bytes.length);

        int frameLength = 0;


        if (bytes[HEADER_LENGTH] == '0' && bytes[HEADER_LENGTH + 1] == '0') {
            // Frame lengths are counted in characters, so 50 here is a 25-byte raw frame.
            frameLength = 50;
        } else if (bytes[HEADER_LENGTH] == '0' && bytes[HEADER_LENGTH + 1] == '1') {
            frameLength = 152;
        } else if (bytes[HEADER_LENGTH] == '0' && bytes[HEADER_LENGTH + 1] == '2') {
            frameLength = 18;
        } else if (bytes[HEADER_LENGTH] == '0' && bytes[HEADER_LENGTH + 1] == '3') {
            frameLength = 152;   // hard-code
        } else {
            // An unknown code drops everything buffered, since no frame boundary can be found
            // without a length.
            in.readerIndex(in.writerIndex());
            return;
        }

        // With fewer than frameLength readable bytes, nothing is emitted and the bytes stay
        // buffered for the next call.
        FixedLengthDecoder decoder = new FixedLengthDecoder(frameLength);
        decoder.decodeFrame(ctx, in, out);
    }

    private class FixedLengthDecoder extends FixedLengthFrameDecoder {

        public FixedLengthDecoder(int frameLength) {
            super(frameLength);
        }

        protected void decodeFrame(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            super.decode(ctx, in, out);
        }
    }
}
