/*
 * A one-method callback that takes a single int, usable as a lambda target.
 */
package com.mivorio.dev230101.app306154;

public interface IntCallback {
    void accept(int argument);
}
