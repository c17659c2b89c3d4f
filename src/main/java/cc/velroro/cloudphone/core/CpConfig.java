/*
 * Wraps a native configuration object held as a long pointer, with setInt and sync calls forwarded
 * to native code. Building from a path creates the native object and takes ownership, so finalize
 * deletes it. Building from an existing pointer borrows it, so finalize never frees it.
 */
package cc.velroro.cloudphone.core;

public class CpConfig {
    /**
     * Set to true only by the path constructor; it decides whether finalize deletes the pointer.
     */
    boolean ownPtr = false;
    private final long nativePtr;

    public CpConfig(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public CpConfig(String path) {
        this.nativePtr = newCpConfig(path);
        this.ownPtr = true;
    }

    @Override
    protected void finalize() {
        if (ownPtr) {
            delete(nativePtr);
        }
    }

    public void sync() {
        sync(nativePtr);
    }

    public void setInt(String section, String key, int value) {
        setInt(nativePtr, section, key, value);
    }

    private native long newCpConfig(String path);
    private native void sync(long ptr);
    private native void delete(long ptr);
    private native void setInt(long ptr, String section, String key, int value);
}
