package org.rallavan.interfaces;

/**
 * The template engine a security servlet is given; it calls nothing on it.
 */
public interface TemplateEngine {
}
