/*
 * Callback with one method for a granted permission and one for a refused one.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionStatus {
    void agreed();

    void refused();
}
