/*
 * Provides an empty scene2d Group that adds nothing to Group.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

public class Map extends Group {
}
