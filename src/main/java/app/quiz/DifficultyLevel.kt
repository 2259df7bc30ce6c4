package app.quiz

/**
 * The difficulty picked on the quiz mode screen. NONE (no pick yet) comes first, so a level's
 * ordinal is the level number that QuizActivity receives and Difficulty.fromIndex reads.
 */
enum class DifficultyLevel {
    NONE,
    BEGINNER,
    INTERMEDIATE,
    ADVANCED
}
