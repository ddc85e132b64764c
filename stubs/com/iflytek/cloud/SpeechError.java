// Stand-in for the iFlytek speech SDK's SpeechError: why speech synthesis or understanding failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    SpeechError(String description) {
        super(description);
    }
}
