/*
 * Declares an empty class with no fields or methods.
 */
package com.obvedex.college.core.base;

public class BaseMarker {
}
