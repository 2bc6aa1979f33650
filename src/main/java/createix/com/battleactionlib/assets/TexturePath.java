/*
 * Lists the fixed texture files that Assets queues, each with its path relative to the internal
 * assets root, its min and mag filters and its mipmap flag. Every constant uses the one-argument
 * constructor, so each gets linear filtering and no mipmaps. The other constructors exist for
 * overriding those settings.
 */
package main.java.createix.com.battleactionlib.assets;

import com.badlogic.gdx.graphics.Texture;

public enum TexturePath implements Path {
    BG("bg_big.jpg"),
    OUTPOST_GROUND("outpost_ground.jpg"),
    OUTPOST_SEA("outpost_sea.jpg"),
    OUTPOST_AIR("outpost_air.jpg"),
    CLOUDS_LAYER1("clouds/clouds_layer_1.png"),
    CLOUDS_LAYER2("clouds/clouds_layer_2.png"),
    CLOUDS_LEFT("clouds/clouds_left.png"),
    CLOUDS_RIGHT("clouds/clouds_right.png"),
    SHIELD_BG("shield/shield_bg_light.png"),
    SHIELD_HEXAGON_ON("shield/shield_hexagon_light.png"),
    SHIELD_HIGHLIGHT("shield/shield_highlight.png"),
    ARROW_DOWN("arrow_down.png");

    private final String path;
    private boolean useMipMaps;
    private final Texture.TextureFilter minFilter, magfilter;

    TexturePath(String path) {
        this(path, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
    }

    TexturePath(String path, boolean useMipMaps) {
        this(path, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, useMipMaps);
    }

    /**
     * Takes the magnification filter before the minification filter; swapping the arguments would
     * swap how the texture scales up and down.
     */
    TexturePath(String path, Texture.TextureFilter magfilter, Texture.TextureFilter minFilter) {
        this(path, magfilter, minFilter, false);
    }

    TexturePath(String path, Texture.TextureFilter magfilter, Texture.TextureFilter minFilter, boolean useMipMaps) {
        this.path = path;
        this.magfilter = magfilter;
        this.minFilter = minFilter;
        this.useMipMaps = useMipMaps;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    public Texture.TextureFilter getMagFilter() {
        return this.magfilter;
    }

    public boolean useMipMaps() {
        return this.useMipMaps;
    }

    public Texture.TextureFilter getMinFilter() {
        return this.minFilter;
    }

}
