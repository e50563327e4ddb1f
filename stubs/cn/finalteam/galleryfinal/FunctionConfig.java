// Stand-in for the GalleryFinal photo picker's option set (the library is not served in a registry here); the options have no effect.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {
        public Builder a(boolean value) {
            return this;
        }

        public Builder b(boolean value) {
            return this;
        }

        public Builder c(boolean value) {
            return this;
        }

        public Builder d(boolean value) {
            return this;
        }

        public Builder e(boolean value) {
            return this;
        }

        public Builder f(boolean value) {
            return this;
        }

        public Builder g(boolean value) {
            return this;
        }

        public Builder h(boolean value) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
