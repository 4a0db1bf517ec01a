package org.rallavan.interfaces;

/** Makes the pages a server sends from their templates. */
public interface TemplateEngine {
}
