package com.jalvedex.support;

/**
 * The object behind Papaya.registry. Nothing in the library registers or reads anything through
 * it yet, so it has no members.
 */
public final class ObjectRegistry {
}
