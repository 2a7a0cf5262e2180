package com.sydalia.overseas.agents.service.event;

import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;

import java.util.List;

/**
 * The line groups the line service loaded, posted under "line_parent".
 */
public class LineParentEvent {

    private final List<LineParent> lineParents;

    /**
     * The list is kept as passed, not copied, so later changes by the sender show through.
     */
    public LineParentEvent(List<LineParent> lineParents) {
        this.lineParents = lineParents;
    }

    public List<LineParent> getLineParents() {
        return lineParents;
    }
}
