/*
 * Callback fired with the offline navigation data item a row button acts on.
 */
package com.autonavi.jalnovio.offlinenavi;

import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataBean;

public  interface AdaterButtonListenter {
	public  void  onDownCity( final OfflineNaviDataBean item);
}
