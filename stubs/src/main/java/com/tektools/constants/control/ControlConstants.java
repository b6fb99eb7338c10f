/*
 * Stand-in for the server's Control constants (none are used here).
 */
package com.tektools.constants.control;

public interface ControlConstants {
}
