/*
 * Holds one province as parsed by Gson, with JSON "name" filling provinceName and "city" filling a
 * list of CityEntity, so a province's cities and their areas nest two levels deep.
 */
package com.dalsaria.sydalia.provider.dal.file.entity.area;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProvinceEntity implements Serializable {

    @SerializedName("name")
    private String provinceName;
    @SerializedName("city")
    private List<CityEntity> citys;


    public List<CityEntity> getCitys() {
        return citys;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCitys(List<CityEntity> citys) {
        this.citys = citys;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        // Each city is printed through CityEntity's own toString, under the label "TProvinceBean".
        return "TProvinceBean{" +
                "provinceName='" + provinceName + '\'' +
                ", citys=" + citys +
                '}';
    }
}
