// Stand-in for TakePhoto's picture (org.devio.takephoto.model.TImage, not served): the file as
// taken or picked, and its compressed copy (empty when there is none).
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
