// Stand-in for the iFlytek speech SDK's UnderstanderResult: what speech understanding made of the words.
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String resultString;

    UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
