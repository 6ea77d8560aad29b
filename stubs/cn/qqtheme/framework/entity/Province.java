// Stand-in for the picker library's address entity (cn.qqtheme.framework, AndroidPicker), which
// is not served: a province of the address tree that the address picker shows.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A province of the address tree. */
public class Province {

    private String name;
    private List<City> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
