/*
 * Sets text views' fonts by the app's default language. KA gets the BPG Nino Mtavruli asset fonts,
 * US gets Roboto, and other languages leave views unchanged. The private loaders create each of
 * the four typefaces from assets once and cache it in a static field for the process. The public
 * get methods load a fresh Typeface on every call.
 */
package ge.koaladev.airzena.mobile.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import ge.kaoladev.mobile.android.app.KoalaApplication;

public class TypeFaceUtil {
    /**
     * Each id must name a TextView under v with a non-null typeface, since the cast and getStyle
     * run before the language check.
     */
    public static void setLanguageCompatibleFont(Context context, View v, int... ids){
        String lang = KoalaApplication.getDefaultLanguage();
        // An empty ids list changes nothing.
        for(int id : ids){
           View view = v.findViewById(id);
           boolean isBold = false;
           int style = ((TextView)view).getTypeface().getStyle();
           // Only plain BOLD counts; BOLD_ITALIC or ITALIC get the normal variant, so italics are
           // not kept.
           if(style == Typeface.BOLD){
               isBold = true;
           }
           if(lang.equals(KoalaApplication.Language.KA)){
               if(!isBold){
                   ((TextView)view).setTypeface(ninoMtavruli(context));
               } else {
                   ((TextView)view).setTypeface(ninoMtavruliBold(context));
               }
           } else if (lang.equals(KoalaApplication.Language.US)){
               if(!isBold){
                   ((TextView)view).setTypeface(robotoNormal(context));
               } else {
                   ((TextView)view).setTypeface(robotoBold(context));
               }
           }
        }
    }

    private static Typeface MTAVRULI_NORMAL;
    private static Typeface MTAVRULI_BOLD;

    private static Typeface ROBOTO_NORMAL;
    private static Typeface ROBOTO_BOLD;

    private static Typeface ninoMtavruli(Context context){
        // The context is used only on the first call; later calls return the cached typeface
        // whatever context is passed.
        if(MTAVRULI_NORMAL == null) {
            MTAVRULI_NORMAL = Typeface
                    .createFromAsset(context.getAssets(), "fonts/BPG_NINO_MTAVRULI_NORMAL.TTF");
        }
        return MTAVRULI_NORMAL;
    }

    private static Typeface ninoMtavruliBold(Context context){
            if(MTAVRULI_BOLD == null) {
                MTAVRULI_BOLD = Typeface
                        .createFromAsset(context.getAssets(), "fonts/BPG_NINO_MTAVRULI_BOLD.TTF");
            }
            return MTAVRULI_BOLD;
    }

    private static Typeface robotoNormal(Context context){
            if(ROBOTO_NORMAL == null) {
                ROBOTO_NORMAL = Typeface
                        .createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
            }
            return ROBOTO_NORMAL;
    }

    private static Typeface robotoBold(Context context){
            if(ROBOTO_BOLD == null) {
                ROBOTO_BOLD = Typeface
                        .createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
            }
            return ROBOTO_BOLD;
    }

    public static Typeface getMtavruliNormal(Context context){
            // Unlike the private loaders, these getters create a new Typeface from the asset each
            // time and cache nothing.
            return Typeface
                    .createFromAsset(context.getAssets(), "fonts/BPG_NINO_MTAVRULI_NORMAL.TTF");
    }

    public static Typeface getMtavruliBold(Context context){
            return Typeface
                    .createFromAsset(context.getAssets(), "fonts/BPG_NINO_MTAVRULI_BOLD.TTF");

    }

    public static Typeface getROBOTO(Context context){
            return Typeface
                    .createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
    }

    public static Typeface getROBOTOBold(Context context){
            return Typeface
                    .createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
    }


}
