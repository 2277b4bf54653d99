package com.autonavi.baselib.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表字段注释标签
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbField {
	/**
	 * @see 标注在类字段上面，对应数据库表字段
	 * 
	 * @see 字段表述
	 */
	String name();

	/**
	 * @see 指示该字段是否为key字段；
	 * 
	 * @see 默认不是
	 */
	boolean isDbKey() default false;

	/**
	 * @see 指示该字段是否为元数据指示字段
	 * 
	 * @see 默认不是
	 */
	boolean isDbGenerate() default false;

	/**
	 * @see 指示该字段是否从其父类继承（父类包括基类）
	 * 
	 * @see 默认是,
	 * @see 若设为否，则获取子类字段时不包含父类中的该字段
	 */
	boolean inheritable() default true;
}
