// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto, not served here): how far TakePhoto
// shrinks a picture (longest side at most maxPixel, file at most maxSize bytes).
package com.jph.takephoto.compress;

public class CompressConfig {

    /**
     * Both limits start at 0 here, while the library's CompressConfig has non-zero defaults.
     */
    private int maxSize;
    private int maxPixel;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
