package com.galmenia.cloudacademyapp.contextualquiz.model

/**
 * The outcome of a knowledge check: one entry per skill it measured.
 */
class QuizResultSkillResponse(val results: List<QuizResultSkill>)
