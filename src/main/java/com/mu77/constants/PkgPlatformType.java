/*
 * Package regions: value() returns 1 for HOME and 2 for OVERSEA.
 */
package com.mu77.constants;

public enum PkgPlatformType {
    HOME(1),
    OVERSEA(2);

    private int value = 0;

    private PkgPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
