package com.belratix.mandroid.itf;

import android.webkit.JavascriptInterface;

class CPlusBJsInterface$2 {
	@JavascriptInterface
	public String _getOs() {
		return "android";
	}
}
