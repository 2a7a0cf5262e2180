/*
 * Declares one call that emits the list of download app entities for a given box string.
 */
package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;

import io.reactivex.Observable;

import java.util.List;

public interface AppApi {
    Observable<List<PhrikeAppEntity>> getDownloadApps(String box);
}
