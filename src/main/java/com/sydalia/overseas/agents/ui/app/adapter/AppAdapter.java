/*
 * Concrete filtered adapter whose items are AppEntity objects, adding no behaviour of its own.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import com.sydalia.overseas.agents.ui.app.download.AppEntity;

public class AppAdapter extends SimpleFilteredAdapter<AppEntity> {
}
