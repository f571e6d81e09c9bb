package com.solrevio.shared;

/**
 * Resource IDs for the com.solrevio.shared package.
 */
public final class R {
    private R() {}
}
