/*
 * Registers a component whose listener runs once the application is ready and does nothing.
 */
package com.ibm.ad;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class Info {

	@EventListener(ApplicationReadyEvent.class)
	public void contextRefreshedEvent() {
	}

}
