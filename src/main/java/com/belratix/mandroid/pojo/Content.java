package com.belratix.mandroid.pojo;

public class Content {}
