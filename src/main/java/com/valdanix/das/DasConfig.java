/*
 * Exposes two values that Spring injects from the das.node-id and das.port properties, read
 * through plain getters and never changed afterwards.
 */
package com.valdanix.das;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Settings of this DAS node, from application.properties.
 */
@Component
public class DasConfig {

	@Value("${das.node-id}")
	private String dasNodeId;

	@Value("${das.port}")
	private int port;

	public String getDasNodeId() {
		return dasNodeId;
	}

	public int getPort() {
		return port;
	}
}
