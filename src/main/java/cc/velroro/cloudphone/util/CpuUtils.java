/*
 * Reports NEON support by delegating to a native hasNeon check.
 */
package cc.velroro.cloudphone.util;

public class CpuUtils {

    public boolean isNeonSupported() {
        return hasNeon();
    }

    private native boolean hasNeon();
}
