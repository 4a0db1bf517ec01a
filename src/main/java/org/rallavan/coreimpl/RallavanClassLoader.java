package org.rallavan.coreimpl;

import org.rallavan.storage.memory.IMContentStorage;

/**
 * The loader of an app's classes, which stored entries and generated code are made from.
 */
public class RallavanClassLoader extends ClassLoader {
	public RallavanClassLoader(ClassLoader parent, IMContentStorage cs) {
		super(parent);
	}
}
