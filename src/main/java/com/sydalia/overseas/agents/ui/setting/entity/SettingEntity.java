/*
 * Holds a title and subtitle pair for a settings entry. Both start as empty strings rather than
 * null, and toString prints both inside single quotes.
 */
package com.sydalia.overseas.agents.ui.setting.entity;

public class SettingEntity {
    private String title = "";
    private String subTitle = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String toString() {
        return "SettingEntity{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
