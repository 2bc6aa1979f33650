/*
 * Renders a hexagon-grid shield from a background image, a highlight image and short-lived hexagon
 * images. A Timer task calls lightUp every second. lightUp picks one random cell in the left
 * columns (0–7) and one in the right columns (8–14), grows a random walk of 1–4 cells from each,
 * and adds a fading hexagon for every cell. Each hexagon fades in, lingers, fades out and removes
 * itself. activate shows or hides the group with a fade, and setStage cancels the timer when the
 * shield leaves the stage.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

import main.java.createix.com.battleactionlib.utils.Point;

public class Shield extends Group {
  private static final float SPAWN_INTERVAL = 1f;
  /**
   * The n-th cell of a walk starts n × 0.25 s after the walk's first cell.
   */
  private static final float CHILDREN_SPAWN_DELAY = 0.25f;
  private final Style style;
  private Image bg, hightlight;
  private boolean activated;
  private Timer.Task spawnTask;

  public Shield(boolean activated, Style style) {
    this.style = style;
    init();

    addActor(bg);
    addActor(hightlight);

    // Hidden first, then activate sets the real visibility from the flag.
    setVisible(false);
    activate(activated);
  }

  private void init() {
    bg = new Image(style.bg);
    hightlight = new Image(style.highlight);

    // Fires at once and then every SPAWN_INTERVAL seconds until the shield leaves the stage,
    // whether or not the shield is visible.
    Timer.schedule(spawnTask = new Timer.Task() {
      @Override
      public void run() {
        lightUp();
      }
    }, 0, SPAWN_INTERVAL);
  }

  private void lightUp() {
    // MathUtils.random(int, int) is inclusive, so columns run 0–7 and rows run 0–8.
    Point p0 = new Point(MathUtils.random(0, 7), MathUtils.random(0, 8));
    Point p1 = new Point(MathUtils.random(8, 14), MathUtils.random(0, 8));

    Array<Point> neighborsLeft = randomNeighbors(MathUtils.random(1, 4), p0);
    Array<Point> neighborsRight = randomNeighbors(MathUtils.random(1, 4), p1);

    addHexagon(0, p0.x, p0.y);
    int leftCount = 0;
    // With three neighbours, the delays are 0.25, 0.5 and 0.75 s.
    for (Point p : neighborsLeft) addHexagon(CHILDREN_SPAWN_DELAY * ++leftCount, p.x, p.y);

    addHexagon(0, p1.x, p1.y);
    int rightCount = 0;
    for (Point p : neighborsRight) addHexagon(CHILDREN_SPAWN_DELAY * ++rightCount, p.x, p.y);
  }

  private Array<Point> randomNeighbors(int recursion, Point center) {
    // -1 matches no direction, so the first step may go any of the four ways.
    return randomNeighbors(recursion, center, -1, new Array<Point>());
  }

  // picks a random direction (1 up, 2 right, 3 down, 4 left) other than the one we came from
  private Array<Point> randomNeighbors(int recursion, Point center, int skip, Array<Point> array) {
    Point add;
    Array<Integer> choices = new Array<Integer>();
    choices.add(1);
    choices.add(2);
    choices.add(3);
    choices.add(4);
    // The identity compare works because boxed integers from -128 to 127 are cached, so skip and
    // the list share the same Integer objects.
    choices.removeValue(skip, true);
    int index = choices.random();

    switch (index) {
      case 1:
        add = new Point(center.x, center.y + 1);
        // Each case sets skip to the opposite direction: after stepping up, the next step cannot
        // go straight back down.
        skip = 3;
        break;
      case 2:
        add = new Point(center.x + 1, center.y);
        skip = 4;
        break;
      case 3:
        add = new Point(center.x, center.y - 1);
        skip = 1;
        break;
      case 4:
        add = new Point(center.x - 1, center.y);
        skip = 2;
        break;
      default:
        add = center;
        break;
    }

    array.add(add);
    recursion--;

    if (recursion > 0) {
      // Recursion appends to the same array, so the cells come out in walk order, one per step.
      randomNeighbors(recursion, add, skip, array);
    }
    return array;
  }

  private void addHexagon(float delay, int x, int y) {
    Image child = new Image(style.hexagonON);
    // Hexagons scale with the shield height relative to the bg texture height.
    float scale = getHeight() / style.bg.getHeight();
    child.setSize(style.hexagonON.getWidth() * scale, style.hexagonON.getHeight() * scale);
    float halfLenght = 0.75f;
    // Columns step by 0.75 of a hexagon width, so neighbouring hexagons overlap by a quarter: with
    // width 40, column 3 sits at x 90.
    float xPos = x * child.getWidth() * halfLenght;
    // Even columns drop by half a height to stagger the rows: with height 30, cell (2, 1) lands at
    // y 15.
    float yPos = (y * child.getHeight()) + (x % 2 == 0 ? -child.getHeight() / 2 : 0);
    child.setPosition(xPos, yPos + getHeight() * 0.003f);
    // The hexagon starts invisible so the fade-in begins from nothing.
    child.getColor().a = 0f;

    // With delay 0.5, the hexagon fades in from 0.5 to 0.8 s, waits 1.5 s, fades out from 2.3 to
    // 2.6 s, and is then removed.
    child.addAction(Actions.sequence(Actions.delay(delay, Actions.fadeIn(0.3f)), Actions.delay(delay + SPAWN_INTERVAL, Actions.fadeOut(0.3f)), Actions.removeActor()));
    addActor(child);
  }

  @Override
  protected void sizeChanged() {
    for (Actor child : getChildren()) {
      // The factor is width over the bg texture width, and it multiplies each child's texture
      // size, so a later resize does not compound an earlier one.
      float scale = getWidth() / style.bg.getWidth();
      // Children added by this class are all Images, which is what makes the cast hold.
      child.setSize(((Image) child).getPrefWidth() * scale, ((Image) child).getPrefHeight() * scale);
    }
  }

  @Override
  protected void setStage(Stage stage) {
    super.setStage(stage);
    // Off the stage no act() removes the hexagons, so the spawning ends with it (the screen's
    // dispose clears its stage).
    if (stage == null) spawnTask.cancel();
  }

  public void activate(boolean activated) {
    this.activated = activated;
    setVisible(activated);
    // Activating starts from alpha 0 and fades in over 0.4 s; deactivating fades out from full
    // alpha.
    getColor().a = activated ? 0f : 1f;
    addAction(activated ? Actions.fadeIn(0.4f) : Actions.fadeOut(0.4f));
  }

  public boolean isActivated() {
    return activated;
  }

  public void fillWidth(float w) {
    // For a given width, the height follows the bg texture aspect.
    Vector2 size = Scaling.fillX.apply(style.bg.getWidth(), style.bg.getHeight(), w, 0);
    setSize(size.x, size.y);
  }

  public static class Style {
    public Texture bg, highlight, hexagonON;

    public Style(Texture bg, Texture highlight, Texture hexagonON) {
      this.bg = bg;
      this.highlight = highlight;
      this.hexagonON = hexagonON;
    }

    public Style() {
    }
  }
}
