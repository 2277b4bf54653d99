/*
 * Generates the greenDAO Remind entity and DAO for bus reminders. A reminder stores its commute
 * type, weekdays, time window, how many stops ahead to alert, SMS and enabled flags, and the bus
 * id, line, station and city. main builds the schema, addRemind defines the entity, and
 * generateAll writes the code.
 */
package com.autonavi.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 作为Remind的生成类
 */
public class RemindGenerator {
    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.autonavi.dataset.dao.remind");
        addRemind(schema);
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
        System.out.println("this is done");
    }

    /**
     * Several values are strings whose format appears only in their docs. remindMark is 0 for
     * going to work or 1 for leaving, week is a comma-separated day list such as 1,2,3,4,5, and
     * startTime is HH:mm such as 06:30. Nothing here checks these formats.
     */
    private static void addRemind(Schema schema) {
        Entity remindEntry = schema.addEntity("Remind");
        remindEntry.addIdProperty().primaryKey().autoincrement().javaDocField("自增主键");
        remindEntry.addStringProperty("remindMark").javaDocField("提醒标识（0:上班、1:下班）");
        remindEntry.addStringProperty("week").javaDocField("星期标识（1,2,3,4,5,6,7）");
        remindEntry.addStringProperty("startTime").javaDocField("开始时间(06:30)");
        remindEntry.addStringProperty("endTime").javaDocField("结束时间");
        remindEntry.addIntProperty("interval").javaDocField("距离几站提醒");
        remindEntry.addBooleanProperty("smsMode").javaDocField("是否短信提醒");
        remindEntry.addBooleanProperty("effective").javaDocField("是否有效");
        remindEntry.addStringProperty("busid").javaDocField("公家车ID");
        remindEntry.addStringProperty("line").javaDocField("线路");
        remindEntry.addStringProperty("station").javaDocField("站点");
        remindEntry.addStringProperty("disStation").javaDocField("距离站点");
        remindEntry.addStringProperty("cityCode").javaDocField("城市");
        remindEntry.addStringProperty("extra").javaDocField("一些额外的备注信息");
        remindEntry.implementsSerializable();
    }
}
