/*
 * Pairs a suggestion's text with its vote count; StatActivity builds a list of these and sorts it.
 */
package com.elnotec.skypoll;

public class KeyPair{
	String key; 
	int value;
	public KeyPair(String key, int val) {
		this.key = key;
		this.value = val;
	}
}
