/*
 * Stand-in for Play Games' Player (play-services-games), which the registry does not serve. The
 * app only holds a field of this type.
 */
package com.google.android.gms.games;

/**
 * Empty, unlike the library's Player interface.
 */
public interface Player {
}
