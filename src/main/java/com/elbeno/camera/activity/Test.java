/*
 * Empty class with no fields or methods.
 */
package com.elbeno.camera.activity;

public class Test {
}
