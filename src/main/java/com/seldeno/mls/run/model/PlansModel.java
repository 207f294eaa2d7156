/*
 * Holds three configuration values as raw JSON strings and parses one of them into a typed model
 * each time its getter is called. The setters store the text unchanged. getKmConfig and
 * getFrequencyConfig build a min/max pair plus a list of RangeModel entries, while
 * getDepositConfig builds only a min/max pair. Any JSONException from malformed text or a missing
 * key yields null, and because each call parses afresh, edits to a returned model are not kept.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansModel implements Serializable {

    private String kmConfig;

    private String frequencyConfig;

    private String depositConfig;

    /**
     * Example: {"min":1,"max":10,"range":[{"min":1,"max":5,"value":2.5}]} gives min 1, max 10 and
     * one range from 1 to 5 with value 2.5; drop "range" and the whole result is null.
     */
    public KmConfigModel getKmConfig() {
        KmConfigModel kmConfigModel = null;
        try {
            JSONObject kmConfigJson = new JSONObject(kmConfig);
            JSONArray rangeArray = kmConfigJson.getJSONArray("range");
            kmConfigModel = new KmConfigModel();
            kmConfigModel.setMax(kmConfigJson.getInt("max"));
            kmConfigModel.setMin(kmConfigJson.getInt("min"));
            List<RangeModel> rangeModelList = new ArrayList<RangeModel>();
            for (int i = 0; i < rangeArray.length(); i++) {
                // The cast expects every range element to be an object; any other element type
                // raises ClassCastException, which the catch below does not handle.
                JSONObject object = (JSONObject) rangeArray.get(i);
                RangeModel rangeModel = new RangeModel();
                rangeModel.setMax(object.getInt("max"));
                rangeModel.setMin(object.getInt("min"));
                rangeModel.setValue(object.getDouble("value"));
                rangeModelList.add(rangeModel);
            }
            kmConfigModel.setRange(rangeModelList);
        } catch (JSONException e) {
            // Reset so that a model built before the failure is not returned half filled.
            kmConfigModel = null;
        }
        return kmConfigModel;
    }

    public void setKmConfig(String kmConfig) {
        this.kmConfig = kmConfig;
    }

    public FrequencyConfigModel getFrequencyConfig() {
        FrequencyConfigModel frequencyConfigModel = null;
        try {
            JSONObject frequencyJson = new JSONObject(frequencyConfig);
            JSONArray frequencyJsonArray = frequencyJson.getJSONArray("range");
            frequencyConfigModel = new FrequencyConfigModel();
            List<RangeModel> rangeModels = new ArrayList<RangeModel>();
            for (int i = 0; i < frequencyJsonArray.length(); i++) {
                JSONObject object = (JSONObject) frequencyJsonArray.get(i);
                RangeModel rangeModel = new RangeModel();
                rangeModel.setMax(object.getInt("max"));
                rangeModel.setMin(object.getInt("min"));
                rangeModel.setValue(object.getDouble("value"));
                rangeModels.add(rangeModel);
            }
            // Here min and max are read after the range loop, the reverse of getKmConfig, but in
            // both methods a failure at any point discards the whole model.
            frequencyConfigModel.setMin(frequencyJson.getInt("min"));
            frequencyConfigModel.setMax(frequencyJson.getInt("max"));
            frequencyConfigModel.setRange(rangeModels);
        } catch (JSONException e) {
            frequencyConfigModel = null;
        }
        return frequencyConfigModel;
    }

    public void setFrequencyConfig(String frequencyConfig) {
        this.frequencyConfig = frequencyConfig;
    }

    /**
     * Only min and max are read; any other keys in the deposit text are ignored.
     */
    public DepositConfigModel getDepositConfig() {
        DepositConfigModel depositConfigModel = null;
        try {
            JSONObject depositJson = new JSONObject(depositConfig);
            depositConfigModel = new DepositConfigModel();
            depositConfigModel.setMin(depositJson.getInt("min"));
            depositConfigModel.setMax(depositJson.getInt("max"));
        } catch (JSONException e) {
            depositConfigModel = null;
        }
        return depositConfigModel;
    }

    public void setDepositConfig(String depositConfig) {
        this.depositConfig = depositConfig;
    }

}
