/*
 * Builds guest-account recovery pictures and a trial-login badge as bitmaps, plus small paint and
 * scaling helpers. The two save methods follow one path. They check a stored marker and return
 * early if this account or UID was already handled, then record the marker and decode a background
 * PNG from assets. Next they pick text sizes by language and place TextViews at fixed pixel
 * positions on a RelativeLayout. Finally they measure and lay that layout out off-screen, take its
 * drawing cache and pass it to saveBitmap, which writes a .jpg through GHImageUtil.saveToDcim. The
 * marker is recorded before any drawing, so a failure after that point is not retried by a later
 * call with the same value.
 */
package com.gh.platform.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.platform.app.GHAppInfo;
import com.gh.platform.db.GHTagDb;
import com.gh.sdk.GHLib;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixView;

import java.io.InputStream;
import java.util.List;

public class GHBitmap {

    /**
     * Stretches the bitmap to exactly reqWidth by reqHeight by scaling each axis on its own, so
     * the aspect ratio is not kept; a 200x100 source with 50x50 requested gets factors 0.25 and
     * 0.5, with filtering on for smoother output.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double reqWidth, double reqHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) reqWidth / width, (float) reqHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Resolves the drawable id by name through ResLoader and decodes it with default options, so
     * the resource system applies density scaling; decodeResource returns null when the resource
     * cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, String resName) {
        Resources res = context.getResources();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int resId = ResLoader.getId(context, "drawable", resName);
        return BitmapFactory.decodeResource(res, resId, opt);
    }

    /**
     * Width in pixels that str takes at the paint's current text size and typeface, so callers set
     * the size before calling.
     */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Line height from the top of the tallest glyph to the bottom of descenders, rounded up, plus
     * 2 px of padding; for top -22.3 and descent 5.1 the result is ceil(27.4) + 2 = 30.
     */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Any exception from the write is printed and swallowed, so callers get no sign that the file
     * was not saved.
     */
    public static void saveBitmap(Context context,Bitmap bitmap, String type){
        String fileName = type+".jpg";
        try{
            GHImageUtil.saveToDcim(context,bitmap,fileName);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws the localized trial label in white over the gh_login_type_trial drawable and returns a
     * new bitmap of the same size; ResLoader must return a BitmapDrawable here or the cast throws.
     */
    public static Bitmap getTrialBitmap(Context context){
        Bitmap bitmapBg = ((BitmapDrawable) ResLoader.getDrawable(context,"gh_login_type_trial",60,60)).getBitmap();
        int bg_w = bitmapBg.getWidth();
        int bg_h = bitmapBg.getHeight();
        // A fresh mutable ARGB_8888 bitmap is needed because a Canvas can only draw into a mutable
        // bitmap, and the drawable's own bitmap is left untouched.
        Bitmap bmp = Bitmap.createBitmap(bg_w, bg_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmapBg, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//be smooth
        paint.setFilterBitmap(true);
        // These defaults apply to non-standard screens; when GHFixView reports isStandardPx, the
        // larger size and offset are used, and both go through GHFixHelper.getFixWidth so they
        // scale with the screen.
        int textSize = 15;
        int baselineOffset = 16;
        if(GHFixView.getInstance().isStandardPx(context)){
            textSize = 25;
            baselineOffset = 27;
        }
        paint.setTextSize(GHFixHelper.getFixWidth(context,textSize));//text size
        String s = ResLoader.getString(context,"gh_login_trial_text");
        float len = getFontlength(paint, s);
        // The height feeds the vertical position: the text box top is (bg_h - height) / 2 in
        // integer division, and the baseline is pushed down by the scaled offset; with bg_h 60,
        // height 30 and an offset scaled to 16, the baseline lands at 15 + 16 = 31.
        int height = getFontHeight(paint);

        // draw the text horizontally centred on the background
        canvas.drawText(s, (bg_w - len) / 2.0F, (bg_h - height) / 2 + GHFixHelper.getFixWidth(context, baselineOffset), paint);

        canvas.save();
        canvas.restore();

        return bmp;
    }

    /**
     * Builds and saves the account recovery picture for trialAccount at most once, using GHTagDb
     * as the list of accounts already handled, matched without regard to case. The picture shows
     * the logo, the account, the game name and two localized notes, placed at fixed pixel
     * coordinates on the background's own pixel grid.
     */
    public static void newSaveTrialAccountBitmap(Context context,String trialAccount){
        GHTagDb ghTagDb = new GHTagDb(context);
        List<String> list = ghTagDb.query();
        // the picture for this account was already saved
        for(String s : list){
            if(s.equalsIgnoreCase(trialAccount)){
                return;
            }
        }
        // The account is recorded before the asset is read, so if decoding or capture fails below,
        // this account is never tried again.
        ghTagDb.save(trialAccount);
        Bitmap bitmapBg = null;
        AssetManager asset = context.getResources().getAssets();
        try {
            InputStream is = asset.open("guest_find_account.png");
            // decodeStream returns null rather than throwing for data it cannot decode, so both
            // failure paths end in the null check below.
            bitmapBg = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bitmapBg == null){
            GHLog.log("bitmapBg is null");
            return;
        }

        // Only the fallback branch and th_TH differ from these starting values.
        int labelSize = 45;
        int valueSize = 40;
        int desc1Size = 38;
        int desc2Size = 35;
        int desc2Y = 838;
        // Codes are compared ignoring case; Thai shrinks only the first note to 32, and any code
        // outside the listed ones shrinks both notes to 26 and 30 and raises the second note 10 px
        // to y 828.
        String language = GHLib.getInstance().getLanguage(context);
        if(language.equalsIgnoreCase("zh_CN")||language.equalsIgnoreCase("zh_TW")||language.equalsIgnoreCase("zh_HK")){
            labelSize = 45;
            valueSize = 40;
            desc1Size = 38;
            desc2Size = 35;
            desc2Y = 838;
        }else if(language.equalsIgnoreCase("th_TH")){
            labelSize = 45;
            valueSize = 40;
            desc1Size = 32;
            desc2Size = 35;
            desc2Y = 838;
        }else if(language.equalsIgnoreCase("id_ID")||language.equalsIgnoreCase("ko_KR")){
            labelSize = 45;
            valueSize = 40;
            desc1Size = 38;
            desc2Size = 35;
            desc2Y = 838;
        }else{
            labelSize = 45;
            valueSize = 40;
            desc1Size = 26;
            desc2Size = 30;
            desc2Y = 828;
        }

        int w = bitmapBg.getWidth();
        int h = bitmapBg.getHeight();
        RelativeLayout view = new RelativeLayout(context);
        // With no parent, these params are not applied by the measure pass below, which passes its
        // own UNSPECIFIED specs in both directions.
        view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        Drawable drawable = new BitmapDrawable(bitmapBg);
        view.setBackgroundDrawable(drawable);

        ImageView img = new ImageView(context);
        // setX and setY act as translations from the laid-out position, so the logo is centred
        // horizontally by its rule and then moved 40 px down; the labels have no rules and sit at
        // the top-left, so their setX and setY become absolute positions.
        img.setY(40);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        img.setLayoutParams(imgParams);
        GHUtil.setLogoView(context,img, false);
        view.addView(img);

        TextView tips1 = new TextView(context);
        tips1.setX(72);
        tips1.setY(267);
        tips1.setTextColor(Color.BLACK);
        // Sizes are raw pixels, not sp, so the text matches the background image's pixel grid and
        // ignores the device font-size setting.
        tips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tips1.setText(ResLoader.getString(context, "gh_find_account"));
        view.addView(tips1);

        TextView accountText = new TextView(context);
        accountText.setY(365);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Value lines are centred horizontally by rule and only their vertical position is set by
        // hand.
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountText.setLayoutParams(accountParams);

        accountText.setTextColor(Color.BLACK);
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        accountText.setText(trialAccount);
        view.addView(accountText);

        TextView tips2 = new TextView(context);
        tips2.setX(72);
        tips2.setY(468);
        tips2.setTextColor(Color.BLACK);
        tips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tips2.setText(ResLoader.getString(context, "gh_find_game"));
        view.addView(tips2);

        TextView gameText = new TextView(context);
        gameText.setY(565);
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        gameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameText.setLayoutParams(gameParams);
        gameText.setTextColor(Color.BLACK);
        gameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        gameText.setText(GHAppInfo.getInstance().getPluginParams(context).getGameName());
        view.addView(gameText);

        TextView desc1Text = new TextView(context);
        desc1Text.setY(745);
        RelativeLayout.LayoutParams desc1Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        desc1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A fixed width of 865 px overrides WRAP_CONTENT, so the note wraps into lines inside that
        // width, and CENTER gravity centres each line; the second note uses the same width but
        // left alignment.
        desc1Params.width = 865;
        desc1Text.setLayoutParams(desc1Params);
        desc1Text.setGravity(Gravity.CENTER);
        desc1Text.setTextColor(Color.parseColor("#C08633"));
        desc1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc1Size);
        desc1Text.setText(ResLoader.getString(context, "gh_find_des1"));
        view.addView(desc1Text);


        TextView desc2Text = new TextView(context);
        desc2Text.setY(desc2Y);
        RelativeLayout.LayoutParams desc2Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        desc2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        desc2Params.width = 865;
        desc2Text.setLayoutParams(desc2Params);
        desc2Text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        desc2Text.setTextColor(Color.WHITE);
        desc2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc2Size);
        desc2Text.setText(ResLoader.getString(context, "gh_find_des2"));
        view.addView(desc2Text);

        Bitmap bitmapSave = null;
        try {

            // Measure and layout must be run by hand because the view is never attached to a
            // window; without them it has zero size and the drawing cache stays null.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // Any exception during measure, layout or caching leaves bitmapSave null, which the
            // check below turns into a logged return.
            bitmapSave = view.getDrawingCache();

        }catch (Exception e){
            e.printStackTrace();
        }
        if(bitmapSave == null){
            GHLog.log("bitmapSave is null");
            return;
        }
        // The account is part of the file name, so each account gets its own picture file.
        saveBitmap(context,bitmapSave,"guest_find_account_"+trialAccount);
    }

    /**
     * Follows the same path as the account picture, but the once-only check compares against a
     * single trial UID held in the config preferences, so only the latest UID is remembered:
     * saving A, then B, then A again draws A twice. The picture lists the game, the UID and
     * trialAccount under the recovery-code label.
     */
    public static void newSaveTrialUIDBitmap(Context context,String trialUID,String trialAccount){
        // the picture for this UID was already saved
        if(GHLib.getInstance().getConfigSP(context).getTrialUID().equalsIgnoreCase(trialUID)){
            return;
        }
        GHLib.getInstance().getConfigSP(context).setTrialUID(trialUID);

        Bitmap bitmapBg = null;
        AssetManager asset = context.getResources().getAssets();
        try {
            InputStream is = asset.open("guest_find_uid.png");
            bitmapBg = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bitmapBg == null){
            GHLog.log("bitmapBg is null");
            return;
        }

        // Same language split as the account picture, but labels and values are 38 px in every
        // branch.
        int labelSize = 38;
        int valueSize = 38;
        int desc1Size = 38;
        int desc2Size = 35;
        int desc2Y = 838;
        String language = GHLib.getInstance().getLanguage(context);
        if(language.equalsIgnoreCase("zh_CN")||language.equalsIgnoreCase("zh_TW")||language.equalsIgnoreCase("zh_HK")){
            labelSize = 38;
            valueSize = 38;
            desc1Size = 38;
            desc2Size = 35;
            desc2Y = 838;
        }else if(language.equalsIgnoreCase("th_TH")){
            labelSize = 38;
            valueSize = 38;
            desc1Size = 32;
            desc2Size = 35;
            desc2Y = 838;
        }else if(language.equalsIgnoreCase("id_ID")||language.equalsIgnoreCase("ko_KR")){
            labelSize = 38;
            valueSize = 38;
            desc1Size = 38;
            desc2Size = 35;
            desc2Y = 838;
        }else{
            labelSize = 38;
            valueSize = 38;
            desc1Size = 26;
            desc2Size = 30;
            desc2Y = 828;
        }

        int w = bitmapBg.getWidth();
        int h = bitmapBg.getHeight();
        RelativeLayout view = new RelativeLayout(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        Drawable drawable = new BitmapDrawable(bitmapBg);
        view.setBackgroundDrawable(drawable);

        ImageView img = new ImageView(context);
        img.setY(40);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        img.setLayoutParams(imgParams);
        GHUtil.setLogoView(context,img, false);
        view.addView(img);

        // The order differs from the account picture: game first, then UID, then recovery code,
        // each label at x 71 with its value centred 63 to 69 px lower.
        TextView tips2 = new TextView(context);
        tips2.setX(71);
        tips2.setY(254);
        tips2.setTextColor(Color.BLACK);
        tips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tips2.setText(ResLoader.getString(context, "gh_find_game"));
        view.addView(tips2);

        TextView gameText = new TextView(context);
        gameText.setY(317);
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        gameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameText.setLayoutParams(gameParams);
        gameText.setTextColor(Color.BLACK);
        gameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        gameText.setText(GHAppInfo.getInstance().getPluginParams(context).getGameName());
        view.addView(gameText);

        TextView tips1 = new TextView(context);
        tips1.setX(71);
        tips1.setY(414);
        tips1.setTextColor(Color.BLACK);
        tips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tips1.setText(ResLoader.getString(context, "gh_find_uid"));
        view.addView(tips1);

        TextView uidText = new TextView(context);
        uidText.setY(480);
        RelativeLayout.LayoutParams uidParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        uidParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uidText.setLayoutParams(uidParams);

        uidText.setTextColor(Color.BLACK);
        uidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        uidText.setText(trialUID);
        view.addView(uidText);


        TextView tips3 = new TextView(context);
        tips3.setX(71);
        tips3.setY(573);
        tips3.setTextColor(Color.BLACK);
        tips3.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tips3.setText(ResLoader.getString(context, "gh_find_recovery_code"));
        view.addView(tips3);

        TextView recoveryCodeText = new TextView(context);
        recoveryCodeText.setY(642);
        RelativeLayout.LayoutParams recoveryCodeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        recoveryCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recoveryCodeText.setLayoutParams(recoveryCodeParams);

        recoveryCodeText.setTextColor(Color.BLACK);
        recoveryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        // The recovery-code line shows the trialAccount argument.
        recoveryCodeText.setText(trialAccount);
        view.addView(recoveryCodeText);

        TextView desc1Text = new TextView(context);
        desc1Text.setY(768);
        RelativeLayout.LayoutParams desc1Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        desc1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The notes here are 920 px wide, versus 865 px in the account picture.
        desc1Params.width = 920;
        desc1Text.setLayoutParams(desc1Params);
        desc1Text.setGravity(Gravity.CENTER);
        desc1Text.setTextColor(Color.parseColor("#C08633"));
        desc1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc1Size);
        desc1Text.setText(ResLoader.getString(context, "gh_find_des1"));
        view.addView(desc1Text);


        TextView desc2Text = new TextView(context);
        desc2Text.setY(desc2Y);
        RelativeLayout.LayoutParams desc2Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        desc2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        desc2Params.width = 920;
        desc2Text.setLayoutParams(desc2Params);
        desc2Text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        desc2Text.setTextColor(Color.WHITE);
        desc2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, desc2Size);
        desc2Text.setText(ResLoader.getString(context, "gh_find_des2"));
        view.addView(desc2Text);

        Bitmap bitmapSave = null;
        try {

            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmapSave = view.getDrawingCache();

        }catch (Exception e){
            e.printStackTrace();
        }
        if(bitmapSave == null){
            GHLog.log("bitmapSave is null");
            return;
        }
        // The UID is part of the file name, so each UID gets its own picture file.
        saveBitmap(context,bitmapSave,"guest_find_uid_"+trialUID);
    }


}
