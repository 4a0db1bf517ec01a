package org.rallavan.ziwsh.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Beachhead {
	default void dispatch(EvalContext cx, String text, WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
}
