/*
 * Mutable holder of three colour components; the constructor checks no range.
 */
package com.lorvetia.doorsxl.utils;

/**
 * An RGB colour with components from 0 to 1.
 */
public class Color {
	public float r;
	public float g;
	public float b;

	public Color(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
