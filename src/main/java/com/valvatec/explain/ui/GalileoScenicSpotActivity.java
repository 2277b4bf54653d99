package com.valvatec.explain.ui;

/**
 * 伽利略类型景点的语音导览页，与达尔文景点同样展示和试听
 */
public class GalileoScenicSpotActivity extends DarwinScenicSpotActivity {
}
