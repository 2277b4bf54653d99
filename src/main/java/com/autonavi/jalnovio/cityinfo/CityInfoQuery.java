/*
 * Answers city lookups from the city table. A singleton built when the class loads holds its own
 * CityDataService, and most methods build greenDAO conditions on adcode, citycode or city name and
 * return one match. Because that service is created during class loading, CityDataService.init
 * must have run before this class is first used.
 */
package com.autonavi.jalnovio.cityinfo;

import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.dataset.dao.cityinfo.CityDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description：城市信息查询
 */
public class CityInfoQuery {

    private static CityInfoQuery _selft = new CityInfoQuery();
    CityDataService mDataService = CityDataService.newInstance();

    public static CityInfoQuery getInstance() {
        return _selft;
    }

    private CityInfoQuery() {
    }

    /**
     * 通过高德地图城市编号
     *
     * @param code adcode
     * @return 城市对象
     */
    public City queryByAdCode(String code) {
        return mDataService.getUnique(CityDao.Properties.Adcode, code);
    }

    /**
     * 通过高德地图城市编号进行模糊查询
     *
     * @param code adcode
     * @return 城市对象
     */
    public City queryByAdCodeVague(String code) {
        // Falls back from the exact code to a coarser form: '123456' is tried as is, then as
        // '123400', then as '120000'. The code needs at least four characters, or substring
        // throws.
        City city = mDataService.getUnique(CityDao.Properties.Adcode, code);

        if (city == null) {
            String excc = code.substring(0, code.length() - 2) + "00";
            city = mDataService.getUnique(CityDao.Properties.Adcode, excc);

            if (city == null) {
                // excc has the same length as code, so this keeps the first length-minus-four
                // characters of code.
                excc = code.substring(0, excc.length() - 4) + "0000";
                city = mDataService.getUnique(CityDao.Properties.Adcode, excc);
            }
        }

        return city;
    }

    public City queryByCityCode(String code) {
        return mDataService.getUnique(CityDao.Properties.Citycode, code);
    }

    /**
     * 通过编号查询（adcode 或 citycode）
     */
    public City queryByCode(String code) {
        QueryBuilder<City> builder = mDataService.getQueryBuilder();
        // Matches rows whose adcode or citycode equals the input, so one string serves for either
        // kind of code.
        builder.where(builder.or(CityDao.Properties.Adcode.eq(code),
                CityDao.Properties.Citycode.eq(code)));
        return mDataService.queryUnique(builder);
    }

    public List<City> loadAll() {
        return mDataService.loadAll();
    }

    public Map<String, List<City>> loadProvinceInfo() {
        // LinkedHashMap keeps provinces in the order they first appear in loadAll's result, and
        // each list keeps its cities in that same order.
        Map<String, List<City>> provinces = new LinkedHashMap<>();
        List<City> cities = loadAll();
        for (City city : cities) {
            String province = city.getProvince();
            List<City> list = provinces.get(province);
            if(list == null) {
                list = new ArrayList<>();
                provinces.put(province, list);
            }
            list.add(city);
        }
        return provinces;
    }

    /**
     * 根据城市名称查找 <br/>
     * 精确查找时只保留名称完全相同的城市 <br/>
     * 否则同时匹配名称完全相同的城市和名称后多一个字的城市，比如 滁州 ， 则检索 滁州市 等 <br/>
     * @param cityName 城市名称
     * @param isExact 是否进行精确查找
     * @return 城市对象
     */
    public City queryByCityName(String cityName, boolean isExact) {
        City city = null;
        QueryBuilder<City> builder = mDataService.getQueryBuilder();
        if(isExact) {
            builder.where(CityDao.Properties.City.eq(cityName));
        } else {
            // In SQL LIKE the underscore matches exactly one character, so 'AB' finds 'AB' and
            // 'ABC' but not 'ABCD'.
            builder.where(builder.or(CityDao.Properties.City.like(cityName + "_"),
                    CityDao.Properties.City.eq(cityName)));
        }

        city = mDataService.queryUnique(builder);

        return city;
    }
}
