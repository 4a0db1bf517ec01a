package org.flasck.flas.repository.flim;

import java.io.File;
import java.util.List;
import org.flasck.flas.errors.ErrorResult;
import org.flasck.flas.repository.Repository;
import org.zinutils.graphs.DirectedAcyclicGraph;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class FlimReader {
	public FlimReader(ErrorResult errors, Repository repository) { throw new UnsupportedOperationException("scaffold"); }
	public void read(DirectedAcyclicGraph<String> pkgs, File dir, List<File> butnot) { throw new UnsupportedOperationException("scaffold"); }
}
