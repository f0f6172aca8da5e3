// Stand-in for TakePhoto's result (org.devio.takephoto.model.TResult, not served): the picture
// a take or pick gave.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
