/*
 * Collects a configuration result: two single values, a growing list of further values, and a
 * scene id and name. The scene id and name are settable but never read back here. The list is
 * created empty in the constructor.
 */
package com.cmcc.phonealert.dialreport.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfigResultBean {
    private String firstValue="";
    private String secondValue="";
    private List<String> values;
    private String sceneId="";
    private String sceneName="";

    public ConfigResultBean(){
        values=new ArrayList<>();
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public List<String> getValues() {
        return values;
    }

    public void addValue(String val) {
        // Empty strings are skipped. A null argument throws NullPointerException at equals.
        if(!val.equals("")) {
        	this.values.add(val);
        }
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
