/*
 * Declares the PlayerMethods class, which has no fields or methods.
 */
package me.calrovo.Extra;

public class PlayerMethods {
}
