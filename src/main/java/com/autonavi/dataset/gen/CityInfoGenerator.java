/*
 * Describes a City table of province and city names, region codes, coordinates, display level and
 * spellings, then generates its greenDAO entity and DAO into the cityinfo package. main builds the
 * schema, fills it through addRemind, and then writes the sources.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 作为City的生成类
 */
public class CityInfoGenerator {
    public static void main(String[] args) throws Exception {
        System.out.println("CityInfoGenerator is begin");
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.cityinfo");
        addRemind(schema);
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("CityInfoGenerator is done");
    }

    /**
     * Adds the City entity to the given schema. It must run before generateAll, because
     * generateAll emits only the entities already added to the schema.
     */
    private static void addRemind(Schema schema) {
        Entity city = schema.addEntity("City");
        city.addIdProperty().primaryKey().autoincrement().javaDocField("自增主键");
        city.addStringProperty("province").javaDocField("所在省名称");
        city.addStringProperty("city").javaDocField("市名称");
        // adcode and citycode each get a database index, so queries by either code do not need a
        // full table scan.
        city.addStringProperty("adcode").index().javaDocField("行政区域编码");
        city.addStringProperty("citycode").index().javaDocField("城市编码");
        city.addDoubleProperty("longitude").javaDocField("经度");
        city.addDoubleProperty("latitude").javaDocField("纬度");
        city.addIntProperty("level").javaDocField("显示等级");
        city.addStringProperty("shortSpell").javaDocField("简拼");
        city.addStringProperty("fullSpell").javaDocField("全拼");
        city.addStringProperty("version").javaDocField("版本号");
        city.implementsSerializable();
    }
}
