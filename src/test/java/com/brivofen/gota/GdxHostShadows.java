package com.brivofen.gota;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's stand-ins for what a device gives libGDX and Robolectric lacks: the engine's native
 * libraries, which the device loads from the app and which have no Arm build for the JVM, and
 * OpenGL ES 2.0. libGDX then builds its view, which never gets a surface, so nothing is drawn.
 */
public final class GdxHostShadows {

    private GdxHostShadows() {
    }

    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class Graphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Implements(className = "com.badlogic.gdx.backends.android.AndroidFragmentApplication", isInAndroidSdk = false)
    public static class FragmentApplication {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(className = "com.badlogic.gdx.backends.android.AndroidApplication", isInAndroidSdk = false)
    public static class Application extends ShadowActivity {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
