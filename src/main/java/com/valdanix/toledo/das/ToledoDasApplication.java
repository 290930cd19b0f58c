/*
 * Starts the Spring context, scanning all of com.valdanix so the shared DAS components become
 * beans, then fetches the Server bean and starts it.
 */
package com.valdanix.toledo.das;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan("com.valdanix")
public class ToledoDasApplication
{
	public static void main(String[] args)
	{
		ApplicationContext ctx = SpringApplication.run(ToledoDasApplication.class, args);
		Server server = ctx.getBean(Server.class);
		server.start();
	}
}
