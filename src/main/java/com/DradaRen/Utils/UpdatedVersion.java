/*
 * Declares an empty public class with no members.
 */
package com.DradaRen.Utils;

public class UpdatedVersion {
}
