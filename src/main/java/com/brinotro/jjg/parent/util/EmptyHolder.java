/*
 * Final class declaring no fields, constructors or methods.
 */
package com.brinotro.jjg.parent.util;

public final class EmptyHolder {
}
