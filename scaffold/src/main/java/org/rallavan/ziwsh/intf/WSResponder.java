package org.rallavan.ziwsh.intf;

import java.net.URI;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface WSResponder {
	default void setDessication(String token) { throw new UnsupportedOperationException("scaffold"); }
	default String dessicated() { throw new UnsupportedOperationException("scaffold"); }
	default void send(String json) { throw new UnsupportedOperationException("scaffold"); }
	default URI connectionName() { throw new UnsupportedOperationException("scaffold"); }
}
