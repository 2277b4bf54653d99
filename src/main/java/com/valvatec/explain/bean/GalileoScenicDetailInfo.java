package com.valvatec.explain.bean;

/**
 * 伽利略类型景点的详情
 */
public class GalileoScenicDetailInfo extends ScenicDetail {
}
