/*
 * Serializable bean carrying one string, down_file, through a getter and setter that store and
 * return it unchanged.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.netspeed;

import java.io.Serializable;

public class NetSpeedFileEntity implements Serializable {
    private String down_file;

    public String getDown_file() {
        return down_file;
    }

    public void setDown_file(String down_file) {
        this.down_file = down_file;
    }

}
