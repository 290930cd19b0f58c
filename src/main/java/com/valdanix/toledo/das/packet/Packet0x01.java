/*
 * Handles a weighing report. unpack reads a fixed 72-byte little-endian record: run number, device
 * code, a 12-byte tag shown as hex, gross and tare weights as ASCII text, unit, a "yyyy-MM-dd
 * HH:mm:ss" time, error code and station run number. It stores these in the field map only after
 * every field has parsed. Any exception, such as a weight string that is not a number, is logged,
 * and none of the fields are set. pack replies with the stored runningNo and the respStatusCode
 * byte.
 */
package com.valdanix.toledo.das.packet;

import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.common.DateUtil;
import com.valdanix.das.common.util.BusinessDataEnumUtil;
import com.valdanix.das.common.util.LittleEndianInputStream;
import com.valdanix.das.common.util.LittleEndianOutputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 称重发布
* 
* @ClassName: Packet0x01
* @Description: 称重发布数据包
* 
*/
public class Packet0x01 extends AbstractPacket {

	private static Logger logger = LoggerFactory.getLogger(Packet0x01.class); 

	public Packet0x01(){
		super("01");
	}
	
	@Override
	public void unpack(byte[] bytes) {
		LittleEndianInputStream is = new LittleEndianInputStream(bytes);
		try {
			// 流水号-uint32
			int runningNo = is.readInt();
			
			// 设备代码-char(16)
			String deviceCode = ByteUtil.getAsciiString(is.readByteArray(16));
			
			// 车载电子标签-byte(12)
			String icNum = ByteUtil.bytesToHexString(is.readByteArray(12));
			
			// 毛重-char(8)
			double grossWeight = Double.parseDouble(ByteUtil.getAsciiString(is.readByteArray(8)));
			// 皮重-char(8)
			double tareWeight = Double.parseDouble(ByteUtil.getAsciiString(is.readByteArray(8)));
			// The larger weight always ends up as gross. For example, gross 10 and tare 30 become
			// gross 30 and tare 10.
			if(tareWeight > grossWeight) { // 有些情况 皮重>毛重
				double temp = tareWeight;
				tareWeight = grossWeight;
				grossWeight = temp;
			}
			
			// 计量单位-char(2)
			String weightUnit = ByteUtil.getAsciiString(is.readByteArray(2));
			// 称重时间-char(19)
			String weightTimeStr = ByteUtil.getAsciiString(is.readByteArray(19));
			Date weightTime = DateUtil.parse(weightTimeStr, "yyyy-MM-dd HH:mm:ss");
			
			// 错误码-byte(1)
			byte errorCode = is.readByte();
			
			// 称重站流水号-uint16
			int weightRunningNo = is.readUnsignedShort();
			
			super.put("runningNo", runningNo);
			super.put("deviceId", deviceCode);
			// The single tag is wrapped in a one-element list.
			super.put("epsIdList", Collections.singletonList(icNum));
			super.put("grossWeight", grossWeight);
			super.put("tareWeight", tareWeight);
			super.put("weightUnit", weightUnit);
			super.put("subProtocolTime", weightTime);
			super.put("errorCode", errorCode);
			super.put("weightRunningNo", weightRunningNo);
			
			//业务数据类型
			super.put("businessDataType",BusinessDataEnumUtil.joinType(new BusinessDataEnum[]{ BusinessDataEnum.VEHICLE_WEIGHT,BusinessDataEnum.VEHICLE_RFID}));
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}

	
	@Override
	public byte[] pack() {
		LittleEndianOutputStream os = new LittleEndianOutputStream(32);
		try {
			// The run number read by unpack is echoed back, so it must already be in the map as an
			// Integer.
			os.writeInt((Integer) super.get("runningNo")); 
			os.writeByte((Integer) super.get("respStatusCode"));
		} catch (IOException e) {
			logger.error(e.toString(), e);
		}

		return os.toByteArray();
	}

}
