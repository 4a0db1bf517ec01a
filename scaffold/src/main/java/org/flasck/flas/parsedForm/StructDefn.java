package org.flasck.flas.parsedForm;

import java.util.List;
import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.tc3.Type;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StructDefn implements Type {
	public StructDefn(InputPosition kwloc, InputPosition loc, FieldsDefn.FieldsType type, SolidName name, boolean generate, List<PolyType> polys) { throw new UnsupportedOperationException("scaffold"); }
	public FieldsDefn.FieldsType type;
	public void addField(StructField sf) { throw new UnsupportedOperationException("scaffold"); }
}
