/*
 * Generates the greenDAO RoadLiveDraftBean entity and DAO for draft road-condition posts. A post
 * holds its date, description, state, road id, road name and section, comma-separated picture
 * paths, a coordinate string and an admin code. Every step runs in main.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class RoadLiveShareDraftGenerator {
    public static void main(String[] args) throws Exception {
        System.out.println("begin generator");
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.roadlivesharedraft");
        Entity entity = schema.addEntity("RoadLiveDraftBean");
        entity.addIdProperty().primaryKey().autoincrement();
        entity.addLongProperty("date").javaDocField("提交日期");
        entity.addStringProperty("desc").javaDocField("提交的描述信息");
        // The state is a plain int with no constraint. RoadLiveDraftDataEntry.DRAFT_STATE provides
        // codes 1 to 3 for a road-live draft's send state.
        entity.addIntProperty("state").javaDocField("当前的提交状态");
        entity.addStringProperty("roadid").javaDocField("road id");
        entity.addStringProperty("roadname").javaDocField("road name");
        entity.addStringProperty("sectionname").javaDocField("section name for a road");
        entity.addStringProperty("picpaths").javaDocField("pics paths seprete by ,");
        entity.addStringProperty("lineString").javaDocField("current road's latitude and longtitude array");
        entity.addStringProperty("adcode").javaDocField("current road's admin Code");
        entity.implementsSerializable();
        // Output goes to the same ./app/src/main/java root as the other generators, each into its
        // own package.
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("Generator Done");
    }
}
