/*
 * Queues every texture for loading as soon as it is constructed. It queues one texture for each
 * TexturePath constant, with that constant's filters and mipmap setting. It also queues each
 * non-hidden file inside each subfolder of the internal "units/" folder, using linear filtering.
 * Once loading is done, textures are fetched either by enum constant or by raw path. The string
 * lookup returns null for anything that is not loaded.
 */
package main.java.createix.com.battleactionlib.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * Asset manager that queues every texture when constructed. AssetManager.load only queues, so the
 * textures are read later through update() or finishLoading(), and whoever loads them marks them
 * loaded with setLoadedFinished.
 */
public class Assets extends AssetManager {

    /**
     * Loading by the manager itself never changes this flag; it changes only through
     * setLoadedFinished.
     */
    private boolean isLoadedFinished = false;

    public Assets() {
        for (TexturePath texturePath : TexturePath.values()) {
            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = texturePath.getMinFilter();
            param.magFilter = texturePath.getMagFilter();
            param.genMipMaps = texturePath.useMipMaps();
            load(texturePath.getPath(), Texture.class, param);
        }
        // All unit textures share this one parameter object: linear min and mag filters, and no
        // mipmaps, since genMipMaps keeps its default of false.
        final TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        // Treats each entry under "units/" as a folder and lists its files by name, so only files
        // one level down are queued.
        for (FileHandle dirHandle : Gdx.files.internal("units/").list()) {
            // Queue every unit texture, skipping hidden files
            for (FileHandle fileHandle : Gdx.files.internal("units/" + dirHandle.name() + "/").list()) {
                // Skips names starting with a dot, such as ".DS_Store".
                if (fileHandle.name().charAt(0) != '.')
                    load(fileHandle.path(), Texture.class, param);
            }
        }
    }

    public Texture getTexture(TexturePath path) {
        return super.get(path.getPath(), Texture.class);
    }

    /**
     * AssetManager.get throws for a path that is not loaded; this overload catches that and
     * returns null, unlike getTexture(TexturePath).
     */
    public Texture getTexture(String path) {
        try {
            return super.get(path, Texture.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean isLoadedFinished() {
        return isLoadedFinished;
    }

    public void setLoadedFinished(boolean loadedFinished) {
        isLoadedFinished = loadedFinished;
    }
}
