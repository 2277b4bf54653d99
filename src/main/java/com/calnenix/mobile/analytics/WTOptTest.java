/*
 * Models one Optimize test: its server and database identifiers, its factors and conversions, and
 * an absolute expiration time. fromJson builds a test from a server project object. It reads
 * factors and conversion events from "body", identifiers from "params", and a cache lifetime from
 * the pre-script. As side effects, it sets the session's visitor id and saves cookies through the
 * store. save inserts or updates the test row, then saves its factors under that row id and saves
 * its conversions. loadFactors reads factors back and links each to this test.
 */
package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Optimize test with its factors and conversions.
 */
public class WTOptTest {
    /**
     * Database row id; save overwrites it, so a test built by fromJson holds 0 here until saved.
     */
    protected long identifier;
    protected long projectIdentifier;
    protected int experimentId;
    protected int runId;
    protected String testType;
    protected int testId;
    protected String testAlias;
    /**
     * Absolute expiry in epoch milliseconds as fromJson computes it; the constructor stores its
     * ttl argument here as given.
     */
    protected double expirationTime;
    protected String projectLocation;
    protected String personalizedId;
    /**
     * Null for tests built by the constructor until loadFactors runs; every test fromJson returns
     * has a list, possibly empty.
     */
    protected List<WTOptFactor> factors;
    /**
     * Stays null when the server sent no conversion events or an empty list, and save then skips
     * conversions.
     */
    protected List<WTOptConversion> conversions;
    protected String guid;
    protected WTOptProject project;

    /**
     * Status that save uses for its lookups and copies to every factor it saves.
     */
    String cacheStatus;

    /**
     * Leaves factors and conversions null, so loadFactors must run before save or before
     * areFactorsReady can return true.
     */
    WTOptTest(long idProject, long idTest, String guid, String projectLocation, int idExperiment, int idRun, String alias, int testId, String testType, String personalizedId, double ttl, String cacheStatus) {
        this.projectIdentifier = idProject;
        this.identifier = idTest;
        this.guid = guid;
        this.projectLocation = projectLocation;
        this.experimentId = idExperiment;
        this.runId = idRun;
        this.testId = testId;
        this.testAlias = alias;
        this.testType = testType;
        this.personalizedId = personalizedId;
        this.expirationTime = ttl;
        this.cacheStatus = cacheStatus;
    }

    protected WTOptTest() { }

    /**
     * Columns of a stored test
     */
    public enum WTTestColumn {
        /**
         * Column positions 0 to 10 of a stored test row; value() returns the position.
         */
        WTTestColumnIdentifier(0),
        WTTestColumnGuid(1),
        WTTestColumnProjectIdentifier(2),
        WTTestColumnProjectTypeId(3),
        WTTestColumnTestId(4),
        WTTestColumnExperimentId(5),
        WTTestColumnTestAlias(6),
        WTTestColumnExpiration(7),
        WTTestColumnProjectLocation(8),
        WTTestColumnProjectId(9),
        WTTestColumnPersonalizedId(10);

        private int _value;

        WTTestColumn(int _value) {
            this._value = _value;
        }

        protected int value() {
            return this._value;
        }
    }

    /**
     * Builds a WTOptTest instance from JSONObject data
     * @param data generated JSONObject data
     * @return newly built WTOptTest
     */
    static WTOptTest fromJson(JSONObject data, String projectLocation, String cacheStatus) {
        // Returns null whenever a required part fails to parse, so callers get either a full test
        // or nothing.
        WTOptTest result = new WTOptTest();

        JSONArray factors = null;
        JSONObject conversions = null;
        ArrayList<WTOptFactor> allFactors = new ArrayList<WTOptFactor>();
        JSONObject bodyObject, paramsObject;
        try {
            // body is required, and a missing body throws and leads to null; params is optional.
            bodyObject = data.getJSONObject("body");
            paramsObject = data.has("params") ? data.getJSONObject("params") : null;

            if (bodyObject.has("factors")) {
                factors = bodyObject.getJSONArray("factors");
                // getString on an array returns its JSON text, so an empty array equals "[]" and
                // is treated as no factors.
                if ("[]".equals(bodyObject.getString("factors"))) {
                    factors = null;
                    WTCoreLog.debug("testWithDictionary, factor is []");
                }
            }

            if (bodyObject.has("conversionEvents")) {
                // A non-empty conversionEvents value must be a JSON object; otherwise
                // getJSONObject throws and the whole test is dropped.
                if (bodyObject.getString("conversionEvents").equals("[]")) {
                    conversions = null;
                    WTCoreLog.debug("testWithDictionary, conversion is []");
                } else {
                    conversions = bodyObject.getJSONObject("conversionEvents");
                }
            }

            if (factors != null) {
                for (int i = 0; i < factors.length(); i++) {
                    JSONObject factorObj = factors.getJSONObject(i);
                    // Each factor's value is itself a JSON array encoded as a string. An empty
                    // string logs and skips that group, and a missing "value" or "name" drops the
                    // test.
                    String factorsString = factorObj.getString("value");
                    String factorsName = factorObj.getString("name");
                    if (factorsString != null && factorsString.length() != 0) {
                        JSONArray factorsArray = new JSONArray(factorsString);
                        // parseFactors returns null when a group fails to parse; that group is
                        // skipped and the other groups are kept.
                        ArrayList<WTOptFactor> factorList = parseFactors(factorObj, factorsArray, cacheStatus);
                        if (factorList != null && !factorList.isEmpty()) {
                            allFactors.addAll(factorList);
                        }
                    }
                    else {
                        WTCoreLog.debug("testWithDictionary, " + factorsName + " factor value is null");
                    }
                }
            }
        }catch(Exception e){
            WTCoreLog.error("testWithDictionary, Failed to parse test JSONObject:", e);
            return null;
        }

        // Every test fromJson returns has a non-null factor list, even when no group produced a
        // factor.
        result.factors = allFactors;

        Iterator<String> keys= null;
        if (conversions != null) {
            keys= conversions.keys();
        }
        if(keys != null){
            result.conversions = parseConversions(keys, conversions);
        }
        try {
            // params is read only when it has a guid; without one, every id field keeps its
            // default of null or 0.
            if (paramsObject != null && paramsObject.has("guid")) {
                if (paramsObject.has("guid")) {
                    result.guid = paramsObject.getString("guid");
                }
                if (paramsObject.has("r_type")) {
                    result.testType = paramsObject.getString("r_type");
                }
                if (paramsObject.has("r_personalizedID")) {
                    result.personalizedId = paramsObject.getString("r_personalizedID");
                }
                if (paramsObject.has("r_runID")) {
                    result.runId = paramsObject.getInt("r_runID");
                }
                if (paramsObject.has("r_testID")) {
                    result.testId = paramsObject.getInt("r_testID");
                }
                if (paramsObject.has("r_experimentID")) {
                    result.experimentId = paramsObject.getInt("r_experimentID");
                }
                if (paramsObject.has("testAlias")) {
                    result.testAlias = paramsObject.getString("testAlias");
                }
                // A systemUID becomes the session's visitor id; with no session, the whole test is
                // dropped.
                if (paramsObject.has("systemUID")) {
                    WTDataCollector dataCollector = WTDataCollector.getInstance();
                    dataCollector.getSession();
                    if (null == dataCollector.getSession()) {
                        WTCoreLog.debug("Session is null");
                        return null;
                    } else {
                        dataCollector.getSession().setVisitorId(paramsObject.getString("systemUID"));
                    }
                }
            }

            Object prescriptObj = null;
            if (bodyObject.has("preScript")) {
                prescriptObj = bodyObject.get("preScript");
            }

            // 14 * 24 * 60 * 60 * 1000 is 1,209,600,000 ms, computed in int arithmetic, which
            // still fits, then widened to double.
            double cacheLifetime = 14 * 24 * 60 * 60 * 1000;// 14 days by milliseconds

            // The pre-script may be a JSON object or a string holding one; in either form only a
            // positive cacheLifetime replaces the default.
            if (prescriptObj != null) {
                if (prescriptObj instanceof JSONObject) {
                    try {
                        JSONObject jsonObject = (JSONObject) prescriptObj;

                        // In the object form, a missing cacheLifetime makes getDouble throw; the
                        // error is logged and the default is kept.
                        if (0 < jsonObject.getDouble("cacheLifetime"))
                            cacheLifetime = jsonObject.getDouble("cacheLifetime");
                    } catch (Exception e) {
                        WTCoreLog.error("Error building JSONObject prescript", e);
                    }
                } else {
                    String prescriptString = null;
                    if (prescriptObj instanceof String) {
                        prescriptString = (String) prescriptObj;
                    }

                    // Strings that do not start with "{", and values of other types, keep the
                    // default lifetime.
                    if (prescriptString != null && prescriptString.startsWith("{")) {
                        try {
                            JSONObject jsonObject = new JSONObject(prescriptString);
                            if (jsonObject.has("cacheLifetime") && (0 < jsonObject.getDouble("cacheLifetime"))) {
                                cacheLifetime = jsonObject.getDouble("cacheLifetime");
                            }
                        } catch (Exception e) {
                            WTCoreLog.error("Error building JSONObject prescript", e);
                        }
                    }
                }
            }

            double updateTimeoutMillis = ((Double) WTCoreConfigSetting.OPTIMIZE_TESTS_UPDATE_TIMEOUT_MILLISECONDS.getValue()).doubleValue();
            // The lifetime is never shorter than the update timeout: with a lifetime of 60000 and
            // a timeout of 300000, the test expires 300000 ms from now.
            cacheLifetime = Math.max(cacheLifetime, updateTimeoutMillis);
            result.expirationTime = System.currentTimeMillis() + cacheLifetime;
        } catch (Exception e){
            WTCoreLog.error("testWithDictionary, Failed to parse test(instanceof) JSONObject:", e);
            return null;
        }

        // A null location leaves the field null, because result was freshly built.
        if(projectLocation != null){
            result.projectLocation = projectLocation;
        }
        JSONObject cookies;
        try{
            // Cookies are saved under the test alias during parsing, before the test itself is
            // saved, and a failure here drops the test.
            if(bodyObject.has("cookies")) {
                cookies = bodyObject.getJSONObject("cookies");
                WTOptimizeManager sharedOptimizeManager = WTOptimizeManager.getSharedInstance();
                WTOptStore store = sharedOptimizeManager.getStore();
                store.saveCookies(cookies, result.testAlias);
            }
        }catch(Exception e){
            WTCoreLog.error("testWithDictionary, Failed to parse test(dictionary) JSONObject:"+e.getMessage());
            return null;
        }

        result.cacheStatus = cacheStatus;
        return result;
    }

    /**
     * Loads factors from the local database
     * @param database
     */
    protected void loadFactors(WTOptDatabase database) {
        // Always loads factors with the "current" status.
        loadFactorsByStatus(database, "current");
    }

    /**
     * Loads factors by status from the local database
     * @param database
     * @param status
     */
    void loadFactorsByStatus(WTOptDatabase database, String status) {
        // Replaces any factors already held, including those parsed by fromJson.
        factors = database.getFactorsByTestId(this.identifier, status);

        // Assign back reference to factor
        for(WTOptFactor factor : factors) {
            // The back reference lets each factor reach its owning test.
            factor.test = this;
        }
    }

    /**
     * Save current test to database
     * @param db reference to the database
     */
    protected void save(WTOptDatabase db) {
        // Save test first
        WTOptTest tempTest = db.getTestByGuid(this.guid, cacheStatus);
        // Looks for an existing row first by guid, then by runId through getTestByTestId, both
        // under this cache status; a match is updated, otherwise a new row is inserted.
        if(tempTest == null) {
            tempTest = db.getTestByTestId(this.runId, cacheStatus);
        }
        if(tempTest == null) {
            db.insertTest(this.guid, this.projectIdentifier, this.runId, this.experimentId, this.testType, this.testId, this.testAlias, this.expirationTime, this.projectLocation, this.personalizedId, cacheStatus);
            // After an insert, the row id is taken as the largest test id the database reports.
            this.identifier = db.getMaxTestId();
        } else {
            this.identifier = tempTest.identifier;
            db.updateTest(this.guid, this.projectIdentifier, this.runId, this.experimentId, this.testType, this.testId, this.testAlias, this.expirationTime, this.projectLocation, this.personalizedId, this.identifier, cacheStatus);
        }

        // Save factors next
        for(WTOptFactor factor : factors) {
            // Factors are saved after the test so each one carries the test's row id and cache
            // status.
            factor.testIdentifier = this.identifier;
            factor.cacheStatus = cacheStatus;
            factor.save(db);
        }

        if (conversions != null) {
            for (WTOptConversion conv : conversions) {
                // Conversions are saved as they are, without a test id being set here.
                conv.save(db);
            }
        }
    }

    /**
     * Are all of the factors done downloading?
     * @return true if ready, false otherwise
     */
    protected boolean areFactorsReady() {
        // Null factors count as not ready, while an empty list counts as ready because no factor
        // is waiting.
        if (factors == null) {
            return false;
        }
        for (WTOptFactor f : factors) {
            if (!f.isDownloaded()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Parse factors from JSONObjects
     *
     * @param factorObj  the factor object data was pulled from
     * @param factorsArray  an array of the json object data
     * @return array of factors
     */
    private static ArrayList<WTOptFactor> parseFactors(JSONObject factorObj, JSONArray factorsArray, String cacheStatus) {
        ArrayList<WTOptFactor> factorList = new ArrayList<WTOptFactor>();
        WTOptFactor factor = null;
        try{
            for(int i = 0; i < factorsArray.length(); i++){
                JSONObject valuesObj = factorsArray.getJSONObject(i);
                Iterator<String> potentialIdIterator = valuesObj.keys();
                // Only the first key of each element is used, as the factor id, with its value as
                // content. For example, {"17":"v"} under operation 4 gives an image factor with id
                // "17".
                if(potentialIdIterator.hasNext()) {
                    String potentialId = potentialIdIterator.next();
                    Object potentialValue = valuesObj.get(potentialId);

                    // The group's operation code picks the factor class: 3 switching, 0
                    // multivariate, 4 image; any other code skips the element. A value of the
                    // wrong type throws ClassCastException, which only fromJson catches, so the
                    // whole test is dropped.
                    switch(factorObj.getInt("operation")) {
                        case 3:
                            // Integer values use the Integer constructor, and all other values are
                            // cast to String.
                            if (potentialValue instanceof Integer) {
                                factor = new WTOptSwitchingFactor((Integer) potentialValue,
                                        factorObj.getString("name"), potentialId);
                            } else {
                                factor = new WTOptSwitchingFactor((String) potentialValue,
                                        factorObj.getString("name"), potentialId);
                            }
                            break;
                        case 0:
                            factor = new WTOptMultivariateFactor((JSONObject) potentialValue,
                                    factorObj.getString("name"), potentialId, cacheStatus);
                            break;
                        case 4:
                            factor = new WTOptImageFactor(((String) potentialValue),
                                    factorObj.getString("name"), potentialId, cacheStatus);
                            break;
                        default:
                            factor = null;
                            break;
                    }

                    if (factor != null)
                        factorList.add(factor);
                }
            }
        }catch(JSONException e){
            // Any JSON error discards the whole group, including factors already built for it.
            WTCoreLog.error("initializeFactorsList, Failed to parse test JSONObject:", e);
            return null;
        }

        return factorList;
    }

    /**
     * Parse conversions from JSONObjects
     *
     * @param keys  keys in the json object data
     * @param conversions   json object data used for conversions
     * @return array of conversions
     */
    static List<WTOptConversion> parseConversions(Iterator<String> keys, JSONObject conversions){
        List<WTOptConversion> conversionList = new ArrayList<WTOptConversion>();
        try {
            while(keys.hasNext()) {
                String id = keys.next();
                // Only object entries become conversions, keyed by their id; other values are
                // skipped.
                if(conversions.get(id) instanceof JSONObject)
                    conversionList.add(new WTOptConversion((JSONObject)conversions.get(id), id));
            }
        }catch (JSONException e){
            WTCoreLog.error("testWithDictionary, Failed to parse test JSONObject for conversions:" , e);
            // A JSON error drops all conversions, leaving the test's conversions null.
            return null;
        }

        return conversionList;
    }
}
