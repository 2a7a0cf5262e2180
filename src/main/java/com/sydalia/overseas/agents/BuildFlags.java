/*
 * Holds a constant debug flag, parsed from a string literal to true.
 */
package com.sydalia.overseas.agents;

/**
 * Debug数值
 */
public final class BuildFlags {

    public final static boolean debug = Boolean.parseBoolean("true");

}
