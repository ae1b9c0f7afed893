/*
 * Declares an empty public class with no members.
 */
package com.melvitix.aldemex.adapter;

public class BillAdapter2 {
}
