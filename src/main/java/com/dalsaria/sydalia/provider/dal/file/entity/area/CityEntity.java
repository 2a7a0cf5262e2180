/*
 * Holds one city as parsed by Gson: the JSON key "name" fills cityName and "area" fills the list
 * of area names, while weatherCode has no annotation and so matches a JSON key spelled exactly
 * like the field.
 */
package com.dalsaria.sydalia.provider.dal.file.entity.area;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityEntity implements Serializable {
    @SerializedName("name")
    private String cityName;
    private String weatherCode;

    @SerializedName("area")
    private List<String> areas;


    public List<String> getAreas() {
        return areas;
    }

    public String getCityName() {
        return cityName;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    @Override
    public String toString() {
        // The printed label is "TCityBean", not the class name, so log searches must use that
        // text.
        return "TCityBean{" +
                "cityName='" + cityName + '\'' +
                ", weatherCode='" + weatherCode + '\'' +
                ", areas=" + areas +
                '}';
    }
}
