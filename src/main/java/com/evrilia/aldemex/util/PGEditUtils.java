/*
 * Declares an empty class with no members.
 */
package com.evrilia.aldemex.util;

public class PGEditUtils {
}
