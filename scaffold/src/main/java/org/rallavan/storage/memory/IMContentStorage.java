package org.rallavan.storage.memory;

import java.io.File;
import org.codehaus.jettison.json.JSONArray;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.coreimpl.RallavanClassLoader;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IMContentStorage {
	public IMContentStorage(String baseUri, JSONArray config) { throw new UnsupportedOperationException("scaffold"); }
	public void provideLoader(RallavanClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
	public ContentObject upload(String path, File file, String contentType) { throw new UnsupportedOperationException("scaffold"); }
}
