/*
 * Generic prompt screen opened by CustomPromptUtil.openCustomPrompt. It shows a title and
 * subtitle, or, for the two rename events, an editable name field. On confirm it sends a local
 * broadcast with action "custom-event-name". The broadcast carries the event key under
 * "listenerEvent" and, for renames, the new name under "rename_file", so whatever listens for that
 * action decides what to do. Cancel and the close icon finish without broadcasting.
 */
package com.melsanor.vidmaker.custom_prompt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;

public class CustomPromptActivity extends BaseActivity {

    private String text;
    private String subtext;
    private String buttonText;
    private String custom_event;
    private EditText edit1;
    private LinearLayout editTextLl;
    /**
     * Set only when a rename is confirmed; the two-argument listenerEvent sends this field, so
     * outside rename mode it goes out as null.
     */
    private String renameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_prompt);

        init();
    }

    private void init() {
        LinearLayout adsNative = findViewById(R.id.adsNative);
        adsNative.addView(getNativeMedium());

        LinearLayout editLl = findViewById(R.id.text_ll);
        editTextLl = findViewById(R.id.edittext_ll);

        TextView title = findViewById(R.id.text);
        TextView subTitle = findViewById(R.id.subtext);
        edit1 = findViewById(R.id.edit1);

        // getExtras() is dereferenced directly, so the activity must be started with extras, as
        // openCustomPrompt does.
        text = getIntent().getExtras().getString(CustomPromptUtil.CUSTOM_PROMPT_TITLE);
        subtext = getIntent().getExtras().getString(CustomPromptUtil.CUSTOM_PROMPT_SUBTITLE);
        custom_event = getIntent().getExtras().getString(CustomPromptUtil.CUSTOM_PROMPT_EVENT);
        buttonText = getIntent().getExtras().getString(CustomPromptUtil.CUSTOM_PROMPT_BUTTONTEXT);

        if (text != null || subtext != null) {
            title.setText(text);
            subTitle.setText(subtext);
        }

        // For the rename events, the title text is the current name. It fills the field with the
        // cursor at its end, and subtext is kept as a suffix that is appended again on save.
        if (custom_event != null && (custom_event.equalsIgnoreCase(CustomPromptUtil.Gallery_Rename) || custom_event.equalsIgnoreCase(CustomPromptUtil.Preview_Rename))) {
            editLl.setVisibility(View.GONE);
            editTextLl.setVisibility(View.VISIBLE);
            edit1.setText(text);
            edit1.setSelection(text.length());
        }

        Button save = findViewById(R.id.save);
        // Without button text, the save button keeps its layout label and gets no listener, so
        // tapping it does nothing.
        if (buttonText != null) {
            save.setText(buttonText);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit row's visibility decides the mode, since only the rename events
                    // make it visible.
                    if (editTextLl.getVisibility() != View.VISIBLE) {
                        listenerEvent(CustomPromptActivity.this, custom_event);
                        finish();
                    } else {
                        // An empty field keeps the prompt open with an error instead of
                        // broadcasting.
                        if (edit1.getText().length() != 0) {
                            // Example: field text "holiday" with subtext ".mp4" sends
                            // "holiday.mp4" as the new name.
                            renameText = edit1.getText().toString() + subtext;
                            listenerEvent(CustomPromptActivity.this, custom_event, renameText);
                            finish();
                        } else {
                            edit1.requestFocus();
                            edit1.setError("Please Enter Text");
                        }
                    }
                }
            });
        }

        ImageView imageView = findViewById(R.id.cross_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Sends the renameText field, which is still null in non-rename mode, so receivers get no new
     * name.
     */
    private void listenerEvent(Context context, String event) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", event);
        intent.putExtra("rename_file", renameText);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same broadcast as the two-argument form, but the name is passed in rather than read from the
     * field.
     */
    private void listenerEvent(Context context, String event, String message) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", event);
        intent.putExtra("rename_file", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
