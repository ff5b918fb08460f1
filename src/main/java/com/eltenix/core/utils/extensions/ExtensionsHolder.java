/*
 * Declares an empty final class with no members.
 */
package com.eltenix.core.utils.extensions;

public final class ExtensionsHolder {
}
