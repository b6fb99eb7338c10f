/*
 * Stand-in for the server's database constants (none are used here).
 */
package com.tektools.constants;

public interface DbConstants {
}
