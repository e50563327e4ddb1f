// Stand-in for the GalleryFinal photo picker's result item (the library is not served in a registry here).
package cn.finalteam.galleryfinal.model;

/** One chosen photo. */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
