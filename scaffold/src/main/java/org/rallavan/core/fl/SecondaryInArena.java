package org.rallavan.core.fl;

import org.rallavan.common.ZiIdURI;
import org.rallavan.paas.interfaces.EntityLink;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SecondaryInArena implements EntityLink {
	public SecondaryInArena(ZiIdURI arena, ZiIdURI catalogue, boolean bytype, String ofEntity) { throw new UnsupportedOperationException("scaffold"); }
	public boolean bytype;
	public String ofEntity;
	public String range() { throw new UnsupportedOperationException("scaffold"); }
	public boolean iskey() { throw new UnsupportedOperationException("scaffold"); }
	public String indexClass() { throw new UnsupportedOperationException("scaffold"); }
}
