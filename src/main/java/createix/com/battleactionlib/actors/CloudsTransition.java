/*
 * Covers and reveals the screen with two cloud images, left and right, each scaled to the screen
 * height. The constructor builds both and then calls goOut, so the clouds start closed and slide
 * apart over one second. goIn snaps them back together in the next act. The isIn flag makes
 * repeated calls in the same direction do nothing, so the two moves always alternate.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import main.java.createix.com.battleactionlib.assets.Assets;
import main.java.createix.com.battleactionlib.assets.TexturePath;

public class CloudsTransition extends Group {
  private final Assets assets;
  private final float scale;
  private Image cloudsLeftImage;
  private Image cloudsRightImage;
  /**
   * Starts true so the constructor's goOut is not skipped.
   */
  boolean isIn = true;

  public CloudsTransition(final Assets assets, final float scale) {
    this.assets = assets;
    this.scale = scale;
    initCloudsLeft();
    initCloudsRight();
    goOut();
  }

  private void initCloudsLeft() {
    Texture cloudsTexture = assets.getTexture(TexturePath.CLOUDS_LEFT);
    // fillY keeps the aspect ratio at screen height: a 400x200 texture on a 600-px-high screen
    // becomes 1200x600.
    Vector2 dim = Scaling.fillY.apply(cloudsTexture.getWidth(), cloudsTexture.getHeight(), 0, Gdx.graphics.getHeight());
    this.cloudsLeftImage = new Image(cloudsTexture);
    this.cloudsLeftImage.setSize(dim.x, dim.y);
    addActor(cloudsLeftImage);
  }

  private void initCloudsRight() {
    Texture cloudsRightTexture = assets.getTexture(TexturePath.CLOUDS_RIGHT);
    Vector2 dimLeft = Scaling.fillY.apply(cloudsRightTexture.getWidth(), cloudsRightTexture.getHeight(), 0, Gdx.graphics.getHeight());
    this.cloudsRightImage = new Image(cloudsRightTexture);
    this.cloudsRightImage.setSize(dimLeft.x, dimLeft.y);
    // The right clouds start half their own scaled width in, times scale, so the two images
    // overlap.
    this.cloudsRightImage.setPosition(dimLeft.x / 2 * scale, 0);
    addActor(cloudsRightImage);
  }

  public void goIn() {
    if (isIn) return;
    MoveByAction moveLeftAction = new MoveByAction();
    // Both images move by the left image's width, so goIn exactly undoes the distances used by
    // goOut.
    moveLeftAction.setAmount(cloudsLeftImage.getWidth(), 0);
    // A zero duration makes the move complete on the next act, with no visible slide.
    moveLeftAction.setDuration(0);
    this.cloudsLeftImage.addAction(moveLeftAction);

    MoveByAction moveRightAction = new MoveByAction();
    moveRightAction.setAmount(cloudsLeftImage.getWidth()*-1, 0);
    moveRightAction.setDuration(0);
    this.cloudsRightImage.addAction(moveRightAction);
    isIn = true;
  }

  public void goOut() {
    if (!isIn) return;
    MoveByAction moveLeftAction = new MoveByAction();
    moveLeftAction.setAmount(cloudsLeftImage.getWidth()*-1, 0);
    moveLeftAction.setDuration(1);
    this.cloudsLeftImage.addAction(moveLeftAction);

    MoveByAction moveRightAction = new MoveByAction();
    moveRightAction.setAmount(cloudsLeftImage.getWidth(), 0);
    moveRightAction.setDuration(1);
    this.cloudsRightImage.addAction(moveRightAction);
    isIn = false;
  }

  public boolean isIn() {
    return isIn;
  }

}
