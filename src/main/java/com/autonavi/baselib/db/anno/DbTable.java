package com.autonavi.baselib.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表注释标签，标注在实体类上
 * 
 * @see 作用：<br>
 *      1：若父类被标注，则父类中可继承的字段也属于该类；<br>
 *      2：若任一字段的类型类被标注时，则把该字段作为关系字段；<br>
 *      3：被标注的类，其field若以DbField标注，将对应数据表字段；<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
	/**
	 * @see 数据库表名称
	 * 
	 * @see 必须存在
	 */
	String name();

}
