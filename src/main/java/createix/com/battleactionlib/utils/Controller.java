package main.java.createix.com.battleactionlib.utils;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

import main.java.createix.com.battleactionlib.ColonyOverviewScreen;

/**
 * Pans the colony map sideways while a finger drags over it, keeping the camera over the
 * background. Touches are not consumed, so the map stage still receives the clicks.
 */
public class Controller extends InputAdapter {

    private final ColonyOverviewScreen screen;
    private int lastX;

    public Controller(ColonyOverviewScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        lastX = screenX;
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Camera camera = screen.mapStage.getCamera();
        float halfWidth = camera.viewportWidth / 2;
        float maxX = Math.max(halfWidth, screen.bg.getWidth() - halfWidth);
        camera.position.x = MathUtils.clamp(camera.position.x - (screenX - lastX), halfWidth, maxX);
        camera.update();
        lastX = screenX;
        return false;
    }
}
