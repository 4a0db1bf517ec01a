package org.flasck.jvm.fl;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JVMFieldsContainerWrapper implements FieldsContainerWrapper {
	public JVMFieldsContainerWrapper.State_Unnamed state;
	public JVMFieldsContainerWrapper(FLEvalContext cx, String type) { throw new UnsupportedOperationException("scaffold"); }
	public Object get(String key) { throw new UnsupportedOperationException("scaffold"); }
	public void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
	public void all(BiConsumer<String,Object> each) { throw new UnsupportedOperationException("scaffold"); }
	public interface State_Unnamed {
		default void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
	}
}
