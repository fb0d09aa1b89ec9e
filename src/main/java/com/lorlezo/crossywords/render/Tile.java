/*
 * Entity subclass that adds no fields or behaviour of its own.
 */
package com.lorlezo.crossywords.render;

public class Tile extends Entity {
}
