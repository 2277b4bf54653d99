/*
 * Generates the greenDAO NaviFromToBean entity and DAO. The entity records a route's start and end
 * names, their X and Y coordinates, and a creation time. main builds the schema, addEntry adds the
 * columns, and generateAll writes the classes.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class NaviFromtoGenerator {

    public static void main(String[] args) throws Exception {

        System.out.println("this is good");
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.navifromto");
        addEntry(schema);
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("this is done");
    }

    /**
     * Names and coordinates are notNull, so the generated bean holds the coordinates as primitive
     * longs. gentime is left nullable and maps to a Long that may be null.
     */
    private static void addEntry(Schema schema) {
        Entity naviFromToEntity = schema.addEntity("NaviFromToBean");
        naviFromToEntity.addIdProperty().primaryKey().autoincrement().javaDocField("自增主键");
        //起始点名称：
        naviFromToEntity.addStringProperty("startName").javaDocField("起始名称").notNull();
        //终点名称：
        naviFromToEntity.addStringProperty("endName").javaDocField("终点名称").notNull();
        //起始点X坐标：
        naviFromToEntity.addLongProperty("startX").javaDocField("起始点X坐标").notNull();
        //起始点Y坐标：
        naviFromToEntity.addLongProperty("startY").javaDocField("起始点Y坐标").notNull();
        //终点X坐标：
        naviFromToEntity.addLongProperty("endX").javaDocField("终点X坐标").notNull();
        //终点Y坐标：
        naviFromToEntity.addLongProperty("endY").javaDocField("终点Y坐标").notNull();
        //生成时间：
        naviFromToEntity.addLongProperty("gentime").javaDocField("生成时间");
        naviFromToEntity.implementsSerializable();
    }
}
