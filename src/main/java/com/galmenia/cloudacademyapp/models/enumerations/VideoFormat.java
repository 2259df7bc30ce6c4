/*
 * Lists three video resolutions, each with its raw resolution text and a readable quality label,
 * and fromValue looks a constant up by that raw text.
 */
package com.galmenia.cloudacademyapp.models.enumerations;

public enum VideoFormat {
    RES_1080P ("1080p", "High Quality"),
    RES_720P ("720p", "Standard Quality"),
    RES_360P("360p", "Low Quality"),

    ;
    private String rawText;
    private String qualityDescription;

    VideoFormat(String text, String qualityDescription) {
        this.rawText = text;
        this.qualityDescription = qualityDescription;
    }

    /**
     * A linear scan that compares raw text exactly: "720p" gives RES_720P, while "720P", null or
     * any unmatched text gives null.
     */
    public static VideoFormat fromValue(String value) {
        for (VideoFormat type: VideoFormat.values()) {
            if (type.value().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getQualityDescription() {
        return qualityDescription;
    }

    public String value() {
        return rawText;
    }
}
