/*
 * Manages the app's local Realm database: init sets the default configuration, and one shared
 * helper hands out per-thread Realm instances under a reference count, looks records up by id, and
 * queries stored quiz sessions. getDefaultInstance and closeInstance must be paired on the same
 * thread, since both key the count by the current thread's name. Session queries open their own
 * Realm, copy results out and close it before returning.
 */
package com.galmenia.cloudacademyapp.models.realm.helper;

import android.content.Context;

import androidx.core.util.Pair;

import android.util.LruCache;

import com.galmenia.cloudacademyapp.logging.Logger;

import app.question.SessionWrapper;

import app.quiz.Difficulty;
import app.quiz.SessionType;

import app.util.IdUtils;

import com.galmenia.cloudacademyapp.models.Session;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataHelper {

    private static final String DB_NAME = "realmDB";

    /**
     * Maps a thread name to its open Realm and the number of callers currently holding it.
     */
    private LinkedHashMap<String, Pair<AtomicInteger, Realm>> mInstances = new LinkedHashMap<>();
    private LruCache<String, RealmList<? extends RealmObject>> mCache = new LruCache<>(20);
    private static DataHelper instance;

    private static RealmConfiguration defaultConfiguration() {
        String DBName = IdUtils.format("%s", DB_NAME);
        Logger.d("REALMDBNAME %s", DBName);
        // With deleteRealmIfMigrationNeeded, a stored database whose schema differs from version 4
        // is deleted and recreated rather than migrated, losing its data.
        return new RealmConfiguration.Builder().name(DBName).schemaVersion(4).deleteRealmIfMigrationNeeded().build();
    }

    /**
     * Lazily creates the shared helper; garbage resets it to null, so the next call builds a fresh
     * helper with an empty instance map.
     */
    public static DataHelper getInstance() {
        if (instance == null) {
            instance = new DataHelper();
        }

        return instance;
    }

    //region other

    private Pair<Realm, RealmQuery<Session>> queryForTypeAndDifficulty(Context context, String quizConfigID, SessionType type, int difficulty) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Session> query =  realm
                .where(Session.class)
                .equalTo("quizConfigID", quizConfigID)
                .equalTo("userID", PreferencesHelper.INSTANCE.getUserId())
                .equalTo("is_study", type.equals(SessionType.STUDY))
                .equalTo("difficulty_label", (difficulty == -1 ? Difficulty.BEGINNER : Difficulty.fromValue(difficulty)).description(context));
        // The Realm is returned with the query so the caller can copy results out and then close
        // it.
        return new Pair<>(realm, query);
    }

    private int quizValidSessionCount(Context context, String quizConfigId, SessionType type, int difficulty){
        ArrayList<Session> sessions = new ArrayList<>(sessionsForTypeAndDifficulty(context, quizConfigId, type, difficulty));
        return Observable.fromIterable(sessions).count().blockingGet().intValue();
    }

    private void setConfiguration() {
        Realm.setDefaultConfiguration(defaultConfiguration());
    }

    public synchronized void closeInstance(Realm realmInstance) {
        if (realmInstance != null) {
            if (!realmInstance.isInTransaction() && !realmInstance.isClosed()) {
                // Only an open Realm outside a transaction counts down; when the count reaches
                // zero, the thread's entry is removed and the Realm closed.
                int reference = mInstances.get(Thread.currentThread().getName()).first.decrementAndGet();
                if (reference == 0) {
                    mInstances.remove(Thread.currentThread().getName());
                    realmInstance.close();
                }
            }
        }
    }

    public void garbage() {
        if (mCache != null) {
            mCache.evictAll();
        }
        instance = null;
    }

    public synchronized Realm getDefaultInstance() {
        Pair<AtomicInteger, Realm> pair = mInstances.get(Thread.currentThread().getName());
        if (pair != null) {
            pair.first.incrementAndGet();
            return pair.second;
        } else {
            // The first request on a thread opens a Realm with a count of 1; later requests reuse
            // it and add one, so each must be matched by closeInstance.
            Realm realm = Realm.getDefaultInstance();
            mInstances.put(Thread.currentThread().getName(), new Pair<>(new AtomicInteger(1), realm));
            return realm;
        }
    }

    public Session getInfoFromSession(String quizConfigID){
        Session session = null;
        try {
            Realm realm = Realm.getDefaultInstance();
            session = realm.where(Session.class)
                    .equalTo("quizConfigID", quizConfigID)
                    .equalTo("userID", PreferencesHelper.INSTANCE.getUserId())
                    .findFirst();
            if (session != null) {
                // The detached copy stays readable after the Realm is closed below; any exception
                // is logged rather than thrown.
                session = realm.copyFromRealm(session);
            }
            realm.close();
        }catch (Exception e){
            Logger.e(e, "getInfoFromSession");
        }
        return session;
    }

    public <E extends RealmObject> E getObjectWithId(Class<E> clazz, String id, boolean detach) {
        // String ids are matched against the field named _id.
        return getObjectWithId(clazz, "_id", id, detach);
    }

    public void init(Context context) {
        Realm.init(context);
        setConfiguration();
        // Runs after the configuration is set, clearing the cache and the shared helper so the
        // next getInstance starts fresh.
        garbage();
    }

    public int numberOfSessionToCache(Context context, String quizConfigID, SessionType type, int difficulty){
        // Four minus the valid session count, clamped to 0..4; for example 1 resumable session
        // gives 3, and 6 gives 0.
        return Math.min(Math.max(4 - quizValidSessionCount(context, quizConfigID,type, difficulty), 0), 4);
    }

    public List<Session> sessionsForTypeAndDifficulty(Context context, String quizConfigID, SessionType type, int difficulty) {
        List<Session> realmSessions = new ArrayList<>();
        // Without a Context the difficulty label cannot be resolved, so an empty list is returned.
        if (context == null){
            return realmSessions;
        }
        Pair<Realm, RealmQuery<Session>> realmAndQuery = queryForTypeAndDifficulty(context, quizConfigID, type, difficulty);
        RealmResults<Session> sessions = realmAndQuery.second.findAll();
        if (sessions != null) {
            // Results are detached before filtering so they outlive the Realm closed below; only
            // sessions that SessionWrapper reports as resumable are kept.
            realmSessions = Observable.fromIterable(realmAndQuery.first.copyFromRealm(sessions))
                    .filter(session -> {
                        SessionWrapper sessionWrapper = new SessionWrapper(session);
                        return sessionWrapper.isResumable();
                    }).toList().blockingGet();
        }

        // close the realm instance opened for the query
        if (realmAndQuery.first != null && !realmAndQuery.first.isClosed()) {
            realmAndQuery.first.close();
        }

        return new ArrayList<>(realmSessions);
    }

    public <E extends RealmObject> E getObjectWithId(Class<E> clazz, String fieldId,  String id, boolean detach){
        if (id == null){return null;}
        Realm realm = getDefaultInstance();
        E result =  realm.where(clazz).equalTo(fieldId, id).findFirst();
        // With detach, the object is copied and this call's reference released; without it, the
        // managed object is returned and the Realm stays counted open, so the caller must later
        // call closeInstance on this thread.
        if (result != null && detach) {
            result = realm.copyFromRealm(result);
        }
        if (detach) {
            closeInstance(realm);
        }
        return result;
    }

    public <E extends RealmObject> E getObjectWithId(Class<E> clazz, int id, boolean detach) {
        // Integer ids are matched against the field named id.
        return getObjectWithId(clazz, "id", id, detach);
    }

    public <E extends RealmObject> E getObjectWithId(Class<E> clazz, String fieldId, int id, boolean detach) {
        Realm realm = getDefaultInstance();
        E result = realm.where(clazz).equalTo(fieldId, id).findFirst();
        if (result != null && detach) {
            result = realm.copyFromRealm(result);
        }
        if (detach) {
            closeInstance(realm);
        }
        return result;
    }

    //endregion
}
