/*
 * Each kind of content carries a user label, a colour resource, an icon and the Downloadable class
 * that fetches it. extendedName comes from the constant's own name, so renaming a constant changes
 * what toString prints and which strings createStripeTypeFromString accepts. Parsing normalises
 * the input and compares it with each extendedName in declaration order.
 */
package com.galmenia.cloudacademyapp.models;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable;
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.LectureDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.QuizDownloadable;
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable;

import java.util.Locale;

/**
 * Kinds of content. extendedName, also given by toString, is the entity type the API uses
 * ("course", "learning_path"); labelName is the lower-case label shown to users. Types with a
 * downloader of their own support downloads; the others name the generic group downloadable.
 */
public enum StripeType {
    /**
     * extendedName here is "learning_path", so "Learning-Path" and "learning path" both normalise
     * to it.
     */
    LEARNING_PATH("learning path", R.color.colorLearningPath, R.drawable.ic_learning_path_new, LearningPathDownloadable.class),
    COURSE("course", R.color.colorCourseBlue, R.drawable.ic_course_new, CourseDownloadable.class),
    LECTURE("lecture", R.color.colorCourseBlue, R.drawable.ic_lecture_colored, LectureDownloadable.class),
    RESOURCE("resource", R.color.entityResourceDarker, R.drawable.ic_resource_new, ResourceDownloadable.class),
    BLOGPOST("blog post", R.color.entityResourceDarker, R.drawable.ic_blog_new, GroupEntityDownloadable.class),
    EXAM("exam", R.color.entityExamDarker, R.drawable.ic_exam_new, GroupEntityDownloadable.class),
    QUESTION("question", R.color.entityQuizDarker, R.drawable.ic_question_new, GroupEntityDownloadable.class),
    QUIZ("quiz", R.color.colorQuiz, R.drawable.ic_quiz_new, QuizDownloadable.class),
    LAB("lab", R.color.entityLabNormal, R.drawable.ic_lab_new, GroupEntityDownloadable.class),
    /**
     * extendedName is "labchallenge", so the label "lab challenge" normalises to "lab_challenge"
     * and matches nothing; only the form without a space parses. BLOGPOST and LABSTEP behave the
     * same way.
     */
    LABCHALLENGE("lab challenge", R.color.entityLabNormal, R.drawable.ic_lab_challenge_colored, GroupEntityDownloadable.class),
    LABSTEP("lab step", R.color.entityLabNormal, R.drawable.ic_labstep_colored, GroupEntityDownloadable.class),
    EXPLANATION("explanation", R.color.entityQuizDarker, R.drawable.ic_question_new, GroupEntityDownloadable.class),
    CERT("certification", R.color.colorQuiz, R.drawable.ic_quiz_new, GroupEntityDownloadable.class),
    TRAINING_PLAN("training plan", R.color.lp500, R.drawable.ic_all_product_new, GroupEntityDownloadable.class),
    CLASSROOM("classroom", R.color.colorCourseBlue, R.drawable.ic_course_new, GroupEntityDownloadable.class),
    /**
     * This is an ordinary constant that only "unknown" matches; input that matches nothing yields
     * null, not UNKNOWN.
     */
    UNKNOWN("content", R.color.colorCourseBlue, R.drawable.ic_all_product_new, GroupEntityDownloadable.class);

    public final String extendedName;
    public final String labelName;
    public final int color;
    public final int iconId;
    public final Class<? extends Downloadable> downloaderComponent;

    StripeType(String labelName, int color, int iconId, Class<? extends Downloadable> downloaderComponent) {
        this.extendedName = name().toLowerCase(Locale.ROOT);
        this.labelName = labelName;
        this.color = color;
        this.iconId = iconId;
        this.downloaderComponent = downloaderComponent;
    }

    /**
     * Every constant returns this same placeholder, just as getProgressDrawable returns the same
     * bar for all.
     */
    public int getPlaceholder() {
        return R.drawable.placeholder_courses;
    }

    public int getProgressDrawable() {
        return R.drawable.course_progress_bar;
    }

    /**
     * The classes are compared by identity: only LEARNING_PATH, COURSE, LECTURE, RESOURCE and QUIZ
     * name their own downloader, so only they return true.
     */
    public boolean isDownloadSupported() {
        return downloaderComponent != GroupEntityDownloadable.class;
    }

    @Override
    public String toString() {
        return extendedName;
    }

    /**
     * Matches an API entity type, a constant name or a link segment, ignoring case and treating
     * "-" and " " as "_" ("learning-path", "LEARNING_PATH"). Null when nothing matches.
     */
    public static StripeType createStripeTypeFromString(String value) {
        if (value == null) return null;
        // For example, " Learning-Path " is trimmed, lowered to "learning-path" and becomes
        // "learning_path". Each dash or space is replaced one by one, so "lab  step" with two
        // spaces becomes "lab__step".
        String key = value.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        for (StripeType type : values()) {
            if (type.extendedName.equals(key)) return type;
        }
        return null;
    }
}
