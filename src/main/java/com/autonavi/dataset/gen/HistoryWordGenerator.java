/*
 * Generates the greenDAO HistoryWord entity and DAO for search history. Each row holds a modify
 * time, the searched word with an int type, and a place's country, province, city, address,
 * coordinates and ids. Everything happens in main: it defines the columns and then writes the
 * sources.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class HistoryWordGenerator {

    public static void main(String[] args) throws Exception {

        System.out.println("This is good");
        // The schema version is 2 here, while the other generators shown use 1. Each generator has
        // its own schema and package, so this number affects only the searchhistory DaoMaster.
        // Raising it makes the generated DevOpenHelper drop and recreate the tables on existing
        // databases.
        Schema schema = new Schema(2, "com.autonavi.dataset.dao.searchhistory");
        Entity historyWordEntity = schema.addEntity("HistoryWord");
        historyWordEntity.addIdProperty().primaryKey().autoincrement().javaDocField("primary key");
        historyWordEntity.addLongProperty("date").javaDocField("modify data");
        historyWordEntity.addStringProperty("word").javaDocField("the word name");
        historyWordEntity.addIntProperty("type").javaDocField("the word type");
        historyWordEntity.addStringProperty("countryName").javaDocField("the poi country name");
        historyWordEntity.addStringProperty("cityName").javaDocField("the poi city name");
        historyWordEntity.addStringProperty("cityCode").javaDocField("the poi city code");
        historyWordEntity.addStringProperty("provinceName").javaDocField("the poi province name");
        // Coordinates here are doubles, unlike the integer pixel coordinates in FavoriteBean and
        // the long coordinates in NaviFromToBean.
        historyWordEntity.addDoubleProperty("lat").javaDocField("the poi latitude");
        historyWordEntity.addDoubleProperty("lon").javaDocField("the poi longitude");
        historyWordEntity.addStringProperty("address").javaDocField("the poi address");
        historyWordEntity.addStringProperty("identification").javaDocField("the poi identification");
        historyWordEntity.addStringProperty("poiId").javaDocField("the poi id");
        historyWordEntity.implementsSerializable();
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("Generator Done");
    }
}
