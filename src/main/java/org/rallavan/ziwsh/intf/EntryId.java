package org.rallavan.ziwsh.intf;

/**
 * The stored entry a websocket connection is found by (a security token).
 */
public interface EntryId {
}
