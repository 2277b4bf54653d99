package com.autonavi.dataset.base;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据服务基类：在子类给出的greenDAO Dao上做通用的增删改查
 */
public abstract class BaseDataService<T> {

    public abstract AbstractDao getDataDao();

    @SuppressWarnings("unchecked")
    private AbstractDao<T, ?> dao() {
        return (AbstractDao<T, ?>) getDataDao();
    }

    public long insert(T data) {
        return dao().insert(data);
    }

    public void update(T data) {
        dao().update(data);
    }

    public void delete(T data) {
        dao().delete(data);
    }

    /**
     * 删除各属性都等于对应值的数据
     */
    public void delete(Property[] properties, Object[] values) {
        QueryBuilder<T> qb = getQueryBuilder();
        for (int i = 0; i < properties.length; i++) {
            qb.where(properties[i].eq(values[i]));
        }
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public void deleteAll() {
        dao().deleteAll();
    }

    /**
     * 删除属性等于value的所有数据
     */
    public void deleteAll(Property property, Object value) {
        getQueryBuilder().where(property.eq(value)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public long count() {
        return dao().count();
    }

    public List<T> loadAll() {
        return dao().loadAll();
    }

    /**
     * 按属性排序查询所有数据
     *
     * @param isAsc true为升序，false为降序
     */
    public List<T> loadAllByOrder(Property property, boolean isAsc) {
        QueryBuilder<T> qb = getQueryBuilder();
        if (isAsc) {
            qb.orderAsc(property);
        } else {
            qb.orderDesc(property);
        }
        return query(qb);
    }

    /**
     * 第一条数据，没有则为null
     */
    public T first() {
        List<T> list = getQueryBuilder().limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean has(Property property, Object value) {
        return getQueryBuilder().where(property.eq(value)).count() > 0;
    }

    public List<T> get(Property property, Object value) {
        return query(getQueryBuilder().where(property.eq(value)));
    }

    /**
     * 查询各属性都等于对应值的数据
     */
    public List<T> get(Property[] properties, Object[] values) {
        QueryBuilder<T> qb = getQueryBuilder();
        for (int i = 0; i < properties.length; i++) {
            qb.where(properties[i].eq(values[i]));
        }
        return query(qb);
    }

    /**
     * 第一条属性等于value的数据，没有则为null
     */
    public T getUnique(Property property, Object value) {
        return firstOf(get(property, value));
    }

    public T getUnique(Property[] properties, Object[] values) {
        return firstOf(get(properties, values));
    }

    public QueryBuilder<T> getQueryBuilder() {
        return dao().queryBuilder();
    }

    public List<T> query(QueryBuilder<T> qb) {
        return qb.list();
    }

    /**
     * 查询结果的第一条，没有则为null
     */
    public T queryUnique(QueryBuilder<T> qb) {
        return firstOf(query(qb));
    }

    private T firstOf(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
