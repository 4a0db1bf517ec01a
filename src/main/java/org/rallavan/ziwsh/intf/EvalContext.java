package org.rallavan.ziwsh.intf;

/**
 * What a handler callback runs in: a FLAS evaluation context or a unit of work.
 */
public interface EvalContext {
}
