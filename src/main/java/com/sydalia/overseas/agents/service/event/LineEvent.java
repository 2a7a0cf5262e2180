package com.sydalia.overseas.agents.service.event;

import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;

/**
 * The best line the line service picked, posted under "DEFAULT_LINE".
 */
public class LineEvent {

    private final Line line;

    /**
     * No null check: subscribers get whatever line the sender passed.
     */
    public LineEvent(Line line) {
        this.line = line;
    }

    public Line getLine() {
        return line;
    }
}
