// Stand-in for the GalleryFinal photo picker's theme (the library is not served in a registry here); the picker keeps its own plain look.
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

public class ThemeConfig {

    public static class Builder {
        public Builder a(Drawable drawable) {
            return this;
        }

        public Builder b(Drawable drawable) {
            return this;
        }

        public Builder a(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder g(int value) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
