package org.rallavan.core.fl;

import org.rallavan.intf.ZiId;
import org.rallavan.paas.interfaces.EntityLink;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class EntityOnBench implements EntityLink {
	public EntityOnBench(ZiId bench, ZiId entity, ZiId arena) { throw new UnsupportedOperationException("scaffold"); }
	public String arenaId() { throw new UnsupportedOperationException("scaffold"); }
}
