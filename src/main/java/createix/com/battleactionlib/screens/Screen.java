package main.java.createix.com.battleactionlib.screens;

/**
 * A screen run by VisualColonyGDXScreen: shown once, then updated and rendered each frame.
 */
public abstract class Screen {

    public abstract void show();

    public abstract void update();

    public abstract void render(float alpha);

    public abstract void dispose();
}
