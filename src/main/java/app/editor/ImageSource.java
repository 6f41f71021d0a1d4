package app.editor;

import java.awt.Image;
import java.net.URL;

/**
 * Pairs an image with a URL.
 */
public class ImageSource {

    public ImageSource(final Image image, final URL url) {
        this.image = image;
        this.url = url;
    }

    public Image getImage() {
        return image;
    }

    public URL getUrl() {
        return url;
    }

    public boolean isEmpty() {
        return url == null && image == null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ImageSource that = (ImageSource) o;

        // When both URLs are set, their external forms alone decide equality. Otherwise the images
        // are compared, so an object with a URL can equal one without.
        if (url != null && that.url != null) {
            return url.toExternalForm().equals(that.url.toExternalForm());
        } else {
            return image != null ? image.equals(that.image) : that.image == null;
        }
    }

    @Override
    public int hashCode() {
        // equals compares URLs when both are set and images otherwise, so neither field gives a hash
        // that agrees with it for every pair; a constant keeps equal objects in the same bucket.
        return 0;
    }

    private Image image;
    private URL url;
}
