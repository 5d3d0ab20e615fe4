/*
 * Declares an empty type with no fields, methods or constructor beyond the default.
 */
package com.lanvivo.skeleton;

public class Promotion_detail {
}
