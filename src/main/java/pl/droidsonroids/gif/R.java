package pl.droidsonroids.gif;

/**
 * Automatic generated R.java
 */
public final class R {

    public static final class attr {
        public static final int freezesAnimation = 2130903072;
        public static final int gifSource = 2130903073;
        public static final int isOpaque = 2130903075;
        public static final int loopCount = 2130903083;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        private styleable() {
        }

        public static final int[] GifTextureView = {0x7f030021, 0x7f030023};
        public static final int[] GifView = {0x7f030020, 0x7f03002b};
    }
}
