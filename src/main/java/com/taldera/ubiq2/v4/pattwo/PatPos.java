/*
 * Base for elements that store their own index in the element array.
 */
package com.taldera.ubiq2.v4.pattwo;

public abstract class PatPos extends PatElem {
	int epos;
}
