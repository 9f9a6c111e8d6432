/*
 * Builds a non-cancelable AlertDialog through chained setters and shows it on the main thread. The
 * constructor creates one AlertDialog.Builder, and the set* methods add a title, an icon, a
 * message and one, two or three buttons to it. Setters without the Str suffix treat their string
 * arguments as resource names looked up through ResLoader, while the Str variants use the text as
 * given. Each button calls the matching method of the stored listener, if there is one, and then
 * cancels the dialog. The static showForMessage and showForName helpers build a one-button tip on
 * the Activity's UI thread, and a Context that is not an Activity shows nothing.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.gh.utils.ResLoader;

public class GHTip {

    /**
     * show() displays nothing unless this is an Activity that is not finishing.
     */
    private Context context;
    /**
     * All setters write to this one builder, so a later button setter replaces an earlier button
     * of the same kind; for example, setOnSingleListener after setOnDoubleListener replaces the
     * positive button but keeps the negative one.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * The button callbacks read these fields when clicked, not when they are set, so the listener
     * stored last for a kind is the one called.
     */
    private SingleListener singleListener;
    private DoubleListener doubleListener;
    private ThreeListener threeListener;
    /**
     * This handler is bound to the main looper, so show() can be called from a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GHTip(Context context){
        this.context = context;
        init();
    }

    private void init(){
        mBuilder = new AlertDialog.Builder(context);
        mBuilder.create();
        // Back presses and touches outside the dialog do not close it, so only a button closes the
        // tip.
        mBuilder.setCancelable(false);
    }


    /**
     * titleStr is a resource name, not display text.
     */
    public GHTip setTitle(String titleStr){
        mBuilder.setTitle(ResLoader.getString(context,titleStr));
        return this;
    }

    public GHTip setIcon(int resId){
        mBuilder.setIcon(ResLoader.getDrawable(context,resId));
        return this;
    }

    public GHTip setMessage(String messageStr){
        mBuilder.setMessage(ResLoader.getString(context,messageStr));
        return this;
    }

    /**
     * Unlike setMessage, the message is used as given, without a resource lookup.
     */
    public GHTip setMessageStr(String message){
        mBuilder.setMessage(message);
        return this;
    }

    public void show(){
        // If the Activity is finishing or the context has no window, show() returns quietly and no
        // dialog is attached.
        if(!(context instanceof Activity) || ((Activity)context).isFinishing()){
            return;
        }

        // The post runs later even on the main thread, and the finishing check is not repeated
        // when it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mBuilder.show();
            }
        });
    }

    /** Shows msg as it is with an OK button ("gh_confirm") that closes the tip. */
    public static void showForMessage(Context context, String msg) {
        // The cast to SingleListener picks the listener overload, so OK only closes the tip.
        showForMessage(context, msg, (SingleListener) null);
    }

    /** With finish true, OK also finishes the Activity the tip is shown on. */
    public static void showForMessage(final Context context, String msg, boolean finish) {
        // The cast to Activity runs only when OK is clicked, and the listener overload shows
        // nothing for a non-Activity context, so the cast is never reached with another context
        // type.
        showForMessage(context, msg, finish ? () -> ((Activity) context).finish() : null);
    }

    /** Builds and shows the tip on the main thread, so it may be called from any thread. */
    public static void showForMessage(final Context context, final String msg, final SingleListener listener) {
        // A non-Activity context is dropped without any error or fallback.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> new GHTip(context).setMessageStr(msg).setOnSingleListener("gh_confirm", listener).show());
        }
    }

    /** Shows the string resource resName. */
    public static void showForName(Context context, String resName) {
        // The resource is resolved here, and the resulting text is then passed on unchanged.
        showForMessage(context, ResLoader.getString(context, resName));
    }

    public static void showForName(Context context, String resName, boolean finish) {
        showForMessage(context, ResLoader.getString(context, resName), finish);
    }

    /**
     * positiveText is a resource name; a click calls onPositive first and then cancels the dialog.
     */
    public GHTip setOnSingleListener(String positiveText,SingleListener positiveListener){
        this.singleListener = positiveListener;
        mBuilder.setPositiveButton(ResLoader.getString(context,positiveText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(singleListener != null){
                    singleListener.onPositive();
                }
                // cancel() called from code still closes the dialog even though the builder is not
                // cancelable.
                dialog.cancel();
            }
        });
        return this;
    }

    public GHTip setOnSingleListenerStr(String positiveText,SingleListener positiveListener){
        this.singleListener = positiveListener;
        mBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(singleListener != null){
                    singleListener.onPositive();
                }
                dialog.cancel();
            }
        });
        return this;
    }

    /**
     * Both texts are resource names; the negative button is set first, then the positive one.
     */
    public GHTip setOnDoubleListener(String negativeText,String positiveText,DoubleListener listener){
        this.doubleListener = listener;
        mBuilder.setNegativeButton(ResLoader.getString(context,negativeText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(doubleListener != null){
                    doubleListener.onNegative();
                }
                dialog.cancel();
            }
        }).setPositiveButton(ResLoader.getString(context,positiveText),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(doubleListener != null){
                    doubleListener.onPositive();
                }
                dialog.cancel();
            }
        });

        return this;
    }

    public GHTip setOnDoubleListenerStr(String negativeText,String positiveText,DoubleListener listener){
        this.doubleListener = listener;
        mBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(doubleListener != null){
                    doubleListener.onNegative();
                }
                dialog.cancel();
            }
        }).setPositiveButton(positiveText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(doubleListener != null){
                    doubleListener.onPositive();
                }
                dialog.cancel();
            }
        });

        return this;
    }

    /**
     * The arguments come in the order positive, negative, neutral, while setOnThreeListenerStr
     * takes negative, neutral, positive, so callers switching between them must reorder the texts.
     */
    public GHTip setOnThreeListener(String positiveText, String negativeText, String neutralText, ThreeListener listener){
        this.threeListener = listener;

        mBuilder.setPositiveButton(ResLoader.getString(context,positiveText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onPositive();
                }
                dialog.cancel();
            }
        }).setNegativeButton(ResLoader.getString(context,negativeText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onNegative();
                }
                dialog.cancel();
            }
        }).setNeutralButton(ResLoader.getString(context,neutralText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onNeutral();
                }
                dialog.cancel();
            }
        });

        return this;
    }

    /**
     * The texts are used as given, in the order negative, neutral, positive.
     */
    public GHTip setOnThreeListenerStr(String negativeText, String neutralText, String positiveText, ThreeListener listener){
        this.threeListener = listener;

        mBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onNegative();
                }
                dialog.cancel();
            }
        }).setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onNeutral();
                }
                dialog.cancel();
            }
        }).setPositiveButton(positiveText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(threeListener != null){
                    threeListener.onPositive();
                }
                dialog.cancel();
            }
        });

        return this;
    }

    /**
     * 单按钮点击事件
     */
    public interface SingleListener{
        void onPositive();
    }

    /**
     * 双按钮点击事件
     */
    public interface DoubleListener{
        void onNegative();
        void onPositive();
    }

    /**
     * 三按钮点击事件
     */
    public interface ThreeListener{
        /**
         * The three methods match the negative, neutral and positive buttons, and each runs before
         * the dialog is cancelled.
         */
        void onNegative();
        void onNeutral();
        void onPositive();
    }
}
