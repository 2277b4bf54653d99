package com.belratix.mandroid.pojo;

public class OperatorInfo {}
