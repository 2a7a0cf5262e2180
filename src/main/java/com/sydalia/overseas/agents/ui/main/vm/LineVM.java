/*
 * Wraps a Line with two view-state values, a selected flag and a ping time, and is Serializable.
 */
package com.sydalia.overseas.agents.ui.main.vm;

import com.dalsaria.sydalia.provider.bll.vm.VM;
import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;

import java.io.Serializable;

public class LineVM extends VM<Line> implements Serializable {


    /**
     * 是否是当前选中线路
     */
    private boolean currentSelect;

    /**
     * 线路的延时时间
     */
    private double pingTime=Double.MAX_VALUE;

    public double getPingTime() {
        return pingTime;
    }

    public boolean isCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(boolean currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * Until set, pingTime stays Double.MAX_VALUE, which compares greater than any measured delay.
     */
    public void setPingTime(double pingTime) {
        this.pingTime = pingTime;
    }

    public LineVM(Line line) {
        super(line);
    }



}
