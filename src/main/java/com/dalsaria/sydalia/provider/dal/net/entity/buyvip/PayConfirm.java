/*
 * Carries a payment confirmation result: polling settings plus a list of orders, each an
 * OrderlistBean pairing an order number with a status string, with no checks on any field.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.buyvip;

import java.io.Serializable;
import java.util.List;

public class PayConfirm implements Serializable {

    /**
     * Kept as a String, unlike pollnum which is an int, so callers must parse it themselves.
     */
    private String pollinterval;
    private int pollnum;
    private List<OrderlistBean> orderlist;


    public String getPollinterval() {
        return pollinterval;
    }

    public int getPollnum() {
        return pollnum;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object; it is
     * null until setOrderlist is called.
     */
    public List<OrderlistBean> getOrderlist() {
        return orderlist;
    }


    public void setPollinterval(String pollinterval) {
        this.pollinterval = pollinterval;
    }

    public void setPollnum(int pollnum) {
        this.pollnum = pollnum;
    }

    public void setOrderlist(List<OrderlistBean> orderlist) {
        this.orderlist = orderlist;
    }

    public static class OrderlistBean implements Serializable {

        private String orderno;
        private String status;

        public String getOrderno() {
            return orderno;
        }

        public String getStatus() {
            return status;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }


        public void setStatus(String status) {
            this.status = status;
        }
    }
}
