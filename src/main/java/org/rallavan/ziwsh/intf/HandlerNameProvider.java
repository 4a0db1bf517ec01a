package org.rallavan.ziwsh.intf;

/**
 * Gives each handler sent across a connection the name by which calls come back to it.
 */
public interface HandlerNameProvider {
	String handlerName(Object handler);
}
