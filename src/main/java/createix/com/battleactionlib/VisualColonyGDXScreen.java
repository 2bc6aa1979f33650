/*
 * Runs the colony view as a libGDX application. create blocks until the assets have loaded, then
 * builds and shows ColonyOverviewScreen with the callback passed to the constructor. render clears
 * each frame to opaque black, updates the screen and draws it with the frame's delta time. dispose
 * releases the screen first, then the assets it draws from.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import main.java.createix.com.battleactionlib.assets.Assets;
import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;
import main.java.createix.com.battleactionlib.screens.Screen;

/**
 * The colony view's application: loads the textures, then shows and runs ColonyOverviewScreen.
 */
public class VisualColonyGDXScreen implements ApplicationListener {

    private final VisualColonyCallBack visualColonyCallBack;
    private Assets assets;
    private Screen screen;

    public VisualColonyGDXScreen(VisualColonyCallBack visualColonyCallBack) {
        this.visualColonyCallBack = visualColonyCallBack;
    }

    @Override
    public void create() {
        assets = new Assets();
        // finishLoading blocks until loading completes, so the screen is never built before its
        // textures exist.
        assets.finishLoading();
        assets.setLoadedFinished(true);
        screen = new ColonyOverviewScreen(this, assets, visualColonyCallBack);
        screen.show();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        screen.update();
        screen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // The screen goes first, while the textures it may still hold are alive.
        screen.dispose();
        assets.dispose();
    }
}
