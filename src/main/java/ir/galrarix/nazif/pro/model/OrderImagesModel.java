package ir.galrarix.nazif.pro.model;

/**
 * Holds the URL of one order image; the field is public and mutable.
 */
public class OrderImagesModel {
    public String image_url;

    public OrderImagesModel(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
