/*
 * Builds a greenDAO schema with a single CacheBean entity and writes its generated entity and DAO
 * sources. The entity has an auto-increment id, change and creation timestamps, and a string
 * payload with a name.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 缓存表的生成类
 */
public class BaseCacheGenerator {

    public static void main(String[] args) throws Exception {
        System.out.println("This is good");
        // The version becomes the schema version of the generated DaoMaster, and the package
        // decides where the generated classes are placed.
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.cache");
        Entity cacheGeneralEntity = schema.addEntity("CacheBean");
        cacheGeneralEntity.addIdProperty().primaryKey().autoincrement();
        cacheGeneralEntity.addLongProperty("date").javaDocField("更改日期");
        cacheGeneralEntity.addLongProperty("creatdate").javaDocField("创建日期");
        cacheGeneralEntity.addStringProperty("cache").javaDocField("缓存内容");
        cacheGeneralEntity.addStringProperty("name").javaDocField("缓存名字");
        cacheGeneralEntity.implementsSerializable();
        // The output path is relative to the working directory, so run this from the project root
        // or the files land somewhere else.
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("Generator Done");
    }

}
