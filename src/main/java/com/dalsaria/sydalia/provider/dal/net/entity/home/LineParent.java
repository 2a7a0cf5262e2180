/*
 * Groups a list of Line entries under a type id and type name, with an optional subtitle, and
 * prints all four in toString.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.home;

import java.io.Serializable;
import java.util.List;

public class LineParent implements Serializable {


    /**
     * Two named values for typeid. Nothing in this class checks that typeid holds one of them, and
     * an unset typeid reads 0, the same as TYPE_AUTO.
     */
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_LINES = 1;

    private int typeid;
    private String typename;
    private List<Line> list;

    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public List<Line> getList() {
        return list;
    }


    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setList(List<Line> list) {
        this.list = list;
    }


    /**
     * The list part prints through List.toString, which calls toString on each Line, and shows
     * null when no list was set.
     */
    @Override
    public String toString() {
        return "LineParent{" +
                "typeid=" + typeid +
                ", typename='" + typename + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", list=" + list +
                '}';
    }
}
