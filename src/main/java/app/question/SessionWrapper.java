/*
 * Wraps one quiz Session, saving its lifecycle changes to Realm and turning it into an upload
 * request. The start and stop dates, the running stats, the retry schedule and the corrections
 * from QuestionLite data are each written inside a Realm write transaction. After each such write
 * the session field is replaced by the copy that copyToRealmOrUpdate returns, so later calls work
 * on that copy. finalizeSession works out each question's action, its answer statuses and the
 * overall stats. toUploadRequest then reads the tag and provider lists that finalizeSession sets,
 * and it stamps a stop date first if none exists.
 */
package app.question;

import io.reactivex.functions.Function;

import com.galmenia.cloudacademyapp.models.Answer;
import com.galmenia.cloudacademyapp.models.Question;
import com.galmenia.cloudacademyapp.models.QuestionLite;
import com.galmenia.cloudacademyapp.models.Session;
import com.galmenia.cloudacademyapp.models.SessionStats;
import com.galmenia.cloudacademyapp.models.primitive_wrapper.RealmInteger;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.request.object.SessionUploadRequest;
import com.galmenia.cloudacademyapp.networking.request.object.SessionUploadRequestQuestionAction;
import com.galmenia.cloudacademyapp.util.RxUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.IdUtils;

import com.galmenia.cloudacademyapp.logging.Logger;

import app.quiz.AnswerAction;
import app.quiz.SessionType;

import app.util.DateUtils;

public class SessionWrapper {
    /**
     * The shared state for every method; writes reassign it to the object returned by
     * copyToRealmOrUpdate.
     */
    private Session session;
    /**
     * Callback that updateStats runs inside its open transaction, so each record method only
     * states which counters change.
     */
    private interface StatsUpdater {
        void update(SessionStats stats);
    }
    public SessionWrapper(Session session) {
        this.session = session;
    }

    /**
     * Uses the caller's Realm and leaves it open, unlike markStopped, which opens and closes its
     * own instance.
     */
    public void markStarted(Realm realm) {
        String now = DateUtils.formatDate(new Date());
        realm.beginTransaction();
        this.session.setStart_date(now);
        // Reassigning keeps the field on the copy Realm returns, so later edits apply to that
        // copy.
        this.session = realm.copyToRealmOrUpdate(this.session);
        realm.commitTransaction();
    }

    /**
     * Called by toUploadRequest when no stop date is set yet.
     */
    public void markStopped() {
        String now = DateUtils.formatDate(new Date());
        Realm realm = DataHelper.getInstance().getDefaultInstance();
        realm.beginTransaction();
        this.session.setStop_date(now);
        this.session = realm.copyToRealmOrUpdate(this.session);
        realm.commitTransaction();
        DataHelper.getInstance().closeInstance(realm);
    }

    /**
     * Adds one to completed and correct; karma is overwritten with the given value, not added to
     * it. recordWrong and recordSkipped follow the same pattern for their own counters.
     */
    public void recordCorrect(Realm realm, final int karma) {
        updateStats(realm, stats -> {
            stats.setCompleted(stats.getCompleted() + 1);
            stats.setCorrect(stats.getCorrect() + 1);
            stats.setKarma(karma);
        });
    }

    public void recordWrong(Realm realm, final int karma) {
        updateStats(realm, stats -> {
            stats.setCompleted(stats.getCompleted() + 1);
            stats.setWrong(stats.getWrong() + 1);
            stats.setKarma(karma);
        });
    }

    public void recordSkipped(Realm realm, final int karma) {
        updateStats(realm, stats -> {
            stats.setCompleted(stats.getCompleted() + 1);
            stats.setSkipped(stats.getSkipped() + 1);
            stats.setKarma(karma);
        });
    }

    /**
     * If the Realm is null or closed, the update is only logged and then dropped. Otherwise it
     * loads or creates the stats, applies the updater and persists the session, all within one
     * transaction.
     */
    private void updateStats(Realm realm, StatsUpdater updater) {
        if (realm == null || realm.isClosed()) {
            Logger.e("Context is null during a realm writing");
            return;
        }
        realm.beginTransaction();

        SessionStats stats = getOrCreateStats(realm);
        updater.update(stats);

        // The stats are attached before the copy so that the stored session points at the same
        // stats row.
        this.session.setSession_stats(stats); // sync with session object
        this.session = realm.copyToRealmOrUpdate(this.session);
        realm.commitTransaction();
    }

    /**
     * The stats id is the session id plus "STATS", e.g. "42STATS". With a Realm, the query result
     * replaces the session's own stats, even when the query finds nothing. Missing stats are
     * created through findStats with every counter set to zero. With a null Realm the session's
     * stats are kept, and a fresh unmanaged object is made only if they are absent.
     */
    private SessionStats getOrCreateStats(Realm realm) {
        SessionStats stats = this.session.getSession_stats();
        if (realm != null) {
            stats = realm.where(SessionStats.class)
                    .equalTo("_id", this.session.get_id() + "STATS")
                    .findFirst();
        }
        if (stats == null) {
            stats = findStats(realm, this.session.get_id() + "STATS");
            stats.setCompleted(0);
            stats.setWrong(0);
            stats.setCorrect(0);
            stats.setSkipped(0);
            stats.setKarma(0);
            stats.setSpent_time(0);
        }
        return stats;
    }

    /**
     * Used by finalizeSession, which has no Realm at hand. It prefers the session's stats, then a
     * lookup by id through DataHelper, and as a last resort a new unmanaged zeroed object.
     */
    private SessionStats loadOrCreateStats() {
        SessionStats stats = this.session.getSession_stats();
        if (stats == null) {
            stats = DataHelper.getInstance().getObjectWithId(SessionStats.class, "_id", this.session.get_id() + "STATS", false);
            // Stats found by the lookup are returned unchanged, without their counters being
            // reset.
            if (stats != null) return stats;
            stats = findStats(null, this.session.get_id() + "STATS");
            stats.setCompleted(0);
            stats.setWrong(0);
            stats.setCorrect(0);
            stats.setSkipped(0);
            stats.setKarma(0);
            stats.setSpent_time(0);
        }
        return stats;
    }

    /**
     * With no Realm it returns a plain object. Otherwise createObject uses statsId as the key, and
     * Realm requires an open write transaction for that.
     */
    private SessionStats findStats(Realm realm, String statsId) {
        if (realm == null) {
            return new SessionStats();
        }
        return realm.createObject(SessionStats.class, statsId);
    }

    public Boolean isSubmittable() {
        return this.session.isSubmittable();
    }

    /**
     * The session can be resumed only if its emission date parses, less than 7 days have passed
     * since then, and no question is yet counted as completed. For example, a session emitted 6
     * days ago with no stats is resumable, while one emitted 7 days ago is not.
     */
    public boolean isResumable() {
        if (session == null) return false;

        Date emissionDate = DateUtils.parseDate(session.getEmission_date());
        if (emissionDate == null) return false;

        // The result is compared directly with System.currentTimeMillis(), so it is treated as
        // epoch milliseconds.
        long expiry = DateUtils.addDays(emissionDate, 7);
        if (System.currentTimeMillis() >= expiry) return false;

        return session.getSession_stats() == null || session.getSession_stats().getCompleted() <= 0;
    }

    public String getSessionId() {
        return this.session.get_id();
    }

    public Integer getRemainingSeconds() {
        return this.session.getRemainingSeconds();
    }

    public Integer getAvailableMinutes() {
        return this.session.getAvailableMinutes();
    }

    public int getCurrentQstep() {
        return this.session.getCurrent_qstep();
    }

    /**
     * Questions with neither a non-empty response nor SKIPPED status get a position and
     * identifiers but are not scored. Example: three questions, one with a matching response, one
     * with a mismatching response and one with no response, give correct 1, wrong 1, completed 2
     * and karma 15.
     */
    public Session finalizeSession(String certificationId) {
        this.session.setmTags(toRealmIntegers(this.session.jsonTags));
        this.session.setmProviders(toRealmIntegers(this.session.jsonProviders));
        if (certificationId != null && !certificationId.isEmpty()) {
            this.session.setCertification_id(certificationId);
        }
        if (this.session.get_id() == null) {
            this.session.set_id(this.session.getObject_id());
        }
        int position = 1;
        int correct = 0;
        int completed = 0;
        int wrong = 0;
        int karma = 0;
        for (Question question : this.session.getQuestions()) {
            // The status is used as an ordinal of AnswerAction, so it must lie within the range of
            // values(). A response containing 0 leaves user_action untouched.
            if (question.getStatus() != null) {
                question.setUser_action(AnswerAction.values()[question.getStatus()].toString());
            } else if (question.getUser_response() != null && !question.getUser_response().contains(0)) {
                question.setUser_action(AnswerAction.REQUESTED.toString());
            }
            // Falls back to the quiz session question id only when _id is null or empty.
            if (IdUtils.isNullOrEmpty(question.get_id()) && question.getQuizSessionQuestionId() != null) {
                question.set_id(String.valueOf(question.getQuizSessionQuestionId()));
            }
            for (Answer answer: question.getAnswers()) {
                // The identifier is the question id followed by the answer id as text, e.g.
                // question "57" with answer 2 gives "572".
                answer.setIdentifier(question.get_id() + answer.getId());
            }
            // Positions start at 1 in list order and are assigned before the skip check, so every
            // question gets one.
            question.setPosition(position++);
            question.setCorrectIds(toRealmIntegers(question.getCorrect_ids()));
            RealmList<RealmInteger> userResponse = toRealmIntegers(question.getUser_response());
            if ((userResponse != null && userResponse.size() > 0)
                    || (question.getStatus() != null && AnswerAction.values()[question.getStatus()].equals(AnswerAction.SKIPPED))) {
                question.setUserResponse(userResponse);
            } else {
                // Skipped questions keep their earlier userResponse and their answer statuses are
                // left as they were.
                continue;
            }

            // A question with no known correct ids counts as completed but adds to neither correct
            // nor wrong.
            boolean noCorrectIds = question.getCorrectIds().isEmpty();
            question.setIs_answered(!noCorrectIds);
            completed += 1;
            if (!noCorrectIds) {
                // List equality, compared element by element in order using RealmInteger's equals.
                if (question.getCorrectIds().equals(userResponse)) {
                    correct += 1;
                    karma += 10;
                } else {
                    wrong += 1;
                    karma += 5;
                }
            }
            // Precedence is CORRECT, then a selected answer (WRONG when correct ids are known,
            // otherwise REQUESTED), then SKIPPED for a skipped question, then NO_ACTION.
            for (Answer answer : question.getAnswers()) {
                if (question.getCorrect_ids() != null && question.getCorrect_ids().contains(answer.getId())) {
                    answer.setStatus(AnswerAction.CORRECT);
                } else if (question.getUser_response() != null && question.getUser_response().contains(answer.getId())) {
                    answer.setStatus(!noCorrectIds ? AnswerAction.WRONG : AnswerAction.REQUESTED);
                } else if (question.getStatus() != null && AnswerAction.values()[question.getStatus()].equals(AnswerAction.SKIPPED)) {
                    answer.setStatus(AnswerAction.SKIPPED);
                } else {
                    answer.setStatus(AnswerAction.NO_ACTION);
                }
            }
        }

        // Karma, correct, wrong and completed are overwritten with this pass's totals; skipped and
        // spent time are left as they were.
        SessionStats stats = loadOrCreateStats();
        if (stats != null) {
            stats.setKarma(karma);
            stats.setCorrect(correct);
            stats.setWrong(wrong);
            stats.setCompleted(completed);
            this.session.setSession_stats(stats);
        }
        // Example: step 5 of 10 becomes 4, while step 10 of 10 and step 0 stay unchanged.
        int currentQstep = session.getCurrent_qstep();
        if (currentQstep > 0 && currentQstep != session.getCardinality()) {
            currentQstep--;
        }
        session.setCurrent_qstep(currentQstep);
        return this.session;
    }

    private List<Integer> toIntegerList(Iterable<RealmInteger> realmIntegers) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (RealmInteger r_int: realmIntegers) {
            values.add(r_int.getValue());
        }
        return values;
    }

    /**
     * A LinkedHashMap keeps the question order. A repeated question_id replaces the earlier action
     * but keeps its first position.
     */
    private Map<String, SessionUploadRequestQuestionAction> buildQuestionActions() {
        Map<String, SessionUploadRequestQuestionAction> actionsByQuestionId = new LinkedHashMap<String, SessionUploadRequestQuestionAction>();

        for (Question q: this.session.getQuestions()) {
            SessionUploadRequestQuestionAction action = new SessionUploadRequestQuestionAction();
            String userAction = q.getUser_action();
            // The match is case-insensitive, and SKIPPED is sent as NO_ACTION.
            if (userAction == null || userAction.isEmpty() || userAction.equalsIgnoreCase(AnswerAction.SKIPPED.toString())) {
                userAction = AnswerAction.NO_ACTION.toString();
            }
            // A TIMEOUT is sent as NO_ACTION only in study sessions.
            if (userAction.equalsIgnoreCase(AnswerAction.TIMEOUT.toString()) && session.getIs_study()) {
                userAction = AnswerAction.NO_ACTION.toString();
            }
            action.action = userAction;
            action.start_timestamp = q.getStart_timestamp();
            action.end_timestamp = q.getEnd_timestamp();

            // answer_ids stays unset when the question has no user response.
            if (q.getUserResponse() != null) {
                action.answer_ids = RxUtils.INSTANCE.mapList(q.getUserResponse(), new Function<RealmInteger, String>() {
                    @Override
                    public String apply(RealmInteger realmInteger) {
                        return String.valueOf(realmInteger.getValue());
                    }
                });
            }

            actionsByQuestionId.put(q.getQuestion_id(), action);
        }
        return actionsByQuestionId;
    }

    public SessionUploadRequest toUploadRequest() {
        // Guarantees stop_date is filled. markStopped opens its own Realm to do so.
        if (this.session.getStop_date() == null || this.session.getStop_date().isEmpty()) {
            markStopped();
        }
        SessionUploadRequest request = new SessionUploadRequest();
        request.session_id = this.session.get_id();
        request.signature = this.session.getSignature();
        request.emission_date = this.session.getEmission_date();
        request.stop_date = this.session.getStop_date();
        request.providers = toIntegerList(this.session.getmProviders());
        request.tags = toIntegerList(this.session.getmTags());
        request.topic = this.session.getTopic();
        request.quiz_config_id = this.session.getQuiz_config_id();
        request.is_study = this.session.getIs_study();
        request.is_test = this.session.getIs_test();
        request.difficulty = this.session.getDifficulty_label();
        request.certification_id = this.session.getCertification_id();
        request.questions = buildQuestionActions();
        request.session_start_date = this.session.getStart_date();

        return request;
    }

    /**
     * A stype of 4 wins over is_test; when neither applies, the result is STUDY.
     */
    public SessionType getSessionType() {
        SessionType sType = SessionType.STUDY;
        if (this.session.getStype() != null && this.session.getStype() == 4) {
            sType = SessionType.EXAM;
        } else if (this.session.getIs_test() != null && this.session.getIs_test()) {
            sType = SessionType.TEST;
        }
        return sType;
    }

    public int getId() {
        return this.session.getId();
    }

    /**
     * Null or empty input gives a new empty list. Each value gets its own RealmInteger, created in
     * a default instance that is opened and closed per value, and Realm's createObject requires a
     * write transaction on that instance.
     */
    public static RealmList<RealmInteger> toRealmIntegers(List<Integer> values) {
        if (values == null || values.isEmpty()) return new RealmList<RealmInteger>();
        RealmList<RealmInteger> r_ints = new RealmList<RealmInteger>();
        Realm realm;
        for (Integer value: values) {
            realm = DataHelper.getInstance().getDefaultInstance();
            RealmInteger rint = realm.createObject(RealmInteger.class);
            rint.setValue(value);
            DataHelper.getInstance().closeInstance(realm);
            r_ints.add(rint);
        }
        return r_ints;
    }

    /**
     * Passing null skips the query, so this is the session's own stats karma, or 0 from fresh
     * unmanaged stats when the session has none.
     */
    public int getKarma2() {
        return getOrCreateStats(null).getKarma();
    }

    /**
     * Opens and closes its own Realm. The count is incremented inside the transaction, so it is
     * saved together with the new upload date.
     */
    public void scheduleRetry() {
        Realm realm = DataHelper.getInstance().getDefaultInstance();
        realm.beginTransaction();

        final int attempts = this.session.getUpload_attempts() + 1;
        this.session.setUpload_attempts(attempts);

        // the delay before the next upload grows with the number of attempts
        double timeBrackets = Math.floor(attempts / 2);
        // Worked numbers, since attempts / 2 and attempts / 3 are integer divisions: attempts 1
        // gives 3600, 2 gives 86400, 3 gives 259200 and 4 gives 8294400. The result is in seconds
        // and is converted to milliseconds before being added to Date.getTime().
        double delaySeconds = (60 * 60) * Math.pow(24, timeBrackets) * Math.pow(attempts, Math.floor(attempts / 3));
        // An absolute epoch time in milliseconds; the cast truncates any fraction.
        long expiryDate = new Date().getTime() + (long) (delaySeconds * 1000);
        this.session.setUploadDate(expiryDate);
        this.session = realm.copyToRealmOrUpdate(this.session);
        realm.commitTransaction();
        DataHelper.getInstance().closeInstance(realm);
    }

    public int getUploadAttempts() {
        return this.session.getUpload_attempts();
    }

    public long getUploadDate() {
        return this.session.getUploadDate();
    }

    /**
     * Each QuestionLite is matched to a stored question whose _id is its quiz session question id;
     * ones with no match are logged and skipped. Each matched question is written in its own
     * transaction.
     */
    public void updateQuestionsFromLite(ArrayList<QuestionLite> questionLites) {
        Realm realm = DataHelper.getInstance().getDefaultInstance();
        Question old_q;
        for (QuestionLite qLite: questionLites) {
            old_q = DataHelper.getInstance().getObjectWithId(Question.class, "_id", String.valueOf(qLite.getQuizSessionQuestionId()), false);
            if (old_q == null) {
                Logger.d("SKIPPED UPDATE QUESTION %s", qLite.getQuestion_id());
                continue;
            }
            realm.beginTransaction();
            old_q.setCorrectIds(toRealmIntegers(qLite.getCorrect_ids()));
            old_q.setExplanation(realm.copyToRealm(qLite.getExplanation()));
            old_q.setIs_correct(qLite.isCorrect());
            // A response containing 0 counts as not answered, the same marker finalizeSession
            // checks.
            old_q.setIs_answered(qLite.getUser_response() == null || !qLite.getUser_response().contains(0));
            old_q.setUserResponse(toRealmIntegers(qLite.getUser_response()));

            // Unlike finalizeSession, there is no REQUESTED or SKIPPED branch here: a selected
            // answer that is not correct always becomes WRONG.
            for (Answer a: old_q.getAnswers()) {
                if (qLite.getCorrect_ids() != null && qLite.getCorrect_ids().contains(a.getId())) {
                    a.setStatus(AnswerAction.CORRECT);
                } else if (qLite.getUser_response() != null && qLite.getUser_response().contains(a.getId())) {
                    a.setStatus(AnswerAction.WRONG);
                } else {
                    a.setStatus(AnswerAction.NO_ACTION);
                }
            }
            // Writes the edited question back before the transaction is committed.
            realm.copyToRealmOrUpdate(old_q);
            realm.commitTransaction();
        }
        DataHelper.getInstance().closeInstance(realm);
    }
}
