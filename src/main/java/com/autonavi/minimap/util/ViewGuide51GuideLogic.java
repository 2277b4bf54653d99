/*
 * Decides how to open a scenic spot's voice guide through GuideSDK, depending on whether its order
 * is free, authorised or still needs buying. goGuide chooses the path. A free order starts the
 * full guide at once. For a paid order, a logged-in user first has the order authorised on a
 * background ViewGuideOrderSyncTask. Any other user starts an audition, and when it ends they are
 * asked to pay, log in and go through the same check. Buying goes through PoiOrder.doOrder with a
 * PoiOrderHandler, whose message 0 marks the order authorised and restarts the guide in full mode.
 * Dialog work is posted to the main thread and shares the single mProgressDialog field.
 */
package com.autonavi.minimap.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.order.PoiOrder;
import com.autonavi.jalnovio.order.PoiOrderManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.guide.IViewGuide;
import com.valvatec.explain.GuideSDK;
import com.valvatec.explain.interfaces.IAuditionCallBack;

public class ViewGuide51GuideLogic implements IViewGuide {

    /**
     * The spot whose 51Guide id and order drive every guide start made here.
     */
    private SoundViewsPot mSoundViewsPot = null;
    private Activity mActivity = null;
    private PoiOrderHandler mPoiOrderHanlder = null;
    /**
     * Main-looper handler, so dialog work posted from any thread runs on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The only waiting dialog. Each show replaces it, and dismiss hides it without clearing the
     * field.
     */
    private CustomWaitingDialog mProgressDialog = null;
    public ViewGuide51GuideLogic(Activity Activity, SoundViewsPot SoundViewsPot){
        mActivity = Activity;
        mSoundViewsPot = SoundViewsPot;
        mPoiOrderHanlder = new PoiOrderHandler(Looper.getMainLooper(),mActivity);
    }

    @Override
    public void goGuide() {
        LoginManager loginMgr=LoginManager.instance();
        // Order lookup for this spot under the GUIDE51 type; its free flag decides the first
        // branch.
        PoiOrder order=PoiOrderManager.getSpotPoiOrderByViewPot(mSoundViewsPot,PoiOrderManager.VIEWGUIDE_SVN_TYPE.GUIDE51);
       //判断该语音导览是否免费
        if(order.isFree()){
            // Free guides start with isF6Order true and a null callback, which goGuide51ViewGuide
            // replaces with an empty one.
            goGuide51ViewGuide(mSoundViewsPot.get51GuideID(), true,null);
        }else{
            //判断用户是否登录
            if(loginMgr.checkLogIn()){
                // The task requests authorisation off the main thread, then hands the refreshed
                // order to this listener on the main thread.
                ViewGuideOrderSyncTask task=new ViewGuideOrderSyncTask(new ViewGuideOrderSyncTask.OnPoiOrderListener(){

                    @Override
                    public void onStart(final ViewGuideOrderSyncTask task) {
                        showProgressDialog(
                            R.string.quering_order_info,
                            true,
                            new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog cancels the task. Its onCancelled then
                                    // calls onEnd, so the dialog is dismissed and onPoiOrder is
                                    // never called.
                                    task.cancel(true);
                                }
                            });
                    }

                    @Override
                    public void onEnd(ViewGuideOrderSyncTask task) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onPoiOrder(final PoiOrder order) {
                        //判断景区导览是否已经获得授权
                        if(order.isAuthed()||order.isFree()){
                            goGuide51ViewGuide(mSoundViewsPot.get51GuideID(), true,null);
                        }else{
                            //已经登录 但是未获得授权 进行购买
                            goGuide51ViewGuide(mSoundViewsPot.get51GuideID(), false,new IAuditionCallBack(){
                                @Override
                                public void auditionFinish() {
                                    CmccDialogBuilder.buildCommonDialog(
                                           mActivity,
                                           R.string.alert_tip, R.string.voice_unpaid_tip,
                                           com.valvatec.explain.R.string.cancel,R.string.go_paid ,
                                           null,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   LoginManager loginMgr=LoginManager.instance();
                                                   // A failed login does nothing, so the user is left
                                                   // with the audition only.
                                                   loginMgr.forceLogin(new LoginManager.LoginListener() {
                                                       @Override
                                                       public void onLoginSuccess() {
                                                           // A new handler carries this order and guide id. Its
                                                           // callback is null, so a restarted full guide gets
                                                           // an empty one.
                                                           PoiOrderHandler handle=new PoiOrderHandler(Looper.getMainLooper(),mActivity);
                                                           handle.setGuideData(order, mSoundViewsPot.get51GuideID(), null);
                                                           // The handler goes to doOrder; PoiOrderHandler acts
                                                           // only on a message whose what is 0.
                                                           order.doOrder(mActivity, handle);
                                                       }
                                
                                                       @Override
                                                       public void onLoginFailed() {
                                                       }; 
                                                   });
                                               }
                                           }
                                     ).show();
                                }
                            });
                        }
                    }
                });
                // execute runs onPreExecute on this thread before the background work starts, so
                // the progress dialog is requested first.
                task.execute(order);
            }else{
                //没有登录 进行购买
                goGuide51ViewGuide(mSoundViewsPot.get51GuideID(), false,new IAuditionCallBack(){
                    @Override
                    public void auditionFinish() {
                        CmccDialogBuilder.buildCommonDialog(
                               mActivity,
                               R.string.alert_tip, R.string.voice_unpaid_tip,
                               com.valvatec.explain.R.string.cancel,R.string.go_paid ,
                               null,
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       LoginManager loginMgr=LoginManager.instance();
                                       // After this login the order is checked again by a new
                                       // task, because its authorisation is unknown until then.
                                       loginMgr.forceLogin(new LoginManager.LoginListener() {
                                           @Override
                                           public void onLoginSuccess() {
                                               // Same listener flow as the logged-in branch, except
                                               // that an unauthorised order goes straight to
                                               // doOrder with no second audition.
                                               ViewGuideOrderSyncTask task=new ViewGuideOrderSyncTask(new ViewGuideOrderSyncTask.OnPoiOrderListener(){
                                                   @Override
                                                   public void onStart(final ViewGuideOrderSyncTask task) {
                                                       showProgressDialog(
                                                           R.string.quering_order_info,
                                                           true,
                                                           new DialogInterface.OnCancelListener() {
                        
                                                               @Override
                                                               public void onCancel(DialogInterface dialog) {
                                                                   task.cancel(true);
                                                               }
                                                           });
                                                   }
                        
                                                   @Override
                                                   public void onEnd(ViewGuideOrderSyncTask task) {
                                                       dismissProgressDialog();
                                                   }
                        
                                                   @Override
                                                   public void onPoiOrder(final PoiOrder order) {
                                                       //判断景区导览是否已经获得授权
                                                       if(order.isAuthed()||order.isFree()){
                                                           goGuide51ViewGuide(mSoundViewsPot.get51GuideID(), true,null);
                                                       }else{
                                                          //已经登录 但是未获得授权 进行购买
                                                           PoiOrderHandler handle=new PoiOrderHandler(Looper.getMainLooper(),mActivity);
                                                           handle.setGuideData(order, mSoundViewsPot.get51GuideID(), null);
                                                           order.doOrder(mActivity, handle);
                                                       }
                                                   }
                                               });
                                               // Executes with the order looked up at the start of
                                               // goGuide, which the anonymous classes captured.
                                               task.execute(order);
                                           }
                        
                                           @Override
                                           public void onLoginFailed() {
                                           }; 
                                       });
                                   }
                               }
                         ).show();
                    }
                });
            }
        }
    }
    
    private void goGuide51ViewGuide(final String _51GuideViewID, final boolean isF6Order, final IAuditionCallBack  callBack){
       GuideSDK guidesdk=GuideSDK.getInstance();
       // When GuideSDK.getInstance returns null the call does nothing, so no guide starts and no
       // callback fires.
       if(guidesdk!=null){
           IAuditionCallBack back=callBack;
           // A null callback is swapped for an empty one, so the SDK always receives a non-null
           // listener.
           if(back==null){
               back=new IAuditionCallBack(){
                   @Override
                   public void auditionFinish() {
                   }
               };
           }
           guidesdk.startGuideExplain(mActivity, _51GuideViewID, isF6Order,back);
       }
     }
     
     private void postUIRunable(Runnable r){
         // Runnables run in post order, so a dismiss posted after a show acts on the dialog that
         // the show created.
         mMainHandler.post(r);
     }
     
    protected void dismissProgressDialog(){
        // The field stays set after dismissing; the next show dismisses it again before building a
        // new one.
        postUIRunable(new Runnable(){
            @Override
            public void run() {
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }
            }
           
        });
    }
    
    private void showProgressDialog(final int waitMsg,final boolean isCancelAble,final DialogInterface.OnCancelListener onCancelListener){
        postUIRunable(new Runnable(){
            @Override
            public void run() {
                 // Any earlier dialog is dismissed and a new one is built, so the cancel
                 // listener always belongs to the current call.
                 if(mProgressDialog!=null){
                     mProgressDialog.dismiss();
                     mProgressDialog=null;
                 }
                 if(mProgressDialog==null){
                     mProgressDialog=CmccWaitingDialogBuilder.buildWaitingDialog(mActivity,waitMsg,isCancelAble,onCancelListener);
                 }
                 mProgressDialog.show();
            }
        });
    }
    
    /**
     * Handler tied to the activity through SafeHandler. It carries the order, guide id and
     * callback needed to restart the guide once buying completes.
     */
    class PoiOrderHandler extends SafeHandler<Activity>{
        
        private PoiOrder mPoiOrder = null;
        private String mViewID = null;
        private IAuditionCallBack mAuditionCallBack = null;
        
        public PoiOrderHandler(Looper looper ,Activity Activity) {
            super(looper, Activity);
        }
        public PoiOrderHandler(Activity container) {
            super(container);
        }
        public PoiOrderHandler(Handler.Callback callback, Activity Activity) {
            super(callback, Activity);
        }
        public PoiOrderHandler(Looper looper, Handler.Callback callback, Activity Activity) {
            super(looper, callback, Activity);
        }
        /**
         * Must be called before the order is placed, since handleMessage reads these fields and
         * does nothing while mPoiOrder is null.
         */
        public void setGuideData(final PoiOrder _PoiOrder, 
                                 final String _ViewID, 
                                 final IAuditionCallBack _auditionCallBack){
            mPoiOrder = _PoiOrder;
            mViewID = _ViewID;
            mAuditionCallBack = _auditionCallBack;
        }
        
        public PoiOrder getPoiOrder(){
            return mPoiOrder;
        }
        
        public String getViewID(){
            return mViewID;
        }
        
        public IAuditionCallBack getAuditionCallBack(){
            return mAuditionCallBack;
        }
        
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = getReference();
            // When getReference yields null, the message is dropped without touching the order.
            if(activity==null){
                return;
            }
            switch (msg.what) {
            // Only what 0 is handled; any other code falls through to here and is ignored.
            default:
                break;
            // 订购成功
            case 0:
                if(mPoiOrder!=null){
                    // The flag is set on this same object, so later isAuthed checks on it take the
                    // full-guide path.
                    mPoiOrder.setAuthed(true);
                    goGuide51ViewGuide(mViewID, true, mAuditionCallBack);
                }
                break;
            }
        }
    }
   
}
