/*
 * Contract for saving to a given file path, returning a boolean result.
 */
package com.elbeno.camera.save;

public interface ISaver {

    boolean save(String filePath);
}
