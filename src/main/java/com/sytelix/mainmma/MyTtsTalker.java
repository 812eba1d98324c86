/*
 * Wraps an Android TextToSpeech engine that finishes initializing asynchronously, and speaks text
 * only after the engine has reported success.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class MyTtsTalker implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private boolean ttsOk;

    MyTtsTalker(Context ctx){

        tts = new TextToSpeech(ctx, this);
    }
    @Override
    public void onInit(int i) {

        if (i == TextToSpeech.SUCCESS){
            ttsOk = true;
        }
        else {
            ttsOk = false;

        }
    }

    public void speak(String text, Boolean thenStop){
        // Text passed in before initialization succeeds is dropped, not queued.
        if (ttsOk) {
            // True flushes any queued speech before this text plays, and false appends the text
            // after it.
            if (thenStop) {
                tts.speak(text,TextToSpeech.QUEUE_FLUSH, null);
            }
            else {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }
}
