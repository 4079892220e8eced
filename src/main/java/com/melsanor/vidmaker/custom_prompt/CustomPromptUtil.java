/*
 * Holds the intent extra keys and event identifiers shared with CustomPromptActivity, and starts
 * that activity with them.
 */
package com.melsanor.vidmaker.custom_prompt;

import android.content.Context;
import android.content.Intent;

public class CustomPromptUtil {

    public static final String CUSTOM_PROMPT_TITLE = "custom_prompt_text";
    public static final String CUSTOM_PROMPT_SUBTITLE = "custom_prompt_subtext";
    public static final String CUSTOM_PROMPT_BUTTONTEXT = "custom_prompt_button";
    public static final String CUSTOM_PROMPT_EVENT = "custom_event";

    /**
     * An event key passes through the prompt unchanged and comes back in the broadcast's
     * "listenerEvent" extra, so receivers compare it against these same constants. The two rename
     * keys switch the prompt into edit mode.
     */
    public static final String Gallery_Delete = "galley_delete";
    public static final String Gallery_All_Delete = "galley_all_delete";
    public static final String Gallery_Rename = "gallery_rename";

    public static final String Preview_Delete = "preview_delete";
    public static final String Preview_Rename = "preview_rename";

    public static void openCustomPrompt(Context context, String title, String subtitle, String button, String event) {
        // FLAG_ACTIVITY_NEW_TASK lets the prompt be started from a context that is not an
        // activity.
        context.startActivity(new Intent(context, CustomPromptActivity.class)
                .putExtra(CUSTOM_PROMPT_TITLE, title)
                .putExtra(CUSTOM_PROMPT_SUBTITLE, subtitle)
                .putExtra(CUSTOM_PROMPT_BUTTONTEXT, button)
                .putExtra(CUSTOM_PROMPT_EVENT, event)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
