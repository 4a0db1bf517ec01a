package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.parsedForm.IntroduceVar;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface JSFunctionState {
	default void addIntroduction(IntroduceVar iv, JSExpr expr) { throw new UnsupportedOperationException("scaffold"); }
}
