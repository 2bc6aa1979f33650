/*
 * Contract for a value that can report an asset path string.
 */
package main.java.createix.com.battleactionlib.assets;

public interface Path {

    String getPath();
}
