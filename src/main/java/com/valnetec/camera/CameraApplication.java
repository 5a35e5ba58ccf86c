/*
 * Keeps two static tag lists: a local registry that register and unregister change without
 * locking, and lockedRegistry, changed only while holding a private lock.
 */
package com.valnetec.camera;

import com.cynedex.camerastyleos.BaseApplication;

import java.util.ArrayList;

public class CameraApplication extends BaseApplication {

    private static ArrayList registry = new ArrayList();
    private static Object lock = new Object();

    public static ArrayList getRegistry() {
        return registry;
    }

    public static void register(String tag) {
        // Duplicates are allowed; unregister removes just the first equal tag and does nothing if
        // it is absent.
        registry.add(tag);
    }

    public static void unregister(String tag) {
        registry.remove(tag);
    }

    // Works on the list inherited from BaseApplication, not on the local registry
    public static void addLocked(String tag) {
        synchronized (lock) {
            lockedRegistry.add(tag);
        }
    }

    public static void removeLocked(String tag) {
        synchronized (lock) {
            lockedRegistry.remove(tag);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
