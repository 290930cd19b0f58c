package com.valdanix.das.cloud;

import com.valdanix.das.msg.IMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * STAND-IN for the cloud platform, a server that is not rebuilt here. It takes each message the
 * DAS throws up and logs it: source device, code, tag and params.
 */
@Component
public class CloudPlatform {

	private final Logger logger = LoggerFactory.getLogger(CloudPlatform.class);

	public void receive(IMsg msg) {
		logger.info("cloud took from {}/{}: code {}, tag {}, params {}", msg.getSourceDeviceType(),
				msg.getSourceDeviceId(), msg.getMsgCode(), msg.getTag(), msg.getParams());
	}
}
