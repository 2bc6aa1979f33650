/*
 * Draws a scrolling backdrop from stacked layers. Each Layer holds two copies of its texture side
 * by side and shifts them left at its own speed, wrapping a copy to the right once it leaves the
 * left edge. Parallax passes its own size down to every layer, and fillWidth derives the height
 * from the first layer's texture aspect.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class Parallax extends Group {
  private final Layer[] layers;

  public Parallax(Layer... layers) {
    this.layers = layers;
    setTouchable(Touchable.disabled);
    for (Layer layer : layers) addActor(layer);
  }

  @Override
  protected void sizeChanged() {
    // setSize triggers this, so every layer always matches the Parallax size.
    for (Layer layer : layers) layer.setSize(getWidth(), getHeight());
  }

  public void fillWidth(float w) {
    // The first layer's texture sets the aspect, so at least one layer is required.
    Vector2 size = Scaling.fillX.apply(layers[0].texture.getWidth(), layers[0].texture.getHeight(), w, 0);
    setSize(size.x, size.y);
  }

  public static class Layer extends Group {
    Array<Image> images = new Array();
    private final Texture texture;
    private final float speed;

    public Layer(Texture texture, float speed) {
      this.texture = texture;
      this.speed = speed;

      images.add(new Image(texture));
      images.add(new Image(texture));

      for (Image image : images) addActor(image);

    }

    @Override
    protected void sizeChanged() {
      for (int i = 0; i < images.size; i++) {
        Image image = images.get(i);
        image.setSize(getWidth(), getHeight());
        // The second copy starts one layer width to the right of the first, which makes a seamless
        // strip.
        image.setX(i * getWidth());
      }
    }

    @Override
    public void act(float delta) {
      super.act(delta);

      for (Image image : images) {
        // speed is in units per second.
        image.setX(image.getX() - speed * delta);
        // Once a copy is fully past the left edge, it jumps to the layer's right edge (its x plus
        // width), behind the other copy.
        if (image.getRight() < 0) image.setX(getRight());
      }
    }
  }
}
