/*
 * Plays a single-row sprite-sheet animation as a scene2d Image. The constructor loads the sheet
 * from Assets, cuts it into equally wide frames and sizes the actor to one frame. act advances an
 * elapsed-time clock, and draw picks the frame for that time, looping by default, and paints it
 * scaled at the actor's position.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import main.java.createix.com.battleactionlib.assets.Assets;

public class AnimatedActor extends Image {
  /**
   * Seconds per frame. The three presets give 10, 5 and about 15 frames per second.
   */
  public static final float DEFAULT_FRAME_DURATION = 0.1f;
  public static final float SLOW_FRAME_DURATION = 0.2f;
  public static final float FAST_FRAME_DURATION = 0.06666667f;
  private boolean isLooping = true;
  private Animation animation;
  private float stateTime = 0f;
  private int tileWidth;
  private final float scale;
  private String spriteAsset;
  private int numberOfTiles;
  private final Assets assets;
  private int tileHeight;
  private float frameDuration;

  /**
   * numberOfTiles must be positive because it divides the sheet width. If the texture is missing,
   * the tile sizes stay 0 and no animation is built.
   */
  public AnimatedActor(Assets assets, String spriteAsset, int numberOfTiles, float scale, float frameDuration) {
    this.assets = assets;
    this.spriteAsset = spriteAsset;
    this.numberOfTiles = numberOfTiles;
    this.frameDuration = frameDuration;
    this.scale = scale;
    initAnimation();

    setBounds(getX(), getY(), tileWidth, tileHeight);
    // The origin sits at the frame's far corner (width, height), not its centre.
    setOrigin(tileWidth, tileHeight);
  }

  private void initAnimation() {
    Texture spriteSheet = assets.getTexture(spriteAsset);
    if (spriteSheet == null) return;
    // Integer division drops leftover pixels: a 300-px sheet with 4 tiles gives 75-px frames.
    tileWidth = spriteSheet.getWidth() / numberOfTiles;
    tileHeight = spriteSheet.getHeight();
    // the sprite sheet is a single row of equally wide tiles
    TextureRegion[][] tmp = TextureRegion.split(spriteSheet, tileWidth, tileHeight);
    TextureRegion[] walkFrames = new TextureRegion[numberOfTiles];
    int index = 0;
    for (int i = 0; i < numberOfTiles; i++) {
      walkFrames[index++] = tmp[0][i];
    }
    animation = new Animation(frameDuration, walkFrames);

  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // With 0.1 s frames and 4 tiles, a stateTime of 0.45 looping gives frame 0 again (4.5 frames
    // in, wrapped by 4).
    stateTime += delta;
  }

  @Override
  public void
  draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    TextureRegion currentFrame = (TextureRegion) animation.getKeyFrame(stateTime, isLooping);
    // Bounds were set unscaled, but the frame is painted at tile size times scale.
    batch.draw(currentFrame, getX(), getY(), tileWidth * scale, tileHeight * scale);
  }

}
