/*
 * Default dialog callbacks that only dismiss the dialog; subclasses override whichever cases need
 * more.
 */
package com.valvatec.explain.interfaces;

import android.app.Dialog;
import android.view.View;

public class OnDialogClickListener{

    public  void  onConfirmClick(Dialog dg, View v){
        dg.dismiss();
    }

    public  void  onCancelClick(Dialog dg,View v){
        dg.dismiss();
    }

    public  void  onClickOutSide(Dialog dg){
        dg.dismiss();
    }

}
