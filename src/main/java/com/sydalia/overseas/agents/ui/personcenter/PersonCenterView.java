/*
 * Marker interface adding no methods to Viewer; the activity implements it.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.mvp.base.viewer.Viewer;

public interface PersonCenterView extends Viewer {
}
