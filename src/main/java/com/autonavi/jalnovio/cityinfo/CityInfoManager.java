/*
 * Keeps the city table filled. updateCityInfo starts a check task that counts rows in the
 * background and then, on the UI thread, launches an import of the bundled citylist.city asset, a
 * server update, or nothing. The import runs when the table is empty, and the server update runs
 * when it has rows and DisclaimerConfig's value is false. All three tasks share the manager's one
 * CityDataService, and because the constructor opens the database, init must run after
 * CityDataService.init.
 */
package com.autonavi.jalnovio.cityinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.requester.commen.UpdateCityInfoRequester;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.dataset.dao.cityinfo.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Description：城市信息管理
 */
public class CityInfoManager {
    /**
     * Set by init and returned by getInstance; getInstance gives null before init.
     */
    private static CityInfoManager _self = null;
    private final static String CITY_FILE_NAME = "citylist.city";
    private CityDataService mDataService = null;
    private Context mContext = null;

    private CityInfoManager(Context context) {
        mDataService = CityDataService.newInstance();
        mContext = context;
    }

    public static void init(Context context) {
        _self = new CityInfoManager(context);
    }

    public static final CityInfoManager getInstance() {
        return _self;
    }

    /**
     * 如果本地城市信息为空则读取城市本地csv文件异步导入数据库，如果非空则根据免责声明配置决定是否从服务器更新城市信息
     */
    public void updateCityInfo() {
        CheckUpdateCityAsyncTask task = new CheckUpdateCityAsyncTask(mContext, mDataService);

        AsyncTaskExecutor.execute(task);
    }

    static class ReadCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Void> {
        public ReadCityAsyncTask(Context context, CityDataService service) {
            super(context, service);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream isCity;
            try {
                isCity = mContext.getAssets().open(CITY_FILE_NAME);
                BufferedReader bfReader = new BufferedReader(new InputStreamReader(isCity, "UTF-8"));
                String line;
                City tempt = null;
                List<City> dataset = new LinkedList<>();
                // Lines that processCity rejects come back null and are skipped, so the import
                // keeps only rows with enough fields.
                while ((line = bfReader.readLine()) != null) {
                    tempt = processCity(line);

                    if (tempt != null) {
                        dataset.add(tempt);
                    }
                }
                isCity.close();
                // The table is replaced only after the whole file is read; if opening or reading
                // throws IOException, the method returns before this and the table stays as it
                // was.
                mDataService.updateAll(dataset);
            } catch (IOException e) {
                return null;
            }
            return null;
        }

        /**
         * The default city, and with it the located city until a fix comes, is read once the table
         * holds the cities: on a first start it was read from the empty table.
         */
        @Override
        protected void onPostExecute(Void result) {
            SwitchedCurrentCityHelp.getInstance().init(mContext);
        }

        /**
         * Splits a comma-separated line into at least nine fields: province, city, adcode,
         * citycode, level, a longitude-latitude pair split on whitespace, short spell, full spell
         * and version. Fewer than nine fields gives null. For example, 'A,B,123456,0001,2,116.5
         * 39.9,ab,abcd,3' gives level 2, longitude 116.5 and latitude 39.9. A coordinate field
         * with only one part leaves both coordinates unset, and a non-numeric level throws
         * NumberFormatException.
         */
        private City processCity(String line) {
            City city = null;
            String[] tempts = line.split("\\,");
            if (tempts.length >= 9) {
                city = new City();
                city.setProvince(tempts[0]);              //省
                city.setCity(tempts[1]);                  //城市
                city.setAdcode(tempts[2]);
                city.setCitycode(tempts[3]);
                city.setLevel(Integer.parseInt(tempts[4]));
                String[] geoPoint = tempts[5].split("\\s");
                if(geoPoint.length >= 2) {
                    city.setLongitude(Double.parseDouble(geoPoint[0]));  //经度
                    city.setLatitude(Double.parseDouble(geoPoint[1]));   //纬度
                }
                city.setShortSpell(tempts[6]);
                city.setFullSpell(tempts[7]);
                city.setVersion(tempts[8]);
            }
            return city;
        }
    }

    static class UpdateCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Void> {
        public UpdateCityAsyncTask(Context context, CityDataService service) {
            super(context, service);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Version '0' is sent when the table is empty. On the path from the check task the
            // table has rows, so the first row's version is sent, which the import takes from the
            // ninth CSV field.
            String version = "0";
            if (mDataService.count() > 0) {
                version = mDataService.first().getVersion();
            }

            List<City> cityList = null;

            try {
                UpdateCityInfoRequester requester = new UpdateCityInfoRequester(mContext, version);
                HttpResponseAp<List<City>> response = requester.request();
                // Only a non-null response with a non-empty list replaces the table. A null
                // response, a null or empty list, or an IOException all fall through to the
                // failure log and keep the existing rows.
                if (response != null) {
                    if (response.getInput() != null) {
                        cityList = response.getInput();
                        if (cityList.size() > 0) {
                            Log.d("City", "update from net");
                            mDataService.updateAll(cityList);
                            return null;
                        }
                    }
                }
            } catch (IOException e) {
            }

            Log.d("City", "update failed by net");
            return null;
        }
    }

    /**
     * Decides in the background which update to run, then starts it from onPostExecute, which runs
     * on the UI thread.
     */
    static class CheckUpdateCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Integer> {
        private static final int UPDATE_UNNECESSARY = 0;
        private static final int UPDATE_FROM_NET = 1;
        private static final int UPDATE_FROM_LOCAL = 2;

        public CheckUpdateCityAsyncTask(Context context, CityDataService service) {
            super(context, service);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // An empty table is checked before the disclaimer setting, so a first start always
            // imports the local file.
            if (mDataService.count() <= 0) {
                return UPDATE_FROM_LOCAL;
            } else if (!DisclaimerConfig.instance().getConfig()) {
                return UPDATE_FROM_NET;
            } else {
                return UPDATE_UNNECESSARY;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // doInBackground only returns one of the three constants, so the unboxed switch never
            // receives null.
            switch (integer) {
                case UPDATE_FROM_LOCAL:
                    updateCityInfoFromLocal();
                    break;
                case UPDATE_FROM_NET:
                    updateCityInfoFromNet();
                    break;
                case UPDATE_UNNECESSARY:
                    break;
            }
        }

        private void updateCityInfoFromLocal() {
            ReadCityAsyncTask task = new ReadCityAsyncTask(mContext, mDataService);
            AsyncTaskExecutor.execute(task);
        }

        private void updateCityInfoFromNet() {
            UpdateCityAsyncTask task = new UpdateCityAsyncTask(mContext, mDataService);
            AsyncTaskExecutor.execute(task);
        }
    }

    /**
     * Carries the context used for assets and requests and the shared data service, so every
     * subclass works on the session the manager opened.
     */
    static abstract class BaseUpdateCityAsyncTask<Param, Progress, Result>
            extends AsyncTask<Param, Progress, Result> {
        protected CityDataService mDataService = null;
        protected Context mContext;

        public BaseUpdateCityAsyncTask(Context context, CityDataService service) {
            mContext = context;
            mDataService = service;
        }
    }
}
