package com.lt.plugin;

/**
 * Reads a code from the picture it holds; null when there is none.
 */
public interface IScan {
    String scan();
}
