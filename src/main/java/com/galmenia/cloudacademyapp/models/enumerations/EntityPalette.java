package com.galmenia.cloudacademyapp.models.enumerations;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.models.StripeType;

/**
 * Colour and icon drawn for each kind of step and entity. DEFAULT covers every other kind.
 * drawableIcon and gradientDrawable are null where a kind has none.
 */
public enum EntityPalette {
    LEARNING_PATH(R.color.lp500, R.drawable.ic_learning_path_new),
    COURSE(R.color.colorCourseBlue, R.drawable.ic_course_new),
    LECTURE(R.color.colorCourseBlue, R.drawable.ic_lecture_colored),
    RESOURCE(R.color.entityResourceDarker, R.drawable.ic_resource_new),
    EXAM(R.color.entityExamDarker, R.drawable.ic_exam_new),
    QUIZ(R.color.colorQuiz, R.drawable.ic_quiz_new),
    QUESTION(R.color.entityQuizDarker, R.drawable.ic_question_new),
    LAB(R.color.entityLabNormal, R.drawable.ic_lab_new),
    LABCHALLENGE(R.color.entityLabNormal, R.drawable.ic_lab_challenge_colored),
    LABSTEP(R.color.entityLabNormal, R.drawable.ic_labstep_colored),
    DEFAULT(R.color.colorCourseBlue, null);

    private final int color;
    private final Integer drawableIcon;

    EntityPalette(int color, Integer drawableIcon) {
        this.color = color;
        this.drawableIcon = drawableIcon;
    }

    public int getColor() {
        return color;
    }

    public Integer getDrawableIcon() {
        return drawableIcon;
    }

    /**
     * No kind has a header gradient of its own, so the app bar keeps its background.
     */
    public Integer getGradientDrawable() {
        return null;
    }

    public static EntityPalette fromStripeType(StripeType type) {
        if (type != null) {
            for (EntityPalette palette : values()) {
                if (palette.name().equals(type.name())) return palette;
            }
        }
        return DEFAULT;
    }

    public static EntityPalette fromString(String type) {
        return fromStripeType(StripeType.createStripeTypeFromString(type));
    }
}
