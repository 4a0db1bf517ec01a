package org.rallavan.server;

/** What the servers of one configuration share; a server is given it with its websocket mappings. */
public class CentralServerStore {
}
