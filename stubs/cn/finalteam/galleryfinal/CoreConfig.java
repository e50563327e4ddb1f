// Stand-in for the GalleryFinal photo picker's configuration (the library is not served in a registry here).
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.widget.AbsListView;

/** What the picker needs: the context it starts from, its thumbnail loader and its grid's scroll listener. */
public class CoreConfig {
    final Context context;
    final ImageLoader imageLoader;
    final AbsListView.OnScrollListener scrollListener;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        scrollListener = builder.scrollListener;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private AbsListView.OnScrollListener scrollListener;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder a(AbsListView.OnScrollListener pauseOnScrollListener) {
            scrollListener = pauseOnScrollListener;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
