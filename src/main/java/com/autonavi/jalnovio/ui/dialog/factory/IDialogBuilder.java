/*
 * Contract for builders that return a configured Dialog subtype from build().
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.app.Dialog;

public interface IDialogBuilder<TDialog extends Dialog> {
	TDialog build();
}
