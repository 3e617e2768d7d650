/*
 * Stand-in for Play services' Api (com.google.android.gms:play-services-base), which no registry
 * here serves: the key of an API added to a GoogleApiClient, typed by its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
