/*
 * Base type for drawable objects: a position in doubles, a layer number and an active flag.
 */
package com.lorlezo.crossywords.render;

public abstract class Entity {
	public double positionX, positionY;
	public int layer;
	public boolean active;
}
