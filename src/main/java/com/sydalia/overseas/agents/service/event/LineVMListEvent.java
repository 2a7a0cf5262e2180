package com.sydalia.overseas.agents.service.event;

import com.sydalia.overseas.agents.ui.main.vm.LineVM;

import java.util.List;

/**
 * Every line with its measured latency, posted under "line_single".
 */
public class LineVMListEvent {

    private final List<LineVM> lineVMs;

    /**
     * Keeps the given list itself, so subscribers share it with the sender.
     */
    public LineVMListEvent(List<LineVM> lineVMs) {
        this.lineVMs = lineVMs;
    }

    public List<LineVM> getLineVMs() {
        return lineVMs;
    }
}
