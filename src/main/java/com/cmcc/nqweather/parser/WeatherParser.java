/*
 * Parses the weather query response. The JSONObject constructor delegates to BasicParser, which
 * calls parseData with the body text. parseData locates data.weatherlist and turns each element
 * into a WeatherEntity with Gson. MyRequestBody is the outgoing request for the
 * "/weather/queryTrend" service, and its Parameter carries the phone number, region name and
 * channel.
 */
package com.cmcc.nqweather.parser;

import com.cmcc.nqweather.http.RequestBody;
import com.cmcc.nqweather.http.ResponseBody;
import com.cmcc.nqweather.model.WeatherEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气信息解析类
 *
 */
public class WeatherParser extends BasicParser<WeatherParser.ResultDataObject> {
    public WeatherParser(JSONObject xml) {
        super(xml);
    }

    public static final class MyRequestBody extends RequestBody {

        /**
         * Parameter is a non-static inner class, so it needs an enclosing instance to be created,
         * as in requestBody.new Parameter().
         */
        public class Parameter {
            public String phoneNumber;
            public String regionName;
            public String channel;
        }

        /**
         * This default Parameter is replaced when setParameter is called.
         */
        public Parameter parameter = new Parameter();

        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.method = "/weather/queryTrend";
            servReqInfo.intVer = "v1.0";
            servReqInfo.testFlag = "false";
            servReqInfo.system = "weather";
        }

        /**
         * Returns this so the call can be chained.
         */
        public MyRequestBody setParameter(Parameter p) {
            this.parameter = p;
            return this;
        }
    }

    public static final class ResultDataObject extends ResponseBody {
        /**
         * Stays null unless weatherlist is a non-empty array and every element converts.
         */
        public List<WeatherEntity> weatherDatas = null;
    }

    @Override
    public ResultDataObject parseData(String xmp) {
        // Return values: null if "data" is missing or null, or if parsing fails before it is read.
        // Otherwise an object whose weatherDatas is null when weatherlist is missing, null, not an
        // array or empty.
        ResultDataObject resultDataObject = null;
        try {
            JSONObject jsonObject = new JSONObject(xmp);
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                resultDataObject = new ResultDataObject();
                if (data.has("weatherlist") && !data.isNull("weatherlist")) {
                    JSONArray weatherlistdata = data.optJSONArray("weatherlist");
                    if (weatherlistdata != null && weatherlistdata.length() > 0) {
                        Gson gson = new Gson();
                        List<WeatherEntity> weatherEntities = new ArrayList<WeatherEntity>();
                        for (int i = 0; i < weatherlistdata.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // calling toString on it throws. The catch then returns the object
                            // already created with weatherDatas still null, so one bad element
                            // discards the whole list.
                            weatherEntities.add((WeatherEntity) gson.fromJson(weatherlistdata.optJSONObject(i).toString(), new TypeToken<WeatherEntity>() {
                            }.getType()));
                        }
                        resultDataObject.weatherDatas = weatherEntities;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDataObject;
    }
}
