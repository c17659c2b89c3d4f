/*
 * Holds one tab's fixed tag, fragment class and arguments, plus a mutable fragment field that
 * starts null.
 */
package cc.velroro.hotapp.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Tab的信息
 * 
 *
 */
final class TabInfo {
    final String tag;
    final Class clazz;
    final Bundle args;
    Fragment fragment;

    TabInfo(String tag, Class clazz, Bundle args) {
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;
    }
}
