package org.flasck.flas.commonBase;

import java.util.List;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ApplyExpr implements Expr {
	public Object fn;
	public List<Object> args;
}
