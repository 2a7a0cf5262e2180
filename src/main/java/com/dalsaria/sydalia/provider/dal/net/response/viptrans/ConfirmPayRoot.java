package com.dalsaria.sydalia.provider.dal.net.response.viptrans;

import java.io.Serializable;

/**
 * Payment state of one order; status "1" means paid.
 */
public class ConfirmPayRoot implements Serializable {
    /**
     * Null when the field is absent. Comparing with "1".equals(status) then reads it as unpaid.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
