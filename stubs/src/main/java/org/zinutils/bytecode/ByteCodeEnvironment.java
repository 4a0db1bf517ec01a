// Stands in for zinutils' byte code environment: the JVM classes a compile generated (the stand-in compiler generates none).
package org.zinutils.bytecode;

public interface ByteCodeEnvironment {
}
