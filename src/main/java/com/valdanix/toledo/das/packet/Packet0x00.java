/*
 * Handles the key check exchange. unpack reads a little-endian request of a 4-byte seconds count,
 * a 16-byte ASCII device code and a status byte into the shared field map. pack answers with a
 * 4-byte packed local date and minute and then the respStatusCode byte. That response code must be
 * put into the map as an Integer before pack is called.
 */
package com.valdanix.toledo.das.packet;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.common.util.LittleEndianInputStream;
import com.valdanix.das.common.util.LittleEndianOutputStream;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 密钥校验
* 
* @ClassName: Packet0x00
* @Description: 密钥校验数据包
* 
*/
public class Packet0x00 extends AbstractPacket {

	private static Logger logger = LoggerFactory.getLogger(Packet0x00.class);
	
	public static int DATE_SECOND_DIFF = 60*2;

	public Packet0x00() {
		super("00");
	}

	@Override
	public void unpack(byte[] bytes) {
		LittleEndianInputStream is = new LittleEndianInputStream(bytes);
		try {
			// 认证时间-uint32
			Date requestTime = new Date();
			// Multiplying by 1000L turns the seconds into milliseconds as a long, so large counts
			// do not overflow int arithmetic.
			requestTime.setTime(is.readInt()*1000L);
			// The received instant is moved back eight hours before it is stored.
			requestTime = DateUtils.addHours(requestTime, -8); // 减8小时

			super.put("authTimestamp", requestTime);
			
			// 设备代码
			super.put("deviceId", ByteUtil.getAsciiString(is.readByteArray(16)));

			// 状态代码
			super.put("statusCode", is.readByte());
		} catch (IOException e) {
			logger.error(e.toString(), e);
		}

	}

	@Override
	public byte[] pack() {
		LittleEndianOutputStream os = new LittleEndianOutputStream(32);
		try {
			
			//当前时间戳
			int time = formatTimeStamp();
			os.writeInt(time);
			
			// Only the low byte of the Integer is sent.
			os.writeByte((Integer) super.get("respStatusCode"));
		} catch (IOException e) {
			logger.error(e.toString(), e);
		}

		return os.toByteArray();
	}
	
	
	/**
	 * 获取当前时间 年月日时分 位拼装 uint32
	 * @return
	 */
	private int formatTimeStamp(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
	
		// Minute takes bits 0 to 5, hour bits 6 to 10, day bits 11 to 15, month bits 16 to 19, and
		// the year starts at bit 20. A four-digit year therefore stays below the sign bit.
		int timeStamp = year<<(12+8) | month<<(8+8) | day<<(3+8) | hour<<6 |minute;
		return timeStamp;
	}

	
}
