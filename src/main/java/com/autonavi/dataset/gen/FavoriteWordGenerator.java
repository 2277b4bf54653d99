/*
 * Generates the greenDAO FavoriteBean entity and DAO for saved places. A saved place has a
 * uniqueness key, a place id, name and address, integer pixel coordinates, a free-form extra
 * field, and creation and modification times. main builds the schema, addEntry fills it, and
 * generateAll writes the classes.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class FavoriteWordGenerator {
    public static void main(String[] args) throws Exception {
        System.out.println("Start Generating");
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.favorite");
        addEntry(schema);
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("Generate Done");
    }

    /**
     * Every column except id and extra is notNull. The generated code therefore maps the numeric
     * columns to primitive fields and the strings to NOT NULL columns, and inserting a null string
     * fails. md5key is not declared unique, so the database does not block duplicate keys.
     */
    private static void addEntry(Schema schema) {
        Entity favBeanEntity = schema.addEntity("FavoriteBean");
        favBeanEntity.addIdProperty().primaryKey().autoincrement().javaDocField("自增主键");
        //确定POI唯一性的键
        favBeanEntity.addStringProperty("md5key").javaDocField("确定POI唯一性的键").notNull();
        //POIID
        favBeanEntity.addStringProperty("oid").javaDocField("POIid").notNull();
        //POI名字
        favBeanEntity.addStringProperty("oname").javaDocField("POI名字").notNull();
        //POI地址
        favBeanEntity.addStringProperty("address").javaDocField("POI地址").notNull();
        //POI经度
        favBeanEntity.addIntProperty("longitude").javaDocField("POI经度(像素坐标)").notNull();
        //POI纬度
        favBeanEntity.addIntProperty("latitude").javaDocField("POI纬度(像素坐标)").notNull();
        //额外信息
        favBeanEntity.addStringProperty("extra").javaDocField("POI的额外信息，最好使用json数据，这样就可以扩展了");
        //生成时间
        favBeanEntity.addLongProperty("gentime").javaDocField("当前数据的生成时间，指加入到数据库的时间").notNull();
        //修改时间
        favBeanEntity.addLongProperty("modifytime").javaDocField("当前数据的修改时间，只当前数据进行修改的时间，例如update").notNull();
        favBeanEntity.implementsSerializable();
    }
}
