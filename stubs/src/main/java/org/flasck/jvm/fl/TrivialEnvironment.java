// Stands in for the FLAS runtime's environment of a plain client program.
package org.flasck.jvm.fl;

import org.flasck.jvm.container.FLEnvironment;

public class TrivialEnvironment implements FLEnvironment {
}
