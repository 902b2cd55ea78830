/* Stand-in for GDT's com.qq.e.comm.pi.AdData: the bound ad's pattern type (the stand-in's are 1, image and text). */
package com.qq.e.comm.pi;

public final class AdData {

    private final int patternType;

    public AdData(int patternType) {
        this.patternType = patternType;
    }

    public int getAdPatternType() {
        return patternType;
    }
}
