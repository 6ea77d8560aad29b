// Stand-in for the picker library (cn.qqtheme.framework, AndroidPicker), which is not served:
// wheels of province, city and (unless hidden) county; the city wheel follows the province,
// the county wheel the city. Submit hands the three on (null where a level has none).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends BasePicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private boolean hideCounty;
    private OnAddressPickListener listener;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        // The wheels here are Android NumberPickers from BasePicker, whereas the library's address
        // picker draws its own WheelView.
        provinceWheel = wheel();
        cityWheel = wheel();
        countyWheel = wheel();
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        fill(provinceWheel, names, 0);
        fillCities();
        provinceWheel.setOnValueChangedListener((wheel, old, now) -> fillCities());
        cityWheel.setOnValueChangedListener((wheel, old, now) -> fillCounties());
        row.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (!hideCounty) {
            row.addView(countyWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue());
    }

    private City city() {
        Province province = province();
        return province == null || province.getCities().isEmpty() ? null : province.getCities().get(cityWheel.getValue());
    }

    private County county() {
        City city = city();
        return hideCounty || city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(countyWheel.getValue());
    }

    private void fillCities() {
        Province province = province();
        List<City> cities = province == null ? new ArrayList<City>() : province.getCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        fill(cityWheel, names, 0);
        fillCounties();
    }

    private void fillCounties() {
        City city = city();
        List<County> counties = city == null ? new ArrayList<County>() : city.getCounties();
        String[] names = new String[counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getName();
        }
        fill(countyWheel, names, 0);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onAddressPicked(province(), city(), county());
        }
    }
}
