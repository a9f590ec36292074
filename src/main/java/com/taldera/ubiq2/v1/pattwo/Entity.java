/*
 * Base for named single-character classes; subclasses supply matchChar, and toString shows the
 * name.
 */
package com.taldera.ubiq2.v1.pattwo;

public abstract class Entity extends OneChar {
	public final String name;
	public Entity(String name) {
		this.name = name;
	}
	public final String toString() {
		return "Entity("+name+")";
	}
}
