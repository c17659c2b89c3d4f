/*
 * Read-only view of a native payload object held by its pointer. The rate, MIME type and string
 * form are fetched from native code on every call, and this class never frees the pointer.
 */
package cc.velroro.cloudphone.core;

public class PayloadType {

    protected final long nativePtr;

    protected PayloadType(long ptr) {
        nativePtr = ptr;
    }

    public int getRate() {
        return getRate(nativePtr);
    }

    public String getMime() {
        return getMime(nativePtr);
    }

    @Override
    public String toString() {
        return toString(nativePtr);
    }

    private native int getRate(long ptr);
    private native String getMime(long ptr);
    private native String toString(long ptr);
}
