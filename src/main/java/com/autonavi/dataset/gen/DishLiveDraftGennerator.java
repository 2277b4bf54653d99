/*
 * Generates the greenDAO entity and DAO for DishLiveDraftBean, a stored draft of a restaurant
 * submission. The draft holds its date, state, description, restaurant id and name, the city
 * adcode, image paths and coordinates. main creates the schema, addRemind defines the columns, and
 * generateAll writes the code.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class DishLiveDraftGennerator {
    public static void main(String[] args) throws Exception {
        System.out.println("Gennerate begin");
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.dishlive");
        addRemind(schema);
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("this is done");
    }

    /**
     * No column is marked notNull, so every column other than the id may be stored as null. Image
     * paths are kept as one comma-joined string instead of a separate table, so readers must split
     * that string themselves.
     */
    private static void addRemind(Schema schema) {
        Entity dishLiveDraftBean = schema.addEntity("DishLiveDraftBean");
        dishLiveDraftBean.addIdProperty().primaryKey().autoincrement();
        //提交日期
        dishLiveDraftBean.addLongProperty("date").javaDocField("提交日期");
        //状态
        dishLiveDraftBean.addIntProperty("state").javaDocField("当前的提交状态");
        //提交的描述信息
        dishLiveDraftBean.addStringProperty("desc").javaDocField("提交的描述信息");
        //餐厅的POIID
        dishLiveDraftBean.addStringProperty("poiid").javaDocField("餐厅的POIID");
        //餐厅的名称
        dishLiveDraftBean.addStringProperty("poiname").javaDocField("餐厅的名称");
        //餐厅所在城市的adcode
        dishLiveDraftBean.addStringProperty("adcode").javaDocField("餐厅所在城市的adcode");
        //图片的路径，使用","隔开
        dishLiveDraftBean.addStringProperty("picpaths").javaDocField("图片的路径，使用\",\"隔开");
        //餐厅的经纬度序列
        dishLiveDraftBean.addStringProperty("poilatlng").javaDocField("餐厅的经纬度序列");
        // The generated bean implements java.io.Serializable, so instances can be written with
        // standard Java serialization.
        dishLiveDraftBean.implementsSerializable();
    }
}
