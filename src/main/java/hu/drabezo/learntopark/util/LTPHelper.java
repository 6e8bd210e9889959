/*
 * Gathers static helpers that the app's screens use for dialogs, for text shown in the language
 * the user picked in the app, for dp and sp conversion, and for starting video playback. Dialog
 * text goes through getLocalizedString, which builds a context with the locale from
 * LanguageSettings, so strings follow that choice rather than the device language.
 * startVideoOrAnimation reads the stored settings, builds content and subtitle URLs from
 * VideoConstants values, and hands them to New2DVideoPlayerActivity as intent extras. Custom
 * dialogs report button taps back through CustomDialogController.
 */
package hu.drabezo.learntopark.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.New2DVideoPlayerActivity;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.rest.Config;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;

import java.util.Locale;

public class LTPHelper {

    private static final String TAG = "LTPHelper";

    /**
     * Throwing here stops the helper from being created, even through reflection.
     */
    private LTPHelper(){
        throw new IllegalStateException("Utility class");
    }

    /**
     * The title and message are resolved in the app-selected language, but the button label is
     * passed as a raw resource ID, so it follows the context's own configuration.
     */
    public static void showDialog(Context context, int title, int text, int okButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getLocalizedString(context, title))
                .setMessage(getLocalizedString(context, text))
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        // Create the AlertDialog object
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Routes title into the subtitle slot and text into the first button label, and passes -1 so
     * the title slot and the second button are hidden.
     */
    public static void showCustomDialog(Context context, CustomDialogController customDialogController,
                                             int title, int text) {
        showCustomDialog(context, customDialogController, -1, title, text, -1);
    }

    /**
     * An argument of -1 hides the matching view instead of setting its text; any other value is
     * looked up through getLocalizedString.
     */
    public static void showCustomDialog(final Context context, final CustomDialogController customDialogController,
                                        final int title, int text, int first_button_text, int second_button_text) {
        final Dialog d = new Dialog(context);
        d.setContentView(R.layout.custom_dialog);
        d.setCancelable(true);

        // getWindow can return null, hence the check; the transparent background lets the custom
        // layout's own shape show through.
        if(d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView titleTV = d.findViewById(R.id.tv_title);
        // The title view starts shown; the branch below hides it when no title is given.
        titleTV.setVisibility(View.VISIBLE);
        TextView textTV = d.findViewById(R.id.tv_subtitle);
        TextView firstButtonTV = d.findViewById(R.id.tv_first_button_text);
        TextView secondButtonTV = d.findViewById(R.id.tv_second_button_text);
        ImageView exitImageView = d.findViewById(R.id.btn_exit);
        LinearLayout secondButtonLayout = d.findViewById(R.id.btn_second);
        LinearLayout firstButtonLayout = d.findViewById(R.id.btn_first);

        if(title == -1)
            titleTV.setVisibility(View.GONE);
        else
            titleTV.setText(getLocalizedString(context, title));

        if(text == -1)
            textTV.setVisibility(View.GONE);
        else
            textTV.setText(getLocalizedString(context, text));

        if(first_button_text == -1)
            firstButtonLayout.setVisibility(View.GONE);
        else
            firstButtonTV.setText(getLocalizedString(context, first_button_text));

        if(second_button_text == -1)
            secondButtonLayout.setVisibility(View.GONE);
        else
            secondButtonTV.setText(getLocalizedString(context, second_button_text));

        // The close icon always works, even when no controller is supplied.
        exitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        // With a null controller the two buttons get no listeners, so tapping them does nothing
        // and only the close icon or back closes the dialog.
        if(customDialogController != null) {
            firstButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dialog is cancelled, so it still fires even if
                    // cancelling triggers other listeners.
                    customDialogController.firstButtonClicked();
                    d.cancel();
                }
            });

            secondButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogController.secondButtonClicked();
                    d.cancel();
                }
            });
        }

        d.show();

    }



    /**
     * The country is the uppercase form of the language code; "hu" becomes Locale("hu", "HU").
     */
    private static Locale getLocale() {
        String languageCode = LanguageSettings.getInstance().getSelectedLanguage().toString();
        return new Locale(languageCode, languageCode.toUpperCase());
    }

    /**
     * An ID of 0 short-circuits to an empty string without any resource lookup.
     */
    public static CharSequence getLocalizedString(Context context, int id){
        if(id == 0)
            return "";
        Resources currentResources = context.getResources();
        Configuration currentConfiguration = currentResources
                .getConfiguration();
        // The configuration is copied so the caller's context is left unchanged; a new
        // configuration context is built on every call.
        Configuration newConfiguration = new Configuration(
                currentConfiguration);
        newConfiguration.setLocale(getLocale());
        context = context
                .createConfigurationContext(newConfiguration);
        return context.getResources().getText(id);
    }

    public static float convertDpToPx(Context context, float dp) {
        // The result is not rounded; 16 dp at density 2.0 gives 32.0 px.
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }

    public static int convertSpToPx(Context context, float sp) {
        // The cast truncates toward zero, so a scaled 10.7 becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static void showAnimationVideoDialog(Context context, CustomDialogController dialogController,
                                                         int title_id) {
        // The subtitle is fixed; the first button means animation and the second means video, so
        // firstButtonClicked corresponds to animation.
        showCustomDialog(context, dialogController, title_id, R.string.helm_dialog_subtitle,
                R.string.animation, R.string.video);
    }

    public static String generateVideoUrl(VideoConstants.DriveType driveType, VideoConstants.Type type, VideoConstants.ID id,
                                          VideoConstants.MediaType mediaType, String quality) {
        // The enums' toString values become the path segments, for example
        // content/left/parking/bay_forwards_leftside/video?quality=hd.
        return Config.ROOT_URL + "/content/" +
                driveType + "/" + type + "/" + id + "/" + mediaType + "?quality=" + quality;
    }

    private static String generateSubtitleUrl(VideoConstants.DriveType driveType, VideoConstants.Type type, VideoConstants.ID id,
                                             VideoConstants.MediaType mediaType, String language) {
        return Config.ROOT_URL + "/content/" +
                driveType + "/" + type + "/" + id + "/" + mediaType + "/subtitle?language=" + language;
    }

    public static void startVideoOrAnimation(Context context, VideoConstants.Type type, VideoConstants.ID id, VideoConstants.MediaType mediaType) {
        startVideoOrAnimation(context, type, id, mediaType, null);
    }

    public static void startVideoOrAnimation(Context context, VideoConstants.Type type, VideoConstants.ID id,
                                             VideoConstants.MediaType mediaType, ParkingListItem item) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SettingsSharedPreferences sharedPreferences = new SettingsSharedPreferences(sharedPrefs);
        String url;
        // The HD-on-WiFi flag, when set, limits higher quality to WiFi connections.
        boolean subtitle = sharedPreferences.getSubtitleSettings().isValue();
        boolean hdOnlyOnWifi = sharedPreferences.getHdWifiSettings().isValue();
        // Spaces are removed and the label lowercased, so a label such as "Full HD" becomes
        // "fullhd".
        String quality = sharedPreferences.getVideoQualitySettings().getQuality()
                .replace(" ", "").toLowerCase();
        // Without WiFi, fall back to normal quality when HD is limited to WiFi
        if (!isWifi(context) && hdOnlyOnWifi)
            quality = "normal";
        // valueOf needs the stored side to match a constant name exactly ("left" or "right"); any
        // other value throws IllegalArgumentException.
        VideoConstants.DriveType driveType = VideoConstants.DriveType.valueOf(sharedPreferences.getWheelInfo().getSide());

        // Any language setting other than "ENG" yields Hungarian subtitles.
        String language = sharedPreferences.getLanguageSettings().getLanguage().equals("ENG") ? "en" : "hu";


        Intent intent;
        url = generateVideoUrl(driveType, type, id, mediaType, quality);
        // Stays empty when subtitles are off, but the extra is still put, so the player always
        // receives the key.
        String subtitleUrl = "";
        if (subtitle)
            subtitleUrl = generateSubtitleUrl(driveType, type, id, mediaType, language);

        intent = new Intent(context, New2DVideoPlayerActivity.class);
        intent.putExtra(New2DVideoPlayerActivity.KEY_VIDEO_URL, url);
        intent.putExtra(New2DVideoPlayerActivity.EXTRA_NEED_SUBTITLE, subtitle);
        intent.putExtra(New2DVideoPlayerActivity.EXTRA_SUBTITLE_URL, subtitleUrl);
        // item may be null when called through the shorter overload.
        intent.putExtra(New2DVideoPlayerActivity.EXTRA_PARKING_ITEM, item);
        context.startActivity(intent);
    }



    private static boolean isWifi(Context context) {
        boolean isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connection that is still being set up also counts as WiFi here.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) { // Wifi is connected
            isWifi = true;
        }
        return isWifi;
    }


}
