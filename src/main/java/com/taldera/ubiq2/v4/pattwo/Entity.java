/*
 * Abstract single-character element that carries a name, which toString reports; subclasses supply
 * matchChar.
 */
package com.taldera.ubiq2.v4.pattwo;

public abstract class Entity extends OneChar {
	public final String name;
	public Entity(String name) {
		this.name = name;
	}
	public final String toString(){
		return "Entity(" + name + ")";
	}
}
