/*
 * Declares an empty public class in the view package, with no fields or methods.
 */
package com.evrilia.aldemex.view;

public class TradePassGuardEdit {
}
