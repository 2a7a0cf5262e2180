package com.sydalia.overseas.agents.service.event;

import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;

/**
 * A line group the user picked, posted under "select_line".
 */
public class LineSelectEvent {

    private final LineParent lineParent;

    /**
     * Holds the picked group as given; a null group is not rejected here.
     */
    public LineSelectEvent(LineParent lineParent) {
        this.lineParent = lineParent;
    }

    public LineParent getLineParent() {
        return lineParent;
    }
}
