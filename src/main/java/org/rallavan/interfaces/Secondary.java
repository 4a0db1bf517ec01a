package org.rallavan.interfaces;

/**
 * A secondary key or index that an app declares; its class gives the static ofEntity (the entity
 * class it covers) and fieldNames (the fields it is keyed on, or null for one keyed by type).
 */
public interface Secondary {
}
