/*
 * Reads the whole region tree from a raw JSON resource once, in onCreate, into nested Region lists
 * kept in provinces. Each wheel's value is an index into a list. The province wheel indexes
 * provinces, the city wheel indexes the chosen province's children, and the county wheel indexes
 * the chosen city's children. The value listeners keep that chain consistent by refilling the
 * lower wheels, each reset to its first entry, and onClick walks the same chain to find the chosen
 * regions.
 */
package com.prilemex.pp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker: three wheels for province, city and county, filled from the region list in
 * res/raw (each entry an id and a name, with its cities, and their counties, nested). Turning a
 * wheel refills the wheels after it. "OK" hands the three names and ids to the OnAddressCListener
 * and closes the dialog; "Cancel" just closes it.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private NumberPicker np_province, np_city, np_area;
    private List<Region> provinces = new ArrayList<>();
    private OnAddressCListener onAddressCListener;

    public interface OnAddressCListener {
        void onClick(String province, String city, String area, String provinceid, String cityid, String areaid);
    }

    public ChangeAddressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android only accepts window features before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.views_change_address_dialog);
        np_province = (NumberPicker) findViewById(R.id.np_views_province);
        np_city = (NumberPicker) findViewById(R.id.np_views_city);
        np_area = (NumberPicker) findViewById(R.id.np_views_area);
        findViewById(R.id.btn_views_address_sure).setOnClickListener(this);
        findViewById(R.id.btn_views_address_cancel).setOnClickListener(this);
        // The wheels are filled top-down: each lower wheel shows the children of the entry now
        // selected above it, which right after fill is index 0.
        provinces = readRegions();
        fill(np_province, provinces);
        fill(np_city, selected(np_province, provinces).children);
        fill(np_area, selected(np_city, selected(np_province, provinces).children).children);
        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets both lower wheels to their first entries; this relies on
                // every province having at least one city.
                List<Region> cities = provinces.get(newVal).children;
                fill(np_city, cities);
                fill(np_area, cities.get(0).children);
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the county wheel changes here; the province is read from its wheel's
                // current value.
                fill(np_area, provinces.get(np_province.getValue()).children.get(newVal).children);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener hears OK only; Cancel, or OK with no listener set, just closes the dialog.
        if (v.getId() == R.id.btn_views_address_sure && onAddressCListener != null) {
            Region province = selected(np_province, provinces);
            Region city = selected(np_city, province.children);
            Region area = selected(np_area, city.children);
            onAddressCListener.onClick(province.name, city.name, area.name, province.id, city.id, area.id);
        }
        dismiss();
    }

    /**
     * Valid because fill gives every wheel the range 0 to size - 1, so a wheel's value is a list
     * index.
     */
    private static Region selected(NumberPicker picker, List<Region> list) {
        return list.get(picker.getValue());
    }

    private static void fill(NumberPicker picker, List<Region> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).name;
        }
        // The old names go first, so a shorter list never meets a larger maximum.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
        // Set last, after the range setters, so the wheel stops at both ends of the list instead
        // of wrapping round.
        picker.setWrapSelectorWheel(false);
    }

    private List<Region> readRegions() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            HttpRequest.copy(context.getResources().openRawResource(R.raw.views_region), out);
            // An I/O or JSON error becomes an unchecked exception, so a broken region list stops
            // onCreate rather than leaving the wheels empty.
            return parse(new JSONArray(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("region list unreadable", e);
        }
    }

    /**
     * Recursive: each level becomes a list in array order. An entry without children keeps the
     * empty list from Region, so a county is a Region with no children. A missing id or name
     * throws JSONException.
     */
    private static List<Region> parse(JSONArray array) throws JSONException {
        List<Region> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Region region = new Region();
            region.id = object.getString("id");
            region.name = object.getString("name");
            if (object.has("children")) {
                region.children = parse(object.getJSONArray("children"));
            }
            list.add(region);
        }
        return list;
    }

    private static class Region {
        String id;
        String name;
        /**
         * Never null: parse only replaces it when the entry has children.
         */
        List<Region> children = new ArrayList<>();
    }
}
