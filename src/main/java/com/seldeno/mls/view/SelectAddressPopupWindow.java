/*
 * Keeps three PickerView wheels chained: the city and district lists are filtered from the full
 * lists by the id of the item selected on the wheel above. Changing the province refills cities,
 * which refills districts; changing the city refills districts only. The constructor seeds each
 * wheel from the text its TextView already shows, and onClick writes names back only on confirm.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.DistrictModel;
import com.seldeno.mls.model.GetCitysModel;
import com.seldeno.mls.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with province, city and district wheels. The city wheel lists the cities of the
 * chosen province and the district wheel the districts of the chosen city. Confirm writes the
 * three names into their TextViews and reports the three ids (0 where a wheel is empty). The
 * wheels start at the names the TextViews already show.
 */
public class SelectAddressPopupWindow extends PopupWindow implements View.OnClickListener {

    private final TextView pTextView;
    private final TextView cTextView;
    private final TextView dTextView;
    private final List<ProvinceModel> provinces;
    private final List<GetCitysModel> allCities;
    private final List<DistrictModel> allDistricts;
    /**
     * Rebuilt on every fill and kept index-aligned with the names on the wheel, so a wheel's
     * selected index picks its model directly.
     */
    private final List<GetCitysModel> cities = new ArrayList<GetCitysModel>();
    private final List<DistrictModel> districts = new ArrayList<DistrictModel>();
    private final SelectResult selectResult;
    private final PickerView provinceView;
    private final PickerView cityView;
    private final PickerView districtView;

    public SelectAddressPopupWindow(Activity context, TextView pTextView, TextView cTextView,
            TextView dTextView, List<ProvinceModel> provinces, List<GetCitysModel> cities,
            List<DistrictModel> districts, SelectResult selectResult) {
        super(context);
        this.pTextView = pTextView;
        this.cTextView = cTextView;
        this.dTextView = dTextView;
        this.provinces = provinces;
        this.allCities = cities;
        this.allDistricts = districts;
        this.selectResult = selectResult;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_picker, null);
        provinceView = (PickerView) contentView.findViewById(R.id.picker_1);
        cityView = (PickerView) contentView.findViewById(R.id.picker_2);
        districtView = (PickerView) contentView.findViewById(R.id.picker_3);
        // The layout has five wheels and only the first three are used here.
        contentView.findViewById(R.id.picker_4).setVisibility(View.GONE);
        contentView.findViewById(R.id.picker_5).setVisibility(View.GONE);

        List<String> names = new ArrayList<String>();
        int start = 0;
        // If several provinces share the shown name the last one wins; with no match the wheel
        // starts at 0.
        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).getName());
            if (names.get(i).equals(pTextView.getText().toString())) {
                start = i;
            }
        }
        provinceView.setData(names);
        // setSelected clamps, so an empty province list leaves the index at 0.
        provinceView.setSelected(start);
        // Passes the shown names so the first fill matches the TextViews; the listeners below pass
        // null, which equals no name and so selects each refilled wheel's first item.
        fillCities(cTextView.getText().toString(), dTextView.getText().toString());
        provinceView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The selected index is read back from the wheel, so the name passed in is not
                // needed.
                fillCities(null, null);
            }
        });
        cityView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                fillDistricts(null);
            }
        });
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(this);

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Lists the chosen province's cities, selecting the one named cityName if present.
     */
    private void fillCities(String cityName, String districtName) {
        cities.clear();
        List<String> names = new ArrayList<String>();
        int start = 0;
        if (!provinces.isEmpty()) {
            long provinceId = provinces.get(provinceView.getSelected()).getId();
            for (GetCitysModel city : allCities) {
                long parent = city.getProvinceId();
                if (parent == provinceId) {
                    // start is taken before the add, so it is the index the city gets. Example: if
                    // the province's second matching city is named cityName, cities.size() is 1 at
                    // that point and start becomes 1.
                    if (city.getName().equals(cityName)) {
                        start = cities.size();
                    }
                    cities.add(city);
                    names.add(city.getName());
                }
            }
        }
        cityView.setData(names);
        // setData keeps an old index that is still in range, so this explicit call is what moves
        // the wheel to start.
        cityView.setSelected(start);
        fillDistricts(districtName);
    }

    /**
     * Lists the chosen city's districts, selecting the one named districtName if present.
     */
    private void fillDistricts(String districtName) {
        districts.clear();
        List<String> names = new ArrayList<String>();
        int start = 0;
        // With no cities the district wheel is emptied.
        if (!cities.isEmpty()) {
            long cityId = cities.get(cityView.getSelected()).getId();
            for (DistrictModel district : allDistricts) {
                long parent = district.getCityId();
                if (parent == cityId) {
                    if (district.getName().equals(districtName)) {
                        start = districts.size();
                    }
                    districts.add(district);
                    names.add(district.getName());
                }
            }
        }
        districtView.setData(names);
        districtView.setSelected(start);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the sheet; cancel leaves the TextViews and the listener untouched.
        dismiss();
        if (v.getId() == R.id.picker_confirm && !provinces.isEmpty()) {
            ProvinceModel province = provinces.get(provinceView.getSelected());
            long pid = province.getId();
            long cid = 0;
            long did = 0;
            pTextView.setText(province.getName());
            // City and district are cleared first so an empty wheel leaves them blank rather than
            // showing a name from another province.
            cTextView.setText("");
            dTextView.setText("");
            if (!cities.isEmpty()) {
                GetCitysModel city = cities.get(cityView.getSelected());
                cid = city.getId();
                cTextView.setText(city.getName());
            }
            if (!districts.isEmpty()) {
                DistrictModel district = districts.get(districtView.getSelected());
                did = district.getId();
                dTextView.setText(district.getName());
            }
            // cid and did stay 0 when their wheel is empty.
            selectResult.resultData(pid, cid, did);
        }
    }

    public interface SelectResult {
        void resultData(long pid, long cid, long did);
    }
}
