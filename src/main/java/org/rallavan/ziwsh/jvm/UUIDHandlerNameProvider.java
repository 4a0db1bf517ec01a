package org.rallavan.ziwsh.jvm;

import java.util.UUID;

import org.rallavan.ziwsh.intf.HandlerNameProvider;

/**
 * Names every handler with a fresh random UUID.
 */
public class UUIDHandlerNameProvider implements HandlerNameProvider {
	@Override
	public String handlerName(Object handler) {
		return UUID.randomUUID().toString();
	}
}
