package com.valdanix.toledo.das.packet;

import java.util.HashMap;
import java.util.Map;

/**
 * A packet of the terminal protocol: its id and the fields it unpacks or packs, by name.
 */
public abstract class AbstractPacket implements BeePacket {

	private final String packetId;
	private Map<String, Object> paramMap = new HashMap<>();

	public AbstractPacket(String packetId) {
		this.packetId = packetId;
	}

	@Override
	public String getPacketId() {
		return packetId;
	}

	public void put(String key, Object value) {
		paramMap.put(key, value);
	}

	public Object get(String key) {
		return paramMap.get(key);
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}
}
