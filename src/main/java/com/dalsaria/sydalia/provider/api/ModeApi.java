/*
 * Exposes a single read of the stored integer mode type.
 */
package com.dalsaria.sydalia.provider.api;

public interface ModeApi {

    int getModeType();

}
