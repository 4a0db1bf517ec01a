package org.flasck.flas.method;

import org.flasck.flas.repository.RepositoryVisitor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ConvertRepositoryMethods extends RepositoryVisitor {
}
