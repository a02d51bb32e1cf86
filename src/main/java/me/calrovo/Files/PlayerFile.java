/*
 * Declares an empty public class with no fields or methods.
 */
package me.calrovo.Files;

public class PlayerFile {
	
}
