// Stand-in for the picker library's address entity (cn.qqtheme.framework, AndroidPicker), which
// is not served: a county of a city.
package cn.qqtheme.framework.entity;

public class County {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
