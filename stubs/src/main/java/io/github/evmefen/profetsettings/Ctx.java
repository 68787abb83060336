/* Stand-in for ProfetSettings' frame context handed to previews, written from how this mod calls it: the time and the screen's sizes. */
package io.github.evmefen.profetsettings;

public final class Ctx {
    /** The screen's sizes in GUI pixels. */
    public static final class Sizes {
        /** The font's line height. */
        public final int fs;

        Sizes(int fs) {
            this.fs = fs;
        }
    }

    /** The frame's time in milliseconds. */
    public final long now;
    public final Sizes sz;

    Ctx(long now, Sizes sz) {
        this.now = now;
        this.sz = sz;
    }
}
