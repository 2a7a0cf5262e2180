/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.dalsaria.sydalia.provider.api;

public interface Marker {
}
